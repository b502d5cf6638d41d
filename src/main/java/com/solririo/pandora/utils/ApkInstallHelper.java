/*
 * Checks whether one fixed package is installed and, if it is not, downloads an apk into the app's
 * external cache and returns the file once it exists. A download first writes to a "tmp_" file and
 * is renamed to the final name only on success, so the final file exists only after a finished
 * download. mDownloads holds the URLs that are still downloading, together with their last
 * recorded percent, which stops a second download of the same URL and feeds getProgress. init must
 * be called before any method that reaches sContext.
 */
package com.solririo.pandora.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkInstallHelper {
    public static final String joyrunApkUrl = "https://download-host.example/app/partner.apk";

    private static ApkInstallHelper sInstance;
    /**
     * Application context, so the helper does not hold an activity; it stays null until init is
     * called.
     */
    private static Context sContext;
    /**
     * Maps a URL to its last recorded percent (0–100); an entry exists only while that download is
     * running.
     */
    private Map<String, Integer> mDownloads = new HashMap<>();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static ApkInstallHelper getInstance() {
        if (sInstance == null) {
            synchronized (OnlineConfigs.class) {
                if (sInstance == null) {
                    sInstance = new ApkInstallHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the downloaded apk if the app is not installed and the file is ready;
     * otherwise starts the download when needed and returns null.
     */
    public File checkJoyrunApk() {
        // If the package is installed, this returns null without checking or starting any file.
        if (!isAppInstalled(sContext, "co.runner.app")) {
            File file = getFile(joyrunApkUrl);
            if (file.exists()) {
                return file;
            } else {
                // download ignores URLs that are already in progress, so repeated checks during a
                // download start nothing new and return null until the rename is done.
                download(joyrunApkUrl);
            }
        }
        return null;
    }

    public File getFile(String url) {
        // The name comes from url.hashCode(), so the same URL always maps to the same file; a hash
        // of -123 gives "-123.apk".
        return new File(sContext.getExternalCacheDir(), url.hashCode() + ".apk");
    }

    public File getTmpFile(String url) {
        // The separate "tmp_" name keeps a partial download from passing the exists() check in
        // checkJoyrunApk.
        return new File(sContext.getExternalCacheDir(), "tmp_" + url.hashCode() + ".apk");
    }

    public void download(final String url) {
        final File downloadFile = getFile(url);
        if (!downloadFile.exists() && !mDownloads.containsKey(url)) {
            // The entry is added before the request starts, so a second call made before any
            // callback already sees it.
            mDownloads.put(url, 0);
            AsyncHttpClient client = new AsyncHttpClient();
            Log.e("download-start", url);
            client.get(url, new FileAsyncHttpResponseHandler(getTmpFile(url)) {

                private int lastProgress = 0;

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Removing the entry lets a later call start the download again.
                    mDownloads.remove(url);
                    Log.e("download-failure", url);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    mDownloads.remove(url);
                    // Moving the temporary file to the final name is what lets checkJoyrunApk
                    // return it.
                    file.renameTo(downloadFile);
                    Log.e("download-success", url);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Whole-number percent: 2,600,000 of 10,000,000 bytes gives 26.
                    int progress = (int) (bytesWritten * 100 / totalSize);
                    // A value is recorded only after at least 5 points of change, so a download
                    // that starts at 0 records 5, 10 and so on, while a jump from 0 to 7 records
                    // 7.
                    if (progress - lastProgress >= 5) {
                        lastProgress = progress;
                        mDownloads.put(url, progress);
                        Log.e("download-progress " + progress, url);
                    }
                }
            });
        }
    }

    public static boolean isAppInstalled(Context context, String packagename) {

        // Collects every installed package name and then does a linear contains check on that
        // list.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }

    /**
     * Returns null when no download is running for the URL (never started, finished or failed);
     * otherwise returns the last recorded percent, which is 0 right after the start.
     */
    public Integer getProgress(String url) {
        return mDownloads.get(url);
    }
}
