/*
 * The two play methods act only while Config.isSoundOn is set. The other helpers stop and start
 * the lobby music held by the MUSIC_LOBBY asset, and map each slot theme to its spin sound.
 */
package com.drarotor.friendsmash.utility;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.config.Config;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.drarotor.friendsmash.slots.ThemeButton;

public class CustomSoundManager {

    public static void play(Sound sound) {
        if (Config.isSoundOn) {
            sound.play();
        }
    }

    public static void play(Music music) {
        if (Config.isSoundOn) {
            music.setLooping(true);
            music.play();
        }
    }

    public static void stopMusic() {
        if (((Music) CustomAssetManager.GameAsset.MUSIC_LOBBY.getObject()).isPlaying()) {
            ((Music) CustomAssetManager.GameAsset.MUSIC_LOBBY.getObject()).stop();
        }
    }

    /**
     * Checks only that the current screen is a LobbyScreen, not Config.isSoundOn. Looping is set
     * before play so the track repeats.
     */
    public static void startMusic() {
        if (SLGame.myGame.getScreen() instanceof LobbyScreen) {
            ((Music) CustomAssetManager.GameAsset.MUSIC_LOBBY.getObject()).setLooping(true);
            ((Music) CustomAssetManager.GameAsset.MUSIC_LOBBY.getObject()).play();
        }

    }

    /**
     * Themes without their own case fall back to the first spin sound, and a null theme throws
     * NullPointerException at the switch. Every result comes from GameAsset.getObject, so the
     * sounds must already be loaded.
     */
    public static Sound getSound(ThemeButton.Theme theme) {
        Sound sound;
        switch (theme) {
            case MYSTERY_LAND:
                sound = CustomAssetManager.GameAsset.SOUND_SPIN_1.getObject();
                break;
            case UNDERWATER:
                sound = CustomAssetManager.GameAsset.SOUND_SPIN_2.getObject();
                break;
            case THEME3:
                sound = CustomAssetManager.GameAsset.SOUND_SPIN_3.getObject();
                break;
            default:
                sound = CustomAssetManager.GameAsset.SOUND_SPIN_1.getObject();
                break;
        }
        return sound;
    }

}
