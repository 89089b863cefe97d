/*
 * Checks what the game activity sends to the engine for each kind of input, with the renderer
 * driven by hand in place of a GL thread. Each check first empties the log with Launch.engine(),
 * then compares the calls that follow. Dialogs and toasts come from runOnUiThread or posted work,
 * so the main looper is idled before they are inspected. The billing and sign-in answers come from
 * the stub GameInterface.
 */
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
    public void rendererLoadsResizesInitializesOnceAndDraws() throws Exception {
        ToyGame game = Launch.game().get();
        ToyRenderer renderer = Launch.renderer(game);
        Launch.engine();
        // Null GL arguments work because the renderer only forwards these calls to the engine.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        assertEquals(Arrays.asList("nativeLoading", "nativeResize 800 480"), Launch.engine());
        renderer.onDrawFrame(null);
        // The first frame after a load sends nothing. The next frame initialises GL, and every
        // frame after that draws one iteration and asks for the quit status.
        assertEquals(Collections.emptyList(), Launch.engine());
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("nativeInitGL", "nativeDrawIteration", "nativeGetStatus false",
                "nativeDrawIteration", "nativeGetStatus false"), Launch.engine());
        // A new surface loads again and repeats the silent frame and the GL init, as the expected
        // list shows.
        renderer.onSurfaceCreated(null, null);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("nativeLoading", "nativeInitGL", "nativeDrawIteration", "nativeGetStatus false"),
                Launch.engine());
        assertFalse(game.isFinishing());
    }

    @Test
    public void keysTouchAndHoverReachTheEngine() throws Exception {
        ToyGame game = Launch.game().get();
        Launch.engine();
        // A handled key returns true. Key events carry mouse type 0 at 9999 9999, then a key type
        // (1 for down, 2 for up) and the Android key code.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        // KEYCODE_A is still sent, as key 2 29, but the method returns false, so the event is left
        // to the default handling.
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // Back is consumed and sent as key 2 4, without finishing the activity.
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.isFinishing());
        assertEquals(Arrays.asList("nativeSendEvent mouse 0 9999 9999 key 1 19",
                "nativeSendEvent mouse 0 9999 9999 key 2 29", "nativeSendEvent mouse 0 9999 9999 key 2 4"),
                Launch.engine());

        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 25, 0));
        // The pointer index 1 sits in the action's index bits, which marks this as the second
        // finger.
        game.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
        game.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE));
        game.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
        // Down sends mouse 1, move sends mouse 3 and up sends mouse 2, at the event's coordinates.
        // None of the three two-finger events reaches the engine.
        assertEquals(Arrays.asList("nativeSendEvent mouse 1 10 20 key 0 -1", "nativeSendEvent mouse 3 15 25 key 0 -1",
                "nativeSendEvent mouse 2 30 40 key 0 -1"), Launch.engine());

        View view = (View) Launch.field(game, "mGLView");
        // Hover events reach the view only as generic motion with a mouse source, which is why
        // setSource is needed.
        for (int action : new int[] {MotionEvent.ACTION_HOVER_ENTER, MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_EXIT}) {
            MotionEvent hover = MotionEvent.obtain(0, 0, action, 5, 6, 0);
            hover.setSource(InputDevice.SOURCE_MOUSE);
            view.dispatchGenericMotionEvent(hover);
        }
        // Only two of the three hover actions are sent, both as mouse 3 with the hover position.
        assertEquals(Arrays.asList("nativeSendEvent mouse 3 5 6 key 0 -1", "nativeSendEvent mouse 3 5 6 key 0 -1"),
                Launch.engine());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at (0,0) and (30,40), using unit precision and
     * no device, edge flags or source.
     */
    private static MotionEvent twoFingers(int action) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 30 * i;
            coords[i].y = 40 * i;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void textBoxSendsTypedTextToTheEngine() throws Exception {
        ToyGame game = Launch.game().get();
        EditText box = (EditText) Launch.field(game, "mEdt");
        Launch.engine();
        game.openSoftKeyboard();
        // openSoftKeyboard works through posted work, so the box is shown and focused only after
        // the looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(box.isShown());
        assertTrue(box.hasFocus());
        box.setText("你好 fish");
        // cleanEditText sends an empty text, which is the second expected call with nothing after
        // the space.
        game.cleanEditText();
        assertEquals(Arrays.asList("nativeSetInputText 你好 fish", "nativeSetInputText "), Launch.engine());
        game.openSoftKeyboard();
        ShadowLooper.idleMainLooper();
        box.setText("a");
        assertEquals(Collections.singletonList("nativeSetInputText a"), Launch.engine());
        // Hiding detaches the box from its parent. The next openSoftKeyboard attaches it again,
        // and typing into it still reaches the engine.
        game.hideSoftKeyboard();
        ShadowLooper.idleMainLooper();
        assertNull(box.getParent());
        game.openSoftKeyboard();
        ShadowLooper.idleMainLooper();
        box.setText("b");
        assertTrue(box.isShown());
        assertEquals(Collections.singletonList("nativeSetInputText b"), Launch.engine());
    }

    @Test
    public void exitsFinishTheGame() throws Exception {
        ActivityController<ToyGame> controller = Launch.game();
        ToyGame game = controller.get();
        ToyRenderer renderer = Launch.renderer(game);
        renderer.onSurfaceCreated(null, null);
        renderer.onDrawFrame(null);
        // The frame above is the silent one after loading, so the next frame already initialises
        // GL.
        Launch.engine();

        game.exitCurActivityCMCC();
        ShadowLooper.idleMainLooper();
        // The stub exit dialog's Cancel finishes nothing and sends nothing to the engine.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        renderer.onDrawFrame(null);
        assertFalse(game.isFinishing());
        game.exitGame();
        ShadowLooper.idleMainLooper();
        // Quit sends notifyQuitResult true. The next frame then gets status true from the engine
        // and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        renderer.onDrawFrame(null);
        assertTrue(game.isFinishing());
        assertEquals(Arrays.asList("nativeInitGL", "nativeDrawIteration", "nativeGetStatus false",
                "notifyQuitResult true", "nativeDrawIteration", "nativeGetStatus true"), Launch.engine());

        game = Launch.game().get();
        // pressAgainExit is private, so reflection is used to reach it.
        Method pressAgainExit = ToyGame.class.getDeclaredMethod("pressAgainExit");
        pressAgainExit.setAccessible(true);
        pressAgainExit.invoke(game);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Idling the main looper for 1100 ms advances Robolectric's uptime clock past the
        // one-second window that Exit keeps.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The window has run out, so this press only toasts again and opens a new window.
        pressAgainExit.invoke(game);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(game.isFinishing());
        // This press comes within the window that the second press opened, so the game finishes.
        pressAgainExit.invoke(game);
        assertTrue(game.isFinishing());

        ToyGame last = Launch.game().get();
        // exitCurActivity ends the process with status 0, which Launch.exits catches.
        Launch.exits(last::exitCurActivity);
        assertTrue(last.isFinishing());
    }

    @Test
    public void billingAndSignInReportToTheEngine() throws Exception {
        ToyGame game = Launch.game().get();
        Launch.engine();
        assertEquals(1, game.initCMCC());
        // The stub bills with result code 2, which gives notifyOrderResult false. Result 1 gives
        // true, and 3 gives false again.
        assertEquals(1, game.orderPayCMCC("001"));
        game.payCallback.onResult(1, "001", null);
        game.payCallback.onResult(3, "001", null);
        assertEquals(Arrays.asList("notiyInitIAPResult true", "notifyOrderResult false", "notifyOrderResult true",
                "notifyOrderResult false"), Launch.engine());
        game.ListenerLoginRes();
        ShadowLooper.idleMainLooper();
        // The stub's login callback gives status 0, which the game shows as this toast.
        assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsStartAndUninstall() throws Exception {
        ToyGame game = Launch.game().get();
        // The game's own package launches its launcher activity, MainActivity. An unknown package
        // starts nothing and returns 0.
        assertEquals(1, game.startApp(game.getPackageName()));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, game.startApp("com.example.none"));
        assertEquals(1, game.uninstallApp("com.example.other"));
        started = shadowOf(game).getNextStartedActivity();
        // Uninstalling starts the system delete action with a package: URI and returns 1.
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.example.other", started.getDataString());
    }

    @Test
    public void hooksLogAndAnswerOne() throws Exception {
        ToyGame game = Launch.game().get();
        game.setControlMode(2);
        game.displayBriefMemory();
        // Six hooks that each return 1 add up to 6. setControlMode and displayBriefMemory only
        // have to run without throwing.
        assertEquals(6, game.initIAP("id", "name") + game.orderPay(1, "p", 1) + game.queryPay("p", "t")
                + game.initDMB("id") + game.openDMB() + game.Achievement("a", 1));
        assertEquals(2, game.ShowAchievement() + game.SignInAchievement());
    }
}
