/*
 * Tests LeisurePlay's package check, app launch, browser and APK-install jobs, and ImageSaver's
 * copy to public Pictures, against a Robolectric AppActivity whose static context setup reads
 * back. Tests make apps appear installed by registering activities with intent filters in the
 * shadow package manager. They then call the job and inspect either the activity's next started
 * intent or the shadow download manager. Within a test, the case that must start nothing runs
 * first, so a null next intent cannot hide an earlier start.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private Context context;
    private ShadowActivity activity;
    private ShadowPackageManager packages;

    @Before
    public void startApp() {
        // setup() drives create, start and resume, so onCreate has stored the static context
        // before getContext reads it.
        activity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
        context = AppActivity.getContext();
        packages = shadowOf(context.getPackageManager());
        // Drops intents started during startup so each test's getNextStartedActivity sees only
        // what its own calls started.
        activity.clearNextStartedActivities();
    }

    /**
     * Registers the component and attaches the filter so package-manager queries matching the
     * filter resolve to it; addActivityIfNotPresent skips a component already registered.
     */
    private void addActivity(ComponentName component, IntentFilter filter) throws Exception {
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    /**
     * Makes com.example.game look installed with a MAIN/LAUNCHER activity, the filter an app's
     * launcher entry point carries.
     */
    private ComponentName installGame() throws Exception {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(game, filter);
        return game;
    }

    @Test
    public void checkPackageNameTellsInstalledFromAbsent() throws Exception {
        installGame();
        assertTrue(LeisurePlay.checkPackageName("com.example.game"));
        // This package is never registered, so the check must report false.
        assertFalse(LeisurePlay.checkPackageName("com.example.absent"));
    }

    @Test
    public void openAppStartsInstalledAppOnly() throws Exception {
        ComponentName game = installGame();
        // No activity belongs to this package, so nothing may start; getNextStartedActivity pops,
        // so the later assertion sees only the installed launch.
        LeisurePlay.openApp("com.example.absent");
        assertNull(activity.getNextStartedActivity());
        LeisurePlay.openApp("com.example.game");
        assertEquals(game, activity.getNextStartedActivity().getComponent());
    }

    @Test
    public void browserOpensLinkOnlyWhenABrowserIsThere() throws Exception {
        // No activity handles ACTION_VIEW for http yet, so the link must not be opened.
        LeisurePlay.browser("http://localhost/news");
        assertNull(activity.getNextStartedActivity());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity only match filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        addActivity(new ComponentName("com.example.browser", "com.example.browser.Main"), filter);
        LeisurePlay.browser("http://localhost/news");
        Intent opened = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://localhost/news"), opened.getData());
    }

    @Test
    public void installAppDownloadsThenInstallsOnItsOwnCompletion() {
        // One download request is expected; the shadow download manager records it without
        // fetching anything.
        LeisurePlay.installApp("http://localhost/legend.apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse("http://localhost/legend.apk"), request.getUri());
        // The APK must be saved as base.apk in the public Downloads directory.
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "base.apk");
        assertEquals(Uri.fromFile(target), request.getDestination());
        // Marks the recorded request finished so a later status query reports success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // Id 1 is not the id of the single enqueued request (the second broadcast shows it is 0),
        // so this completion must install nothing.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        // Receivers run on the main looper; idling it delivers the broadcast before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getNextStartedActivity());

        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // A matching id leads to an install intent: ACTION_VIEW typed as a package archive.
        Intent install = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void saveToPublicDirectoryCopiesTheImage() throws Exception {
        // The source sits in the app's internal files; the same helper later names a file never
        // written, for the failure case.
        File source = ImageSaver.getAppInternalFile(context, "shot.png");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(source.toPath(), bytes);
        assertTrue(ImageSaver.saveToPublicDirectory(context, source.getPath()));
        // The copy keeps the source file name under public Pictures and must hold identical bytes.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        // A source file that does not exist must make the save return false.
        assertFalse(ImageSaver.saveToPublicDirectory(context, ImageSaver.getAppInternalFile(context, "none.png").getPath()));
    }
}
