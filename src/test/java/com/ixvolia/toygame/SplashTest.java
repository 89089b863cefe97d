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
        assertEquals("1.0\n", new String(Files.readAllBytes(new File(resDir, "version").toPath())));
        assertEquals(ToyGame.class.getName(), intent.getComponent().getClassName());
        assertEquals("toyfish_zh", intent.getStringExtra("ProjName"));
        assertEquals(resDir, intent.getStringExtra("ResDir"));
        assertEquals("res", intent.getStringExtra("AssetDir"));
        assertFalse(intent.getBooleanExtra("ExtractFile", true));
        assertTrue(intent.getBooleanExtra("Music", false));

        ToyGame game = Robolectric.buildActivity(ToyGame.class, intent).setup().get();
        String apk = game.getApplicationInfo().sourceDir;
        assertEquals(Arrays.asList("nativeSetProjParam 320 470 " + resDir + " toyfish_zh " + apk + " 100",
                "nativeOnCreate", "nativeOnResume"), Launch.engine());
        assertTrue(splash.isFinishing());
    }
}
