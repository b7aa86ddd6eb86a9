/*
 * Shows a video thumbnail with a play button that hands its path to the platform player and a
 * share button that opens the platform menu for it. Each instance registers itself in a static
 * list that other code can count, read, replace, or use to rebuild every thumbnail's texture from
 * its stored pixmap.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarotor.friendsmash.skin.CustomSkin;

import java.util.ArrayList;

public class VideoImage extends Table {

	private Image image;

	private String videoPath;

	Pixmap pixmap;

	/**
	 * Grows with each constructed instance; only resetVideosList empties it, by replacing it.
	 */
	private static ArrayList<VideoImage> videos;
	static{
		videos = new ArrayList<VideoImage>();
	}

	public static void resetVideosList() {
		videos = new ArrayList<VideoImage>();
	}
	
	public static int numberofVideos() {
		return videos.size();
	}

	public static ArrayList<VideoImage> getVideoImages(){
		return videos;
	}

	/**
	 * Builds a new Texture from each stored pixmap and swaps its drawable into the existing image.
	 */
	public static void reloadImages() {
		for (VideoImage videoImage : videos) {
			Texture tex = new Texture(videoImage.pixmap);
			Image img = new Image( tex);
			videoImage.image.setDrawable((img.getDrawable()));
		}
	}

	public VideoImage(Drawable drawable, String videoPath,Pixmap pixmap) {
		this.videoPath = videoPath;
		image = new Image(drawable);
		image.setSize(100, 100);
		this.setSize(100, 100);
		this.pixmap = pixmap;
		videos.add(this);
		

		EventListener listener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
			}
		};
		addListener(listener);
		align(Align.left);
		add(image);

		ImageTextButton playButton = new ImageTextButton("", CustomSkin.getInstance(), "playbutton");
		// The image is already 100 by 100, so the play button lands at (50, 50).
		playButton.setPosition(image.getWidth()/2, image.getHeight()/2);
		playButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.playVideo(VideoImage.this.videoPath);
			}
		});
		addActor(playButton);

		ImageTextButton shareButton = new ImageTextButton("", CustomSkin.getInstance(), "sharebutton");
		// x = 120 puts the share button past the 100-unit-wide image.
		shareButton.setPosition(120,0);
		shareButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showMenu(VideoImage.this.videoPath, VideoImage.this);
			}
		});
		addActor(shareButton);
	}

	private void showMenu(String videoPath, VideoImage videoImage) {
		SLGame.mainActivity.showMenu(videoPath, videoImage);
	}

}
