/*
 * Checks the game's two media players, which play files from the assets. mMediaPlayer1 plays the
 * looping background track (loop -1), and mMediaPlayer plays tracks with a loop count. The tests
 * check volume, pause, resume and stopMusic state. Playback uses the media info that Launch sets,
 * so any asset source prepares at once.
 */
package com.ixvolia.toygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void musicAndEffectsPlayFromTheAssets() throws Exception {
        ToyGame game = Launch.game().get();
        assertEquals(1, game.playMusic("bgm.ogg", -1));
        // A loop count of -1 selects the background player and makes it loop.
        assertTrue(game.mMediaPlayer1.isPlaying());
        assertTrue(game.mMediaPlayer1.isLooping());
        assertEquals(1, game.playMusic("bgm.ogg", 3));
        assertTrue(game.mMediaPlayer.isPlaying());
        // A missing asset returns 0 for either player instead of throwing.
        assertEquals(0, game.playMusic("missing.ogg", -1));
        assertEquals(0, game.playMusic("missing.ogg", 3));
        // Replaying must reuse or release the old players: a leaked one would add a CloseGuard
        // error and change this count.
        int open = ShadowCloseGuard.getErrors().size();
        game.playMusic("bgm.ogg", -1);
        game.playMusic("bgm.ogg", 3);
        assertEquals(open, ShadowCloseGuard.getErrors().size());

        // The first argument 1 selects mMediaPlayer. Volume 0 stops it, and playMusic still
        // returns 1 but does not start.
        game.setMusicVolume(1, 0);
        assertFalse(game.mMediaPlayer.isPlaying());
        assertEquals(1, game.playMusic("bgm.ogg", 3));
        assertFalse(game.mMediaPlayer.isPlaying());
        // Raising the volume above 0 starts the held track again.
        game.setMusicVolume(1, 50);
        assertTrue(game.mMediaPlayer.isPlaying());
    }

    @Test
    public void pauseStopsBackgroundMusicAndResumeRestartsIt() throws Exception {
        ActivityController<ToyGame> controller = Launch.game();
        ToyGame game = controller.get();
        game.playMusic("bgm.ogg", -1);
        Launch.engine();
        controller.pause();
        assertFalse(game.mMediaPlayer1.isPlaying());
        // During a pause, a new track for mMediaPlayer does not start.
        game.playMusic("bgm.ogg", 3);
        assertFalse(game.mMediaPlayer.isPlaying());
        controller.resume();
        assertTrue(game.mMediaPlayer1.isPlaying());
        // Volume 0 on channel 0 keeps the background track off across a later resume.
        game.setMusicVolume(0, 0);
        controller.pause().resume();
        assertFalse(game.mMediaPlayer1.isPlaying());
        // Each pause and resume is passed to the engine, whatever the music state.
        assertEquals(Arrays.asList("nativeOnPause", "nativeOnResume", "nativeOnPause", "nativeOnResume"),
                Launch.engine());
        controller.destroy();
        assertEquals(Arrays.asList("nativeOnDestroy"), Launch.engine());
    }

    @Test
    public void stopMusicStopsBothPlayersForGood() throws Exception {
        ActivityController<ToyGame> controller = Launch.game();
        ToyGame game = controller.get();
        // Stopping with nothing played must not throw.
        game.stopMusic();
        game.playMusic("bgm.ogg", -1);
        game.playMusic("bgm.ogg", 3);
        game.stopMusic();
        assertFalse(game.mMediaPlayer1.isPlaying());
        assertFalse(game.mMediaPlayer.isPlaying());
        // A second stop and the later pause, resume and volume calls must not bring the background
        // track back; only a new playMusic does.
        game.stopMusic();
        controller.pause().resume();
        game.setMusicVolume(0, 0);
        game.setMusicVolume(0, 100);
        assertFalse(game.mMediaPlayer1.isPlaying());
        assertEquals(1, game.playMusic("bgm.ogg", -1));
        assertTrue(game.mMediaPlayer1.isPlaying());
    }
}
