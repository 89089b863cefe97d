/*
 * Starts the app as a phone would and prints its log and the engine calls to standard output
 * through ShadowLog.stream. It sizes the surface to the game's own nWidth and nHeight and draws
 * three frames: one silent frame, then GL init and draws.
 */
package com.ixvolia.toygame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: opens the app as the phone would and shows its and the engine's log. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ToyGame game = Launch.game().get();
        ToyRenderer renderer = Launch.renderer(game);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, game.nWidth, game.nHeight);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);
        }
    }
}
