/*
 * Plays drawables in order: the frame index is stateTime divided by frameDuration, truncated, then
 * clamped to the last frame. With 0.5 s frames and three drawables, 0.75 s shows frame 1 and 1.5 s
 * still shows frame 2.
 */
package com.drarotor.friendsmash.animation;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Plays drawables one after another, each for the frame duration, and holds the last one.
 */
public class CustomAnimation {
	private final float frameDuration;
	private final Drawable[] keyFrames;

	public CustomAnimation(float frameDuration, Drawable... keyFrames) {
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
	}

	public Drawable getKeyFrame(float stateTime) {
		int frameNumber = (int) (stateTime / frameDuration);
		return keyFrames[Math.min(keyFrames.length - 1, frameNumber)];
	}

	public boolean isAnimationFinished(float stateTime) {
		// Finished once the index passes the last frame: 1.5 s with three 0.5 s frames gives index
		// 3, which is more than 2.
		return keyFrames.length - 1 < (int) (stateTime / frameDuration);
	}
}
