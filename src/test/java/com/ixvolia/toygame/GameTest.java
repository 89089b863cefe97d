package com.ixvolia.toygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void textBoxSendsTypedTextToTheEngine() throws Exception {
        ToyGame game = Launch.game().get();
        EditText box = (EditText) Launch.field(game, "mEdt");
        Launch.engine();
        game.openSoftKeyboard();
        ShadowLooper.idleMainLooper();
        assertTrue(box.isShown());
        assertTrue(box.hasFocus());
        box.setText("你好 fish");
        game.cleanEditText();
        assertEquals(Arrays.asList("nativeSetInputText 你好 fish", "nativeSetInputText "), Launch.engine());
        game.openSoftKeyboard();
        ShadowLooper.idleMainLooper();
        box.setText("a");
        assertEquals(Collections.singletonList("nativeSetInputText a"), Launch.engine());
        game.hideSoftKeyboard();
        ShadowLooper.idleMainLooper();
        assertNull(box.getParent());
        game.openSoftKeyboard();
        ShadowLooper.idleMainLooper();
        box.setText("b");
        assertTrue(box.isShown());
        assertEquals(Collections.singletonList("nativeSetInputText b"), Launch.engine());
    }
}
