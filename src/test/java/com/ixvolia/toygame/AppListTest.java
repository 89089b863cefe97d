/*
 * Tests the game's scan of installed apps against Robolectric's package manager. Apps are added
 * through the shadow, setAppInfo runs the first scan, and a background thread then reports later
 * installs to the engine, which the test reads back from the log. Icons are written under the
 * game's resource folder. The thread must end once the activity is destroyed.
 */
package com.ixvolia.toygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /**
     * Registers a fake package with the given label and flags; the label goes in
     * nonLocalizedLabel, so no string resource is needed.
     */
    private static void install(ToyGame game, String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    @Test
    public void scanReportsInstalledAppsAndPicksUpNewOnes() throws Exception {
        ActivityController<ToyGame> controller = Launch.game();
        ToyGame game = controller.get();
        install(game, "com.example.first", "First App", 0);
        // This app is flagged as a system app, so the scan count of 1 and the single notifyAppInfo
        // line show that it is skipped.
        install(game, "com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        Launch.engine();
        assertEquals(1, game.setAppInfo("icons/", "", -1));
        // The space in the label is dropped in the reported name, so "First App" becomes FirstApp,
        // followed by ';' and the package name.
        assertEquals(Collections.singletonList("notifyAppInfo FirstApp;com.example.first"), Launch.engine());
        assertTrue(new File(game.strResDir + "icons/com.example.first.png").exists());

        // A no-break space is dropped too, and no call reports this install: the scan thread has
        // to notice it on its own.
        install(game, "com.example.second", "Second\u00a0App", 0);
        waitForLog("ToyEngine", "notifyAppInfo SecondApp;com.example.second");
        assertEquals(Collections.singletonList("notifyAppInfo SecondApp;com.example.second"), Launch.engine());
        assertTrue(new File(game.strResDir + "icons/com.example.second.png").exists());

        // The expected list shows mode 0 adding '#'-separated names once each, so the repeated a
        // is kept once. Mode 1 removes the names it is given, which leaves the second app and b.
        game.setAppInfo("", "a#b#a", 0);
        game.setAppInfo("", "FirstApp;com.example.first#a", 1);
        assertEquals(Arrays.asList("SecondApp;com.example.second", "b"), game.appList);

        // Destroying the activity must stop the scan thread, which logs under the tag java as it
        // finishes.
        controller.pause().stop().destroy();
        waitForLog("java", "线程结束...");
    }

    /** Waits for the app-list thread's next passes to log the message. */
    private static void waitForLog(String tag, String message) throws InterruptedException {
        // Polls every 50 ms and fails after ten seconds, so a thread that never logs cannot hang
        // the test.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag(tag).stream().noneMatch(item -> item.msg.equals(message))) {
            assertFalse(System.currentTimeMillis() > end);
            Thread.sleep(50);
        }
    }
}
