/*
 * Shows one tag's videos in a two-column RecyclerView grid inside a pull-to-refresh layout.
 * Creating the view starts a background thread that replays the cached first page from ACache and
 * then requests page 1; pull-to-refresh requests page 1 again. Only page-1 replies are cached,
 * under "Video" plus the tag name. Parsed lists go to VideoRecyclerViewAdapter.addAll on the UI
 * thread, which merges them by id. Tapping a cell goes through mListener and opens VideoActivity
 * with the Video as the "video" extra.
 */
package com.solririo.pandora;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solririo.pandora.activity.VideoActivity;
import com.solririo.pandora.domain.Video;
import com.solririo.pandora.domain.VideoTag;
import com.solririo.pandora.utils.ACache;
import com.solririo.pandora.utils.ApiClient;
import com.solririo.pandora.widget.MySwipeRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * A fragment representing a grid of videos of one tag.
 */
public class VideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    @SuppressWarnings("unused")
    private static final String ARG_TAG_NAME="tagName";
    private static final String ARG_TAG_ID = "tagId";
    private String mTagName;
    /**
     * The tag id passed to ApiClient.video_list.
     */
    private int mTagId;
    VideoRecyclerViewAdapter mAdapter;


    private MySwipeRefreshLayout mRefreshLayout;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VideoFragment() {
    }

    @SuppressWarnings("unused")
    public static VideoFragment newInstance(VideoTag tag) {
        // Stores the tag's name and id as arguments so a recreated fragment can read them back in
        // onCreate.
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG_NAME, tag.getName());
        args.putInt(ARG_TAG_ID, tag.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the name stays null and the id 0, so the cache key becomes
        // "Videonull".
        if (getArguments() != null) {
            mTagName = getArguments().getString(ARG_TAG_NAME);
            mTagId = getArguments().getInt(ARG_TAG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        // The layout root must be a MySwipeRefreshLayout for this cast.
        mRefreshLayout = (MySwipeRefreshLayout) view;
        mRefreshLayout.setOnRefreshListener(this);

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        // The field initialiser has already run, so the adapter receives the live listener and
        // keeps that reference.
        mAdapter=new VideoRecyclerViewAdapter(mListener);
        recyclerView.setAdapter(mAdapter);

        loadData();
        return view;
    }

    private void loadData(){
        // The context is captured before the worker thread starts.
        final Context context = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonString = ACache.get(context).getAsString("Video"+mTagName);
                // Cached rows appear first; the request that follows replaces them when it
                // succeeds.
                if (jsonString!=null) updateData(1,jsonString);
                request(1);
            }
        }).start();
    }

    private void request(final int page){
        // Pages hold 20 videos; this fragment only ever asks for page 1.
        ApiClient.video_list(mTagId,page,20,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure only stops the refresh spinner; the grid keeps its rows.
                if (getActivity()!=null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    });
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                if (getActivity()!=null) {
                    updateData(page, responseString);
                    if (page==1) {
                        // Only the first page is cached, and it is what loadData replays.
                        ACache.get(getActivity()).put("Video" + mTagName, responseString);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    private void updateData(final int page, final String jsonString) {
        try {
            // A reply that fails to parse is caught and logged, and the grid is left unchanged.
            final List<Video> videos = JSON.parseArray(jsonString, Video.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Page 1 passes clearAll, so the adapter may drop rows that are not in the new
                    // list.
                    mAdapter.addAll(videos,page==1);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private OnListFragmentInteractionListener mListener = new OnListFragmentInteractionListener() {
        @Override
        public void onListFragmentInteraction(Video item) {
            // Opens VideoActivity with the tapped Video under the extra "video".
            startActivity(new Intent(getActivity(),VideoActivity.class).putExtra("video",item));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Reloads the first page only.
        request(1);
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Video item);
    }
}
