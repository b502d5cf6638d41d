/*
 * Sets up app-wide services once per process start. It reads the analytics key and the numeric app
 * id from string resources and starts MobclickAgent with channel "app". It then initialises
 * OnlineConfigs, initialises ApkInstallHelper before running its check, and starts the X5 web view
 * environment through QbSdk, whose callbacks only log.
 */
package com.solririo.pandora;

import android.app.Application;
import android.util.Log;

import com.solririo.pandora.utils.ApiClient;
import com.solririo.pandora.utils.ApkInstallHelper;
import com.solririo.pandora.utils.OnlineConfigs;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {

    private String appkey;
    private String channelId="app";
    @Override
    public void onCreate() {
        super.onCreate();
        appkey=getResources().getString(R.string.UMENG_APPKEY);
        // ApiClient.appId is set before any request; a non-numeric app_id string makes parseInt
        // throw and stops startup.
        ApiClient.appId= Integer.parseInt(getResources().getString(R.string.app_id));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // The scenario type is set before the agent starts with this key and channel.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, appkey, channelId));

        /*
        配置在线参数，方便运营控制参数 * */
        OnlineConfigs.init(this);

        ApkInstallHelper.init(this);
        // The helper must be initialised before getInstance is used.
        ApkInstallHelper.getInstance().checkJoyrunApk();

        // Both callbacks only log; nothing waits on them.
        QbSdk.initX5Environment(this, QbSdk.WebviewInitType.FIRSTUSE_ONLY, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.e("===>","onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean success) {
                Log.e("===>","onViewInitFinished");
            }
        });

    }

}
