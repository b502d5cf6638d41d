/*
 * Builds a ViewPager of tag pages from two JSON arrays, article tags then video tags. onCreate
 * sets up the pager adapter over two parallel lists, asks OnlineConfigs to update, then calls
 * loadTags. loadTags shows the tags cached by the last start at once. It then fetches article tags
 * and, only after they arrive, video tags. When both arrive it caches them and builds pages only
 * if none exist yet. showTags appends a fragment and a title per tag and notifies the adapter, so
 * it must run on the main thread.
 */
package com.solririo.pandora;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solririo.pandora.domain.ArticleTag;
import com.solririo.pandora.domain.VideoTag;
import com.solririo.pandora.utils.ACache;
import com.solririo.pandora.utils.ApiClient;
import com.solririo.pandora.utils.OnlineConfigs;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one page per article tag, then one per video tag, each titled with the tag's name.
 */
public class MainActivity extends FragmentActivity {
    /**
     * mFragments and mTitles are parallel: index i of each is the same page, so both are only ever
     * appended together in showTags.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FragmentPagerAdapter calls getItem only for a position that has no fragment attached
        // yet, so each fragment from mFragments is used once per position.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        };
        ((ViewPager) findViewById(R.id.pager)).setAdapter(mAdapter);
        OnlineConfigs.getInstance().update();
        loadTags();
    }

    /**
     * The tags of the last start show at once, so cached pages show without the network; the
     * backend's tags are cached for the next start and shown when nothing is shown yet.
     */
    private void loadTags() {
        String articleTags = ACache.get(this).getAsString("ArticleTags");
        String videoTags = ACache.get(this).getAsString("VideoTags");
        // Pages come from the cache only when both arrays are stored; with one missing the screen
        // waits for the network.
        if (articleTags != null && videoTags != null) showTags(articleTags, videoTags);
        // A failed request in either step leaves pages and cache unchanged; video tags are asked
        // for only after the article tags succeed.
        ApiClient.article_tags(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String articleTags) {
                ApiClient.video_tags(new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String videoTags) {
                        // Both arrays are cached together, so a later start never pairs article
                        // tags of one fetch with video tags of another.
                        ACache.get(MainActivity.this).put("ArticleTags", articleTags);
                        ACache.get(MainActivity.this).put("VideoTags", videoTags);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the cache already built pages, fresh tags are not shown
                                // now, because showTags would append a second set; they take
                                // effect on the next start through the cache.
                                if (mFragments.isEmpty()) showTags(articleTags, videoTags);
                            }
                        });
                    }
                });
            }
        });
    }

    private void showTags(String articleTags, String videoTags) {
        // Article pages get positions 0 to n-1 and video pages follow, so with two article tags
        // the first video page is index 2.
        List<ArticleTag> tags = JSON.parseArray(articleTags, ArticleTag.class);
        for (int i = 0; i < tags.size(); ++i) {
            // Only the first article page has the advert header.
            mFragments.add(ArticleListFragment.newInstance(tags.get(i), i == 0));
            mTitles.add(tags.get(i).getName());
        }
        for (VideoTag tag : JSON.parseArray(videoTags, VideoTag.class)) {
            mFragments.add(VideoFragment.newInstance(tag));
            mTitles.add(tag.getName());
        }
        mAdapter.notifyDataSetChanged();
    }
}
