/*
 * Loads fonts, atlases, sounds and music through the libGDX asset manager and hands them out
 * through the GameAsset enum. initializeForLoading queues a small set and blocks on it,
 * loadRemaining queues every non-texture asset, and each finishLoading call gives every loaded
 * atlas texture linear filtering. GameAsset entries typed Texture are not files: their path is a
 * region name looked up in the PACK atlas, so PACK must be loaded before any of them is fetched.
 */
package com.drarotor.friendsmash.utility;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.drarotor.friendsmash.SLGame;

import java.util.Set;

public class CustomAssetManager extends AssetManager {
    public static TextureAtlas paylineAtlas;
    public static TextureAtlas atlas;
    public static TextureAtlas slotAtlas;
    public static TextureAtlas lobbyAtlas;
    public static TextureAtlas buyAtlas;
    public static TextureAtlas settingsAtlas;
    public static TextureAtlas bonusAtlas;
    public static TextureAtlas popupAtlas;
    public static TextureAtlas themeAtlas;

    /**
     * GameAsset.load queues on SLGame.assetManager, not on this object, so the finishLoading call
     * here only waits for these two assets when that shared manager is this instance.
     */
    public void initializeForLoading() {
        GameAsset.FONT_48.load();
        GameAsset.PACK_POPUP.load();
        finishLoading();
    }

    @Override
    public void finishLoading() {
        super.finishLoading();
        GameAsset[] values = GameAsset.values();
        for (GameAsset val : values) {
            // This runs after every blocking load, so atlases loaded earlier get their filter set
            // again. For example, after loadRemaining and then finishLoading, PACK and LOBBY_PACK
            // are filtered, while the Music and Sound entries fail this type check and are
            // skipped.
            if (val.clazz == TextureAtlas.class) {
                if (val.isLoaded()) {
                    TextureAtlas tempAtlas = val.getObject();
                    Set<Texture> tempTextures = tempAtlas.getTextures();
                    for (Texture texture : tempTextures) {
                        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    }
                }
            }
        }
    }

    public void loadRemaining() {
        GameAsset[] values = GameAsset.values();
        for (GameAsset val : values) {
            // Texture entries are skipped because they name regions inside PACK, not files.
            // loadOnStart is true for every constant, since none uses the three-argument
            // constructor. This only queues the work, so an update or finishLoading call is still
            // needed before the assets can be fetched.
            if (val.clazz != Texture.class) {
                if (val.loadOnStart) {
                    val.load();
                }
            }
        }
    }

    /**
     * Reads the static slotAtlas field, which must be assigned before the call or the lookup
     * throws NullPointerException. Like the three helpers below, it returns findRegion's null for
     * an unknown name.
     */
    public static TextureRegion getSlotRegion(String name) {
        return slotAtlas.findRegion(name);
    }

    public static TextureRegion getLobbyRegion(String name) {
        return lobbyAtlas.findRegion(name);
    }

    public static TextureRegion getBuyRegion(String name) {
        return buyAtlas.findRegion(name);
    }

    public static TextureRegion getSettingsRegion(String name) {
        return settingsAtlas.findRegion(name);
    }

    public enum GameAsset {
        // Textures
        BACKGROUND_IMAGE("background", Texture.class),
        TEXT_BACKGROUND("search", Texture.class),
        TEXT("inputtext", Texture.class),
        PLAY("playbutton", Texture.class),
        SHARE_SMALL("share_small", Texture.class),
        ICON("icon", Texture.class),

