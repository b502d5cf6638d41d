/*
 * Drives the first video page, index 2 of the pager. It checks the two-column grid, refresh,
 * reopening from the cache and playing a clicked video. Refresh tests edit server.data, which the
 * server reads on each request, so the next fetch returns the edited list.
 */
package com.solririo.pandora;

import static com.solririo.pandora.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.solririo.pandora.activity.VideoActivity;
import com.solririo.pandora.domain.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    private VideoFragment fragment;
    private RecyclerView grid;

    @Before
    public void start() throws Exception {
        serve();
        open();
    }

    private void open() throws Exception {
        // Pager index 2 is the first video page, after the two article pages.
        fragment = (VideoFragment) page(launch(), 2);
        grid = (RecyclerView) fragment.getView().findViewById(R.id.list);
        // Both counts are needed: the adapter can hold three videos before the RecyclerView has
        // laid out three child views, which the tests read by index.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
    }

    /** The video that a row at this position shows when it is bound. */
    private Video item(int position) {
        VideoRecyclerViewAdapter adapter = (VideoRecyclerViewAdapter) grid.getAdapter();
        // A holder made and bound here, not one on screen, so the result does not depend on which
        // rows are laid out.
        VideoRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.mItem;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void gridShowsPageOneInTwoColumns() throws Exception {
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.getChildAt(0);
        assertEquals("Harbour at dawn", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("03:15", ((TextView) first.findViewById(R.id.duration)).getText().toString());
        // Equal tops put the first two videos in one row, and the third starts a lower row, as two
        // columns give.
        assertEquals(first.getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > first.getTop());
    }

    @Test
    public void refreshReplacesKnownVideosInPlaceAndRebuildsForANewOne() throws Exception {
        JSONArray videos = server.data.getJSONArray("videos.do");
        // Removing the first video and renaming the next one means every served video is already
        // known. The old list keeps its order, with Harbour at dawn still first and the renamed
        // one at index 1.
        videos.remove(0);
        videos.getJSONObject(0).put("title", "City lights again");
        fragment.onRefresh();
        idleUntil(() -> item(1).getTitle().equals("City lights again"));
        assertEquals("Harbour at dawn", item(0).getTitle());
        // tagId 1 keeps the new video in the served list for this page's tag, since the server
        // filters by tagId.
        videos.add(JSON.parseObject("{\"id\":9,\"tagId\":1,\"title\":\"New\"}"));
        fragment.onRefresh();
        // With an unknown video served, the list is rebuilt from the response. It then starts at
        // id 2, the former second video, and holds 3 entries with the new one last.
        idleUntil(() -> item(0).getId() == 2);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("New", item(2).getTitle());
    }

    @Test
    public void restartWithoutTheServerShowsTheCachedPage() throws Exception {
        server.stop();
        restart();
        open();
    }

    @Test
    public void clickPlaysTheVideo() throws Exception {
        // Child 1 is the second video, whose title the played screen must show.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://cdn-host.example/videos/2.mp4", shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        assertEquals("City lights", activity.getTitle());
    }
}
