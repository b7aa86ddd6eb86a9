/*
 * Builds reel symbol images and scores a spin from where those images sit on screen. Each image
 * adds itself to a shared static list when constructed; updateGrid reads each image's on-screen
 * position and files it into a shared static grid of rows by columns. evaluate, evaluateScatter
 * and evaluateBonus read symbols from that grid, hand the scoring to Slot, and on a win start the
 * frame animation of the matching WILD, SCATTER or BONUS images. act plays that animation frame by
 * frame and restores the still image when it ends. The evaluations read whatever updateGrid last
 * stored, and dispose clears both statics so the next image constructed starts a fresh grid and
 * list.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.drarotor.friendsmash.animation.CustomAnimation;
import com.drarotor.friendsmash.utility.CustomAssetManager;

import java.util.ArrayList;
import java.util.Locale;

public class SlotImage extends Image {
	
	/**
	 * Indexed as grid[row][column], with row 0 at the top; filled only by updateGrid.
	 */
	private static SlotImage[][] grid;
	/**
	 * Holds every instance constructed since the last dispose, including images not currently
	 * inside the visible window.
	 */
	private static ArrayList<SlotImage> slots;
	protected Slot slot;
	private String region;
	
	/**
	 * The atlas drawable captured at construction, put back when an animation finishes.
	 */
	private Drawable idleDrawable;
	/**
	 * Stays null unless the symbol is WILD, BONUS or SCATTER and the current theme has a matching
	 * pack; animate() then does nothing.
	 */
	private CustomAnimation anim;
	private boolean animate;
	private float statetime;
	
	public SlotImage(String region) {
		super(CustomAssetManager.themeAtlas.findRegion(region));
		this.region = region;
		// The first construction, or the first after dispose, creates the shared grid and list.
		if (grid == null) {
			grid = new SlotImage[SlotsGame.NUM_ROW][SlotsGame.NUM_COL];
			slots = new ArrayList<SlotImage>();
		}
		slots.add(this);
		
		idleDrawable = getDrawable();
		
		// The region name must match a Slot constant ignoring case, or valueOf throws
		// IllegalArgumentException. Upper-casing is locale-free, so "item1" gives ITEM1 everywhere.
		slot = Slot.valueOf(region.toUpperCase(Locale.ENGLISH));
		TextureAtlas animationAtlas = null;
		TextureRegionDrawable[] frames;
		// Each animation frame is shown for 0.2 seconds.
		float frame_duration = 0.2f;
		switch (slot) {
		case WILD:
			switch (SlotsGame.getInstance().theme) {
			case MYSTERY_LAND:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME1_WILD.getObject();
				break;
			case UNDERWATER:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME2_WILD.getObject();
				break;
			case THEME3:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME3_WILD.getObject();
				break;
			default:
				break;
			}
			break;
		case BONUS:
			switch (SlotsGame.getInstance().theme) {
			case MYSTERY_LAND:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME1_BONUS.getObject();
				break;
			case UNDERWATER:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME2_BONUS.getObject();
				break;
			case THEME3:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME3_BONUS.getObject();
				break;
			default:
				break;
			}
			break;
		case SCATTER:
			switch (SlotsGame.getInstance().theme) {
			case MYSTERY_LAND:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME1_SCATTER.getObject();
				break;
			case UNDERWATER:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME2_SCATTER.getObject();
				break;
			case THEME3:
				animationAtlas = CustomAssetManager.GameAsset.PACK_THEME3_SCATTER.getObject();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Frames play in the order the atlas returns its regions.
		if (animationAtlas != null) {
			Array<AtlasRegion> regions = animationAtlas.getRegions();
			frames = new TextureRegionDrawable[regions.size];
			int i = 0;
			for (TextureRegion frameRegion : regions) {
				frames[i++] = new TextureRegionDrawable(frameRegion);
			}
			anim = new CustomAnimation(frame_duration, frames);
		}
	}
	
	public Slot getSlot() {
		return slot;
	}

	public static void updateGrid() {
		// update the grid array
		for (SlotImage slot: slots) {
			// The column comes from the parent's x and the row from this image's own y; rounding
			// absorbs small float drift before integer division.
			int x = Math.round(slot.getParent().getX()), y = Math.round(slot.getY());
			// Integer division maps a coordinate in [0, SLOT_SIZE) to cell 0; images outside
			// columns 0 to 4 or rows 0 to 2 are skipped. Example: y equal to 0 gives row 2 - 0 =
			// 2, the bottom row.
			if (x / SlotsGame.SLOT_SIZE <= 4 && y / SlotsGame.SLOT_SIZE <= 2 && x >= 0 && y >= 0)
				grid[2-(y / SlotsGame.SLOT_SIZE)][x / SlotsGame.SLOT_SIZE] = slot;
		}
		
		// print the grid for debugging on console
		for (int i = 0; i < SlotsGame.NUM_ROW; i++) {
			for (int j = 0; j < SlotsGame.NUM_COL; j++) {
				System.out.print(grid[i][j].region + " ");
			}
			System.out.println();
		}
	}
	
	/**
	 * Coordinate x selects the grid row and y the column; only WILD images on a winning line are
	 * animated.
	 */
	public static int evaluate(Coordinate[] payline) {
		ArrayList<Slot> line = new ArrayList<Slot>();
		for (Coordinate coord : payline) {
			line.add(grid[coord.x][coord.y].slot);
		}
		EvaluateResult result = Slot.evaluate(line);
		if (result.winAmount > 0) {
			for (Coordinate coord: payline) {
				if (grid[coord.x][coord.y].slot == Slot.WILD)
					grid[coord.x][coord.y].animate();
			}
		}
		
		return result.winAmount;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// statetime accumulates real frame time, so playback speed does not depend on frame rate.
		if (animate) {
			statetime+=delta;
			setDrawable(anim.getKeyFrame(statetime));
	
			// On finishing, the flag is cleared and the still image is restored, so the last
			// animation frame does not stay on screen.
			if (anim.isAnimationFinished(statetime)) {
				animate = false;
				setDrawable(idleDrawable);
			}
		}
	}
	
	/**
	 * Resetting statetime makes a repeat win replay from the first frame.
	 */
	private void animate() {
		if (anim != null) {
			statetime = 0;
			animate = true;
		}
	}
	
	/**
	 * The whole grid is flattened row by row, so scatters count wherever they sit, unlike
	 * paylines.
	 */
	public static int evaluateScatter() {
		ArrayList<Slot> line = new ArrayList<Slot>();
		for (SlotImage[] s : grid) {
			for (SlotImage i : s) {
				line.add(i.slot);
			}
		}
		int retValue = Slot.evaluateScatter(line);
		if (retValue > 0) {
			for (SlotImage[] s : grid) {
				for (SlotImage i : s) {
					if (i.slot == Slot.SCATTER) {
						i.animate();
					}
				}
			}
		}
		
		return retValue;
	}
	
	/**
	 * Same flattening as evaluateScatter, but scored by Slot.evaluateBonus and animating BONUS
	 * images.
	 */
	public static int evaluateBonus() {
		ArrayList<Slot> line = new ArrayList<Slot>();
		for (SlotImage[] s : grid) {
			for (SlotImage i : s) {
				line.add(i.slot);
			}
		}
		int retValue = Slot.evaluateBonus(line);
		if (retValue > 0) {
			for (SlotImage[] s : grid) {
				for (SlotImage i : s) {
					if (i.slot == Slot.BONUS) {
						i.animate();
					}
				}
			}
		}
		
		return retValue;
	}
	
	/**
	 * Instances already built keep their drawables; only the shared lookup state is dropped.
	 */
	public static void dispose() {
		grid = null;
		slots = null;
	}
}
