/*
 * Checks that ApiClient.recommend_list delivers the served response body unchanged to a
 * TextHttpResponseHandler.
 */
package com.solririo.pandora.utils;

import static com.solririo.pandora.StartApp.*;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void recommendListHandsTheServedBodyToTheHandler() throws Exception {
        serve();
        // The handler sets the body from a callback, so an AtomicReference gives the test a final
        // holder it can read while it waits.
        AtomicReference<String> body = new AtomicReference<>();
        ApiClient.recommend_list(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                body.set(responseString);
            }
        });
        idleUntil(() -> body.get() != null);
        // The whole recommends.do array comes back, since the server pages or filters only when
        // the request carries page or tagId; comparing parsed arrays ignores formatting.
        assertEquals(server.data.getJSONArray("recommends.do"), JSON.parseArray(body.get()));
        server.stop();
    }
}
