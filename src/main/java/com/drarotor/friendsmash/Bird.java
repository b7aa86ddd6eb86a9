/*
 * Moves bird images that sink under a negative vertical acceleration and jump when tapped while
 * the game runs. Each constructor call adds the bird to a static list shared by all birds. It also
 * takes a free column from a static pool of six x positions, and the pool refills once it is
 * empty. The screen calls updatePositions each frame, which moves and re-skins every bird. dispose
 * removes the birds and clears the list, so the next constructor starts a fresh list and column
 * pool.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.drarotor.friendsmash.animation.AnimationUtility;
import com.drarotor.friendsmash.utility.CustomAssetManager;

import java.util.ArrayList;
import java.util.Random;

public class Bird extends Image {
    private static final int INITIAL_ACCELERATION = -300;
    private static ArrayList<Bird> allBirds;
    private static ArrayList<Integer> xPositions;
    private BirdFly game;
    float yAcceleration;
    float yVelocity;
    float xPosition;
    private float duration;
    private Animation openAnim;
    private Animation closeAnim;

    float yPosition;

    public Bird(Random random, BirdFly birdFly) {
        super(CustomAssetManager.atlas.findRegion("bird1"));
        yAcceleration = INITIAL_ACCELERATION;
        yVelocity = 0;
        xPosition = 100;
        yPosition = 800;
        duration = 0;
        this.game = birdFly;
        if(allBirds == null) {
            allBirds = new ArrayList<Bird>();
            initializeXPositions();
        }
        allBirds.add(this);
        // Each later bird sinks harder: the first gets -300 - 50 = -350 and the fifth -550, while
        // the sixth is set to -700 instead of -600.
        yAcceleration -= allBirds.size() * 50;
        if(allBirds.size() == 6) {
            yAcceleration = -700;
        }
        System.out.println(yAcceleration);
        pickRandomX(random);
        setPosition(xPosition, yPosition);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(!game.isPaused() && !game.isGameOver()) {
                    fly();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    private void initializeXPositions() {
        xPositions = new ArrayList<Integer>();
        for(int i = 0; i < 6; i++) {
            xPositions.add(i*65+30);
        }
    }

    private void pickRandomX(Random random) {
        if(xPositions.size() == 0) {
            initializeXPositions();
        }
        int randomX = getRandomInt(0, xPositions.size(), random);
        // Removing the chosen slot keeps birds in distinct columns (30, 95, ... 355) until all six
        // are taken.
        xPosition = xPositions.remove(randomX);
    }

    private int getRandomInt(int i, int size, Random random) {
        // Returns a value from i up to size - 1; for 0 and 6 that is 0 to 5.
        return random.nextInt(size - i) + i;
    }

    private void fly() {
        yVelocity = 350;
    }

    private void updatePosition(float deltaTime) {
        // Acceleration applies only while the velocity is above a cap scaled to it: at -350 the
        // cap is -350 * -100 / -300 ≈ -116.7, so the fall speed stops growing there.
        if(yVelocity > yAcceleration * -100 / INITIAL_ACCELERATION) {
            yVelocity += yAcceleration * deltaTime;
        }
        yPosition += yVelocity * deltaTime;
        setPosition(xPosition, yPosition);
        if(yPosition < 100) {
            game.gameOver(false);
        }
    }

    public static void updatePositions(float deltaTime) {
        for(Bird bird : allBirds) {
            bird.updatePosition(deltaTime);
            bird.animateBird(deltaTime);
        }
    }

    public static void dispose() {
        if(allBirds != null) {
            for (Bird bird : allBirds) {
                bird.remove();
            }
            allBirds = null;
        }
    }

    public void animateBird(float deltaTime) {
        this.duration += deltaTime;
        if(openAnim == null) {
            // The colour is chosen once, from the number of birds at this bird's first animation
            // call, not from its creation order.
            openAnim = AnimationUtility.Colors.
                    fromIndex(allBirds.size() - 1).getOpenAnimation();
            closeAnim = AnimationUtility.Colors.
                    fromIndex(allBirds.size() - 1).getCloseAnimation();
        }
        Animation anim;
        // Rising or still birds use the close animation and falling ones the open one; a new
        // nine-patch drawable is built from the current frame on every call.
        if(yVelocity >= 0) {
            anim = closeAnim;
        } else {
            anim = openAnim;
        }
        NinePatch patch = new NinePatch(anim.getKeyFrame(duration, true));
        NinePatchDrawable drawable = new NinePatchDrawable(patch);
        setDrawable(drawable);
    }

    public static int getNumberOfBirds() {
        return allBirds != null ? allBirds.size() : 0;
    }

    public static void fall() {
        if(allBirds != null) {
            for(Bird bird : allBirds) {
                // Each bird hops 30 units over 0.3 s, then sinks to y 70 over 0.5 s.
                bird.addAction(
                        Actions.sequence(
                                Actions.moveTo(bird.getX(), bird.getY() + 30, 0.3f),
                                Actions.moveTo(bird.getX(), 70, 0.5f)
                        )
                );
            }
        }
    }

    public static void increaseSpeeds() {
        for(Bird bird : allBirds) {
            bird.yAcceleration -= 50;
        }
    }
}
