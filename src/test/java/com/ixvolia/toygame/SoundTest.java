package com.ixvolia.toygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void stopMusicStopsBothPlayersForGood() throws Exception {
        ActivityController<ToyGame> controller = Launch.game();
        ToyGame game = controller.get();
        game.stopMusic();
        game.playMusic("bgm.ogg", -1);
        game.playMusic("bgm.ogg", 3);
        game.stopMusic();
        assertFalse(game.mMediaPlayer1.isPlaying());
        assertFalse(game.mMediaPlayer.isPlaying());
        game.stopMusic();
        controller.pause().resume();
        game.setMusicVolume(0, 0);
        game.setMusicVolume(0, 100);
        assertFalse(game.mMediaPlayer1.isPlaying());
        assertEquals(1, game.playMusic("bgm.ogg", -1));
        assertTrue(game.mMediaPlayer1.isPlaying());
    }
}
