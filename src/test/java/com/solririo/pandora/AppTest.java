/*
 * Starts the app against the served backend and checks the first screen. It checks the page titles
 * in order and that the first article page loads its list. It also checks that the online configs
 * were requested during start.
 */
package com.solririo.pandora;

import static com.solririo.pandora.StartApp.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.solririo.pandora.domain.Article;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startShowsOnePagePerTagAndTheFirstArticles() throws Exception {
        serve();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        ViewPager pager = launch();
        String titles = "";
        // Joining with ';' lets one assertion check count and order: the article tag names come
        // first, then the video tag names.
        for (int i = 0; i < pager.getAdapter().getCount(); ++i) titles += pager.getAdapter().getPageTitle(i) + ";";
        assertEquals("News;Sport;Travel;Food;", titles);
        ListView list = (ListView) page(pager, 0).getView().findViewById(R.id.list);
        // The wrapped count includes the header and the footer, so more than 2 means at least one
        // article row has arrived.
        idleUntil(() -> list.getAdapter().getCount() > 2);
        // Position 0 is the advert header.
        assertEquals("News 1", ((Article) list.getItemAtPosition(1)).getTitle());
        // The request comes from the OnlineConfigs update that MainActivity.onCreate starts.
        assertTrue(server.requests.contains("/api/app/configs.do"));
    }
}
