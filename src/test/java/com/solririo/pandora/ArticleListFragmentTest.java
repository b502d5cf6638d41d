/*
 * Drives the first article page through its list. It covers loading page one of 20, appending the
 * next page from the footer, refreshing, failing requests, reopening from the cache and opening an
 * article. Each test starts the server and the app before it runs and stops the server after.
 */
package com.solririo.pandora;

import static com.solririo.pandora.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solririo.pandora.activity.WebViewActivity;
import com.solririo.pandora.utils.ACache;
import com.solririo.pandora.widget.MySwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleListFragmentTest {
    private ViewPager pager;
    private ArticleListFragment fragment;
    private ListView list;

    @Before
    public void start() throws Exception {
        serve();
        open();
    }

    private void open() throws Exception {
        pager = launch();
        fragment = (ArticleListFragment) page(pager, 0);
        list = (ListView) fragment.getView().findViewById(R.id.list);
        // Page one holds 20 articles, so open returns only once the first page is in.
        idleUntil(() -> rows() == 20);
    }

    private int rows() {
        // The wrapped adapter holds only the articles; the ListView's own adapter adds the header
        // before them and the footer after.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @After
    public void stop() {
        server.stop();
    }

    private View footer() {
        // The footer is the last position of the header-wrapped adapter, and getView returns that
        // footer view itself.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void footerAppendsTheNextPageOnceAndRefreshReturnsToPageOne() throws Exception {
        footer().performClick();
        // A second click while page 2 is loading must not ask for page 2 again.
        footer().performClick();
        idleUntil(() -> footer().findViewById(R.id.click_to_more).getVisibility() == View.VISIBLE);
        // Time for a second page 2 to arrive, had the second click asked for one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // 22 is page one's 20 plus the 2 that page 2 holds in the served data; a doubled request
        // would give more.
        assertEquals(22, rows());
        fragment.onRefresh();
        idleUntil(() -> rows() == 20);
    }

    @Test
    public void failedRequestsEndTheSpinnerAndTheFootersProgressAndKeepTheList() throws Exception {
        MySwipeRefreshLayout refreshLayout = (MySwipeRefreshLayout) fragment.getView();
        // With the server down, refresh and the footer both fail. The spinner must stop, the
        // footer must show its click text again, and the 20 rows must stay.
        server.stop();
        refreshLayout.setRefreshing(true);
        fragment.onRefresh();
        idleUntil(() -> !refreshLayout.isRefreshing());
        footer().performClick();
        idleUntil(() -> footer().findViewById(R.id.click_to_more).getVisibility() == View.VISIBLE);
        assertEquals(20, rows());
    }

    @Test
    public void restartWithoutTheServerShowsTheCachedPage() throws Exception {
        // The first page must be cached under ArticleNews before the server stops, so after
        // restart the 20 rows can only come from the cache.
        idleUntil(() -> ACache.get(list.getContext()).getAsString("ArticleNews") != null);
        server.stop();
        restart();
        open();
    }

    @Test
    public void clickOpensTheArticle() throws Exception {
        // Position 2 is the second article, because the advert header takes position 0.
        list.performItemClick(list.getChildAt(0), 2, list.getItemIdAtPosition(2));
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://cdn-host.example/articles/2.html", shadowOf(webView).getLastLoadedUrl());
    }
}
