/*
 * Builds endpoint URLs from a base path and issues GET requests whose text responses go to the
 * caller's handler. Each endpoint method fills optional paging parameters and passes them to get,
 * which adds appId and runs the blocking SyncHttpClient call on a new thread, so handler callbacks
 * run on that background thread. sitemap is the exception: it uses its own AsyncHttpClient with an
 * absolute URL and sends no appId. sBasePath and appId are public statics that are read when the
 * request thread runs, so changing them affects requests that have not yet built their URL.
 */
package com.solririo.pandora.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

public class ApiClient {
    /**
     * One client is shared by every call to get, and each request blocks only the thread that get
     * starts for it.
     */
    private static SyncHttpClient httpClient = new SyncHttpClient();

    public static String sBasePath = "http://api-host.example/api/app";

    /**
     * Sent as the "appId" query parameter on every request made through get.
     */
    public static int appId = 1;

    /**
     * Plain concatenation, so relativeUrl must start with "/": "/configs.do" gives sBasePath
     * followed by "/configs.do".
     */
    private static String getUrl(String relativeUrl) {
        return sBasePath + relativeUrl;
    }

    /**
     * Runs the request on a new thread; the sync client delivers the response on that thread.
     */
    private static void get(final String url, final RequestParams params, final ResponseHandlerInterface responseHandler) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // A null params is replaced so that appId can still be added; a non-null params is
                // changed in place and gains the appId entry.
                RequestParams tmp = params;
                if (tmp == null) {
                    tmp = new RequestParams();
                }
                tmp.put("appId", appId);

                String fullUrl = getUrl(url);
                // Logs the full URL with its query string at error level.
                Log.e("get", fullUrl + "?" + tmp.toString());
                httpClient.get(fullUrl, tmp, responseHandler);
            }
        };
        // The thread is not kept, so a started request cannot be cancelled from here.
        new Thread(runnable).start();
    }

    /**
     * 获取视频分类
     */
    public static void video_tags(TextHttpResponseHandler textHttpResponseHandler) {
        get("/videos/tags.do", null, textHttpResponseHandler);
    }

    /**
     * 获取文章分类
     */
    public static void article_tags(TextHttpResponseHandler textHttpResponseHandler) {
        get("/articles/tags.do", null, textHttpResponseHandler);
    }

    /**
     * 获取文章列表
     */
    public static void article_list(int tagId, int page, int count, TextHttpResponseHandler textHttpResponseHandler) {
        // The values are sent exactly as given, with no range checks.
        RequestParams requestParams = new RequestParams();
        requestParams.put("tagId", tagId);
        requestParams.put("page", page);
        requestParams.put("count", count);
        get("/articles.do", requestParams, textHttpResponseHandler);
    }

    /**
     * 获取视频列表
     */
    public static void video_list(int tagId, int page, int count, TextHttpResponseHandler textHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("tagId", tagId);
        requestParams.put("page", page);
        requestParams.put("count", count);
        get("/videos.do", requestParams, textHttpResponseHandler);
    }

    /**
     * 获取推荐列表
     */
    public static void recommend_list(TextHttpResponseHandler textHttpResponseHandler) {
        get("/recommends.do", null, textHttpResponseHandler);
    }

    /**
     * 获取广告列表
     */
    public static void adverts(TextHttpResponseHandler textHttpResponseHandler) {
        get("/adverts.do", null, textHttpResponseHandler);
    }

    /**
     * 获取配置列表
     */
    public static void configs(TextHttpResponseHandler textHttpResponseHandler) {
        get("/configs.do", null, textHttpResponseHandler);
    }

    /**
     * Does not go through get, so no extra thread is started and no appId is added.
     */
    public static void sitemap(TextHttpResponseHandler textHttpResponseHandler) {
        new AsyncHttpClient().get("http://cdn-host.example/other/sitemap", null, textHttpResponseHandler);
    }

}
