package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 web core's QbSdk, which no registry serves with this call: only what
 * MyApplication uses. There is no X5 core here, so the app's pages use Android's own WebView and
 * the callback hears that the core is done and the X5 view is not there.
 */
public class QbSdk {

    public enum WebviewInitType {
        FIRSTUSE_ONLY
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    /**
     * Ignores the type and always reports that no X5 view loaded.
     */
    public static void initX5Environment(Context context, WebviewInitType type, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
