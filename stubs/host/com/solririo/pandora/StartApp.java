package com.solririo.pandora;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import backend.BackendServer;
import com.solririo.pandora.domain.Article;
import com.solririo.pandora.utils.ApiClient;
import com.solririo.pandora.utils.ApkInstallHelper;
import com.solririo.pandora.utils.OnlineConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The app's start on its host here, Robolectric: the stand-in backend on a free port with ApiClient
 * pointed at it, then the app as Android starts it (MyApplication, then the launcher). Run alone it
 * prints what the first screen shows; the tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static BackendServer server;

    /** The stand-in backend, in a new process. */
    public static void serve() throws Exception {
        restart();
        server = new BackendServer();
        ApiClient.sBasePath = server.url("/api/app");
    }

    /** A new process: the singletons of the last run are gone, the app's files stay. */
    public static void restart() throws Exception {
        for (Class<?> type : new Class<?>[]{OnlineConfigs.class, ApkInstallHelper.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the launcher and waits for its pages. */
    public static ViewPager launch() throws Exception {
        final ViewPager pager = (ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter().getCount() > 0);
        return pager;
    }

    /** The fragment of a page, once the pager has made its view. */
    public static Fragment page(ViewPager pager, int position) throws Exception {
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        pager.setCurrentItem(position);
        idleUntil(() -> fragment.getView() != null);
        return fragment;
    }

    /** Runs the main thread's posted work until done holds; the app's replies come on other threads. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstScreen() throws Exception {
        serve();
        ViewPager pager = launch();
        ListView list = (ListView) page(pager, 0).getView().findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 2);
        StringBuilder out = new StringBuilder("Pages:");
        for (int i = 0; i < pager.getAdapter().getCount(); ++i) out.append(" [").append(pager.getAdapter().getPageTitle(i)).append("]");
        out.append("\nRows of ").append(pager.getAdapter().getPageTitle(0)).append(":\n");
        for (int i = 0; i < list.getAdapter().getCount(); ++i) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Article) out.append("  ").append(((Article) row).getTitle()).append('\n');
        }
        System.out.print(out);
        server.stop();
    }
}
