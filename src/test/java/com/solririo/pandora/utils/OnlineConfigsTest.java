/*
 * Checks OnlineConfigs. The first update fetches the values, and a second update within a minute
 * sends no request. The fetched values can still be read after a restart with the server stopped.
 */
package com.solririo.pandora.utils;

import static com.solririo.pandora.StartApp.*;
import static com.solririo.pandora.utils.OnlineConfigs.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigsTest {

    @Before
    public void start() throws Exception {
        serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void updateFetchesAtMostOnceAMinuteAndTheValuesOutliveARestart() throws Exception {
        OnlineConfigs.getInstance().update();
        // The value "1" appears only once the configs response has been stored.
        idleUntil(() -> "1".equals(OnlineConfigs.getInstance().getValue(KEY_CLICK_TAB_ADVERT)));
        assertEquals("http://cdn-host.example/adverts/tab.jpg", OnlineConfigs.getInstance().getValue(KEY_CLICK_TAB_ADVERT_COVER));
        assertEquals("http://cdn-host.example/adverts/tab.html", OnlineConfigs.getInstance().getValue(KEY_CLICK_TAB_ADVERT_URL));
        // The time of the update is taken just after the values are in.
        Thread.sleep(200);
        OnlineConfigs.getInstance().update();
        // Gives a second request time to reach the server, had this update sent one.
        Thread.sleep(300);
        // One configs.do request in all shows that the second update was skipped.
        assertEquals(1, Collections.frequency(server.requests, "/api/app/configs.do"));
        server.stop();
        restart();
        // The value is read right after restart with no waiting and no server, so it must come
        // from storage.
        assertEquals("1", OnlineConfigs.getInstance().getValue(KEY_CLICK_TAB_ADVERT));
    }
}
