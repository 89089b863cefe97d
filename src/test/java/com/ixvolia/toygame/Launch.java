/*
 * Shared helpers that start the app the way the launcher does and stand in for the GL thread. A
 * game is built from the intent the splash starts after it unpacks, so each ToyGame gets real
 * resource settings. Engine calls are read from the ToyEngine log tag, and each read clears the
 * whole log. The private GL view and renderer are reached by reflection.
 */
package com.ixvolia.toygame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Opens the app as the launcher would and plays the GL thread's part. */
final class Launch {
    private Launch() {
    }

    /** Opens the splash, waits for its unpack thread and returns the intent it starts. */
    static Intent unpack(MainActivity splash) throws InterruptedException {
        // The unpack runs on another thread, so polling stops after 20 seconds rather than hanging
        // the test.
        long end = System.currentTimeMillis() + 20000;
        Intent intent;
        while ((intent = shadowOf(splash).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the splash started no activity");
            }
            Thread.sleep(10);
            // The splash may post its startActivity to the main looper, so the looper runs between
            // polls.
            ShadowLooper.idleMainLooper();
        }
        return intent;
    }

    /** ToyGame opened with the intent that the splash starts. */
    static ActivityController<ToyGame> game() throws InterruptedException {
        // EMULATE makes calls in a wrong player state behave as on a device instead of being
        // ignored.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Every data source reports a 1000 ms duration and no preparation delay, so prepare
        // finishes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(ToyGame.class, unpack(splash)).setup();
    }

    /** The renderer that the game's GL view runs. */
    static ToyRenderer renderer(ToyGame game) throws ReflectiveOperationException {
        return (ToyRenderer) field(field(game, "mGLView"), "mRenderer");
    }

    /** A private field of the game's own classes. */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, not its superclasses, so the field
        // must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs what ends the process and checks that it asked to exit, without ending the test JVM. */
    static void exits(Runnable run) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including setting the security manager back in
        // finally; only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception whose message carries the status, so the JVM
                // keeps running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            run.run();
            // Reaching this line means nothing called exit. The AssertionError is not a
            // SecurityException, so it fails the test.
            throw new AssertionError("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** What reached the engine stand-in since the last call, one line a call. */
    static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ToyEngine")) {
            calls.add(item.msg);
        }
        // ShadowLog.clear empties every tag, not just ToyEngine, so logs a test still needs must
        // be read before this call.
        ShadowLog.clear();
        return calls;
    }
}
