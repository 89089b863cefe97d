/*
 * Tests the splash activity, which unpacks the assets into a resource folder with a version file
 * and then starts ToyGame with the folder and project settings as extras. The tests also cover the
 * splash image and wake lock, the rules for when files are copied again, the external-storage
 * location and ending the process with Back.
 */
package com.ixvolia.toygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.ixvolia.toyfish_zh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launchUnpacksAndStartsTheGameWithItsSettings() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = Launch.unpack(splash);
        String resDir = splash.getFilesDir().getParent() + "/toyfish_zh/";
        // The version file records what was unpacked. A later launch compares it and skips the
        // copy, as the third test shows.
        assertEquals("1.0\n", new String(Files.readAllBytes(new File(resDir, "version").toPath())));
        assertEquals(ToyGame.class.getName(), intent.getComponent().getClassName());
        assertEquals("toyfish_zh", intent.getStringExtra("ProjName"));
        assertEquals(resDir, intent.getStringExtra("ResDir"));
        assertEquals("res", intent.getStringExtra("AssetDir"));
        assertFalse(intent.getBooleanExtra("ExtractFile", true));
        assertTrue(intent.getBooleanExtra("Music", false));

        ToyGame game = Robolectric.buildActivity(ToyGame.class, intent).setup().get();
        String apk = game.getApplicationInfo().sourceDir;
        // The game passes 320 and 470, the resource folder, the project name, the APK path and 100
        // to the engine before onCreate and onResume.
        assertEquals(Arrays.asList("nativeSetProjParam 320 470 " + resDir + " toyfish_zh " + apk + " 100",
                "nativeOnCreate", "nativeOnResume"), Launch.engine());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsItsImageHoldsTheScreenAndRecyclesOnDestroy() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity splash = controller.get();
        Launch.unpack(splash);
        assertEquals(R.id.imageView1, splash.mImgView.getId());
        BitmapDrawable image = (BitmapDrawable) splash.mImgView.getDrawable();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The splash holds a wake lock while shown and releases it in onPause.
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        // A relaunch finishes this splash, whose destroy comes after the new one shows its image.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.unpack(again);
        controller.stop().destroy();
        // Destroying the old splash recycles only its own bitmap. The new splash's image stays
        // usable, so the two do not share one bitmap.
        assertTrue(image.getBitmap().isRecycled());
        assertFalse(((BitmapDrawable) again.mImgView.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void unpackFollowsItsRules() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.unpack(first);
        ShadowLog.clear();
        // A folder whose version matches is left alone.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.unpack(splash);
        // Nothing is logged under JAVA when the version already matches, so no copy took place.
        assertTrue(ShadowLog.getLogsForTag("JAVA").isEmpty());

        // Robolectric lists a nested asset as "Sub/other.dat", not as the folder "Sub".
        File dir = Files.createTempDirectory("res").toFile();
        File attr = new File(dir, "fish.attr");
        Files.write(attr.toPath(), "old\n".getBytes());
        // Copies the unpack asset folder into a temp folder, ending in '/'. An existing fish.attr
        // is kept unless bResetFile is set.
        splash.myUtils.copyToMyDir("unpack", "", dir.getPath() + "/");
        List<String> copied = Arrays.asList(dir.list());
        copied.sort(null);
        // dir.list() has no fixed order, so the names are sorted before the compare.
        assertEquals(Arrays.asList("bg.png", "fish.attr", "logo.png", "toyfish_zh.pak"), copied);
        assertEquals("old\n", new String(Files.readAllBytes(attr.toPath())));
        splash.bResetFile = true;
        splash.myUtils.copyToMyDir("unpack", "", dir.getPath() + "/");
        assertEquals("new\n", new String(Files.readAllBytes(attr.toPath())));

        // With external storage mounted, the resource folder moves there and gets its own version
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity mounted = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = Launch.unpack(mounted);
        String external = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/toyfish_zh/";
        assertEquals(external, intent.getStringExtra("ResDir"));
        assertTrue(new File(external, "version").exists());
    }

    @Test
    public void backOnTheSplashFinishesEveryActivityAndEndsTheProcess() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.unpack(splash);
        // Back on the splash finishes it and calls exit with status 0, which Launch.exits turns
        // into an exception.
        Launch.exits(() -> splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.isFinishing());
    }
}
