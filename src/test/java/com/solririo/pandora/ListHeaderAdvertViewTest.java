/*
 * Checks the advert header at the top of the first article list. It is a carousel of three adverts
 * with one radio dot each. It advances every five seconds, stops when its page's view is remade
 * and opens a clicked advert. Without the server it shows the cached adverts.
 */
package com.solririo.pandora;

import static com.solririo.pandora.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListHeaderAdvertViewTest {
    private ListHeaderAdvertView header;
    private ViewPager adverts;
    private RadioGroup dots;

    @Before
    public void start() throws Exception {
        serve();
        open();
    }

    private void open() throws Exception {
        ListView list = (ListView) page(launch(), 0).getView().findViewById(R.id.list);
        // For a header position, HeaderViewListAdapter returns the header view itself, so this is
        // the header on screen.
        header = (ListHeaderAdvertView) list.getAdapter().getView(0, null, list);
        adverts = (ViewPager) header.findViewById(R.id.viewPager);
        dots = (RadioGroup) header.findViewById(R.id.indicatorLayout);
        idleUntil(() -> adverts.getAdapter().getCount() == 3);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void carouselAdvancesEveryFiveSecondsAndChecksOneDot() throws Exception {
        // Four checks over three adverts: the last step wraps from index 2 back to 0.
        for (int expected : new int[]{0, 1, 2, 0}) {
            assertEquals(expected, adverts.getCurrentItem());
            assertEquals(3, dots.getChildCount());
            // Exactly one dot is checked, the one at the current advert's index.
            for (int i = 0; i < 3; ++i) assertEquals(i == expected, ((RadioButton) dots.getChildAt(i)).isChecked());
            // Moves the main looper's clock forward five seconds, running any carousel step due in
            // that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    @Test
    public void aPageWhoseViewIsRemadeStopsTheOldCarousel() throws Exception {
        ViewPager pages = (ViewPager) ((Activity) header.getContext()).findViewById(R.id.pager);
        // Three pages away the pager drops page 0's view; coming back makes a new one.
        pages.setCurrentItem(3, false);
        page(pages, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // adverts is the old header's pager; had its carousel kept running, five seconds would
        // have moved it to 1.
        assertEquals(0, adverts.getCurrentItem());
    }

    @Test
    public void clickOpensTheAdvert() throws Exception {
        ((TalkHeaderViewPagerAdapter) adverts.getAdapter()).getItems().get(1).performClick();
        Intent intent = shadowOf((Activity) header.getContext()).getNextStartedActivity();
        assertEquals("com.solririo.pandora.activity.WebViewActivity", intent.getComponent().getClassName());
        assertEquals("http://cdn-host.example/adverts/2.html", intent.getStringExtra("url"));
    }

    @Test
    public void restartWithoutTheServerShowsTheCachedAdverts() throws Exception {
        // open waits for three adverts, which with the server stopped can only come from the
        // cache.
        server.stop();
        restart();
        open();
    }
}