        // Fonts
        FONT_24("fonts/24.fnt", BitmapFont.class), FONT_36("fonts/36.fnt", BitmapFont.class), FONT_48("fonts/48.fnt",
                BitmapFont.class), FONT_144("fonts/144.fnt", BitmapFont.class), FONT_10("fonts/smaller.fnt",
                BitmapFont.class),
        // Texture Atlas
        PACK("images/pack.atlas", TextureAtlas.class), PACK_SLOTSCREEN("images/slotscreen/pack.atlas",
                TextureAtlas.class), PAYLINE_PACK("images/payline/pack.atlas", TextureAtlas.class), PACK_THEME1(
                "images/theme1/pack.atlas", TextureAtlas.class), PACK_THEME2("images/theme2/pack.atlas",
                TextureAtlas.class), PACK_THEME3("images/theme3/pack.atlas", TextureAtlas.class), LOBBY_PACK(
                "images/lobby/pack.atlas", TextureAtlas.class), PACK_BUYSCREEN("images/buyscreen/pack.atlas",
                TextureAtlas.class), PACK_SETTINGS("images/settings/pack.atlas", TextureAtlas.class), PACK_BONUS(
                "images/bonus/pack.atlas", TextureAtlas.class), PACK_POPUP("images/popup/pack.atlas", TextureAtlas.class), PACK_THEME1_BONUS(
                "images/theme1/bonus/pack.atlas", TextureAtlas.class), PACK_THEME1_SCATTER(
                "images/theme1/scatter/pack.atlas", TextureAtlas.class), PACK_THEME1_WILD(
                "images/theme1/wild/pack.atlas", TextureAtlas.class), PACK_THEME2_BONUS(
                "images/theme2/bonus/pack.atlas", TextureAtlas.class), PACK_THEME2_SCATTER(
                "images/theme2/scatter/pack.atlas", TextureAtlas.class), PACK_THEME2_WILD(
                "images/theme2/wild/pack.atlas", TextureAtlas.class), PACK_THEME3_BONUS(
                "images/theme3/bonus/pack.atlas", TextureAtlas.class), PACK_THEME3_SCATTER(
                "images/theme3/scatter/pack.atlas", TextureAtlas.class), PACK_THEME3_WILD(
                "images/theme3/wild/pack.atlas", TextureAtlas.class), button_small("newButton", Texture.class), button_big(
                "newButton_big", Texture.class), ANIM("images/anim.atlas", TextureAtlas.class),
        // sounds
        SOUND_SPIN_1("audio/spin1.mp3", Sound.class), SOUND_SPIN_2("audio/spin2.mp3", Sound.class), SOUND_SPIN_3(
                "audio/spin3.mp3", Sound.class), SOUND_WIN("audio/win.mp3", Sound.class),
        // Music
        MUSIC_LOBBY("audio/lobby.mp3", Music.class);

        /**
         * Holds an asset path for every type except Texture, where it is a region name inside the
         * PACK atlas.
         */
        private String filePath;
        private Class clazz;
        private boolean loadOnStart = true;

        GameAsset(String filePath, Class clazz) {
            this.filePath = filePath;
            this.clazz = clazz;
        }

        GameAsset(String filePath, Class clazz, boolean loadOnStart) {
            this(filePath, clazz);
            this.loadOnStart = loadOnStart;
        }

        public String getFilePath() {
            return filePath;
        }

        @SuppressWarnings("unchecked")
        public void load() {
            SLGame.assetManager.load(filePath, clazz);
        }

        /**
         * T is inferred from the caller's assignment and the cast is unchecked, so a wrong target
         * type fails with ClassCastException at the caller. For example, PLAY.getObject() gets
         * images/pack.atlas through PACK and returns findRegion("playbutton"), which is a region,
         * not a Texture.
         */
        @SuppressWarnings("unchecked")
        public <T> T getObject() {
            T obj;
            if (clazz == Texture.class) {
                TextureAtlas tempAtlas = PACK.getObject();
                obj = (T) tempAtlas.findRegion(filePath);
            } else {
                obj = (T) SLGame.assetManager.get(filePath, clazz);
            }
            return obj;
        }

        @SuppressWarnings("unchecked")
        public <T> T getObject(boolean original) {
            T obj;
            // When original is true, the manager is asked for filePath as a file of clazz,
            // skipping the atlas lookup, so for a Texture entry that name must itself have been
            // loaded as a file. When it is false, this behaves like getObject().
            if (original) {
                obj = (T) SLGame.assetManager.get(filePath, clazz);
            } else {
                if (clazz == Texture.class) {
                    TextureAtlas tempAtlas = PACK.getObject();
                    obj = (T) tempAtlas.findRegion(filePath);
                } else {
                    obj = (T) SLGame.assetManager.get(filePath, clazz);
                }
            }
            return obj;
        }

        /**
         * Checks by path alone. For a Texture entry that path is the region name, not the PACK
         * atlas, so the result says nothing about whether the region can be fetched.
         */
        public boolean isLoaded() {
            return SLGame.assetManager.isLoaded(filePath);
        }
    }

}
