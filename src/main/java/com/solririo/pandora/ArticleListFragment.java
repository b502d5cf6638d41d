/*
 * Shows one tag's articles in a ListView with an optional advert header and a tap-to-load-more
 * footer. Creating the view starts a background thread that replays the cached first page from
 * ACache and then requests page 1 from ApiClient. Pull-to-refresh also requests page 1, while the
 * footer requests mPage+1. Each response is parsed with fastjson and applied to the adapter on the
 * UI thread; page 1 clears the adapter first and is written back to the cache. The footer click
 * handler and the network callbacks share mIsLoadMore and mPage.
 */
package com.solririo.pandora;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solririo.pandora.activity.WebViewActivity;
import com.solririo.pandora.domain.Article;
import com.solririo.pandora.domain.ArticleTag;
import com.solririo.pandora.utils.ACache;
import com.solririo.pandora.utils.ApiClient;
import com.solririo.pandora.widget.MySwipeRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * A fragment representing a list of articles of one tag.
 */
public class ArticleListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
    @SuppressWarnings("unused")
    private static final String ARG_TAG_NAME="tagName";
    private static final String ARG_TAG_ID = "tagId";
    private static final String ARG_HAS_ADVERT = "hasAdvert";
    /**
     * Sent nowhere but used to build the cache key "Article" plus this name.
     */
    private String mTagName;
    /**
     * The tag id passed to ApiClient.article_list for every page.
     */
    private int mTagId;
    /**
     * Decides in initHeaderAndFooter whether the advert header is added.
     */
    private boolean mHasAdvert;
    private ArticleListAdapter mAdapter;

    private View mFooterView;
    /**
     * True from a footer click until the response is handled, which blocks repeated clicks.
     */
    private boolean mIsLoadMore;
    /**
     * Last page loaded successfully; request sets it only on success, so a refresh resets it to 1.
     */
    private int mPage = 1;

    private MySwipeRefreshLayout mRefreshLayout;

    private ListHeaderAdvertView mHeaderView;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArticleListFragment() {
    }

    /**
     * Stores the tag's name and id and the advert flag as arguments, so the fragment manager can
     * recreate the fragment with them and onCreate can read them back.
     */
    @SuppressWarnings("unused")
    public static ArticleListFragment newInstance(ArticleTag tag,boolean hasAdvert) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG_NAME, tag.getName());
        args.putInt(ARG_TAG_ID, tag.getId());
        args.putBoolean(ARG_HAS_ADVERT, hasAdvert);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: name null, id 0 and no header, so the
        // cache key becomes "Articlenull".
        if (getArguments() != null) {
            mTagName = getArguments().getString(ARG_TAG_NAME);
            mTagId = getArguments().getInt(ARG_TAG_ID);
            mHasAdvert = getArguments().getBoolean(ARG_HAS_ADVERT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // The inflated root must itself be a MySwipeRefreshLayout, or this cast fails.
        mRefreshLayout = (MySwipeRefreshLayout) view;
        mRefreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(android.R.color.transparent));
        // Header and footer are added before setAdapter, which older platform ListView versions
        // require.
        initHeaderAndFooter(listView);
        mAdapter = new ArticleListAdapter(getActivity());

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Runs after the adapter exists, because updateData writes into mAdapter.
        loadData();
        return view;
    }

    private void initHeaderAndFooter(ListView listView) {
        if (mHasAdvert) {
            mHeaderView = new ListHeaderAdvertView(getActivity());
            // Not selectable, so taps on the header never reach onItemClick; its images handle
            // their own clicks.
            listView.addHeaderView(mHeaderView,null,false);
        }

        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer,null,false);
        // Also not selectable, so the footer responds only through its own click listener below.
        listView.addFooterView(mFooterView,null,false);

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next page is mPage+1; mPage only advances when a response succeeds, so a
                // failed load retries the same page. A click while a page is loading is ignored.
                if (mIsLoadMore) return;
                // The flag is set before the request starts, so a second tap during the load is
                // dropped.
                setLoading(true);
                request(mPage+1);
            }
        });
    }

    /**
     * Called from the UI thread only, because it changes view visibility; mIsLoadMore records the
     * state for the footer's click.
     */
    public void setLoading(boolean loading){
        this.mIsLoadMore = loading;
        // The footer layout must contain click_to_more and progress; each call looks them up
        // again.
        TextView bt = (TextView) mFooterView.findViewById(R.id.click_to_more);
        ProgressBar progressBar = (ProgressBar) mFooterView.findViewById(R.id.progress);
        if (loading){
            bt.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }else{
            bt.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void loadData(){
        // The context is captured on the calling thread before the worker thread starts.
        final Context context = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache read runs off the UI thread; updateData then posts its view changes
                // back.
                String jsonString = ACache.get(context).getAsString("Article"+mTagName);
                if (jsonString!=null) updateData(1,jsonString);
                // Requested after the cache replay, so stale rows appear first and the reply
                // replaces them.
                request(1);
            }
        }).start();
    }

    private void request(final int page){
        // Pages hold 20 articles; page numbers start at 1.
        ApiClient.article_list(mTagId,page,20,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Skips UI work once the fragment is detached. The footer is reset so the same
                // page can be retried.
                if (getActivity()!=null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                            setLoading(false);
                        }
                    });
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                if (getActivity()!=null) {
                    // updateData posts its own UI work, so it is called directly from the
                    // callback.
                    updateData(page, responseString);
                    // Only the first page is cached, which is all loadData replays.
                    if (page==1) {
                        ACache.get(getActivity()).put("Article" + mTagName, responseString);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    });
                    // Example: with mPage 2, a footer tap loads page 3, and mPage becomes 3 only
                    // when the reply succeeds.
                    mPage = page;
                }
            }
        });
    }

    private void updateData(final int page, final String jsonString) {
        try {
            // A response that fails to parse is caught and logged, and the list stays as it was.
            final List<Article> articles = JSON.parseArray(jsonString,Article.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Page 1, from the cache or the network, replaces the rows; later pages append
                    // to them.
                    if (page==1) {
                        mAdapter.clear();
                    }
                    mAdapter.add(articles);
                    // Re-enables the footer once the new rows are in.
                    setLoading(false);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Reloads only the first page, which replaces the list when it arrives.
        request(1);
    }

    /**
     * Callback contract for a host: one method for a chosen article, one for a load-more request.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Article item);
        void onClickLoadMore();
    }

    @Override
    public void onDestroyView() {
        // Stops the header's auto-advance loop so it does not keep posting after the view is gone.
        if (mHeaderView!=null) mHeaderView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the article up by row id rather than position, since position also counts the
        // header row when one is present.
        startActivity(new Intent(getActivity(),WebViewActivity.class).putExtra("url",mAdapter.getItemById(id).getUrl()));
    }
}
