/*
 * Checks ApkInstallHelper downloads, which are tracked per url by getProgress. A download runs
 * through a tmp file into its final file, and a failed download leaves no entry. Also checks that
 * checkJoyrunApk reports a present file unless the package is installed.
 */
package com.solririo.pandora.utils;

import static com.solririo.pandora.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallHelperTest {
    private ApkInstallHelper helper;

    @Before
    public void start() throws Exception {
        serve();
        helper = ApkInstallHelper.getInstance();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadWritesTheServedFileByWayOfTheTmpFile() throws Exception {
        // Any path the server does not know as API data is served from the files folder, so
        // backend.json doubles as download content to compare byte for byte.
        String url = server.url("/backend.json");
        helper.download(url);
        assertNotNull(helper.getProgress(url));
        // A non-null progress marks a running download, and null means it has ended, with success
        // or failure.
        idleUntil(() -> helper.getProgress(url) == null);
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend.json").toPath()), Files.readAllBytes(helper.getFile(url).toPath()));
        // The final file is complete and the tmp file gone once the download has ended.
        assertFalse(helper.getTmpFile(url).exists());
    }

    @Test
    public void failedDownloadClearsItsEntrySoALaterOneStarts() throws Exception {
        // This path has no file, so the server answers 404 and the download fails.
        String url = server.url("/missing.apk");
        helper.download(url);
        idleUntil(() -> helper.getProgress(url) == null);
        assertFalse(helper.getFile(url).exists());
        helper.download(url);
        // Progress 0 right after the call shows a new download started, which needs the failed
        // one's entry cleared.
        assertEquals(Integer.valueOf(0), helper.getProgress(url));
    }

    @Test
    public void checkJoyrunApkReturnsTheFileOnceThereUnlessTheAppIsInstalled() throws Exception {
        File apk = helper.getFile(ApkInstallHelper.joyrunApkUrl);
        // An empty file at the url's path is enough; checkJoyrunApk returns it as long as the
        // package is not installed.
        assertTrue(apk.createNewFile());
        assertEquals(apk, helper.checkJoyrunApk());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "co.runner.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Once the package that checkJoyrunApk looks for is installed, it returns null even with
        // the file present.
        assertNull(helper.checkJoyrunApk());
    }
}
