/*
 * Keeps a 4 by 4 board of numbered tiles in static state shared by every tile and carries out the
 * slide-and-merge moves. Each new Tile takes a random empty cell, records itself in allTiles and
 * joins the screen's table through TwoZeroFourEight.getInstance(), so that screen must exist
 * first. A move updates the grid at once while queuing animations, refreshes the empty-cell list,
 * spawns one tile if anything moved, then clears merge flags and checks for game over.
 * initializeGame detaches every tile and nulls the statics so the next constructor rebuilds them.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.drarotor.friendsmash.skin.CustomSkin;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;

public class Tile extends ImageTextButton {

	public static Random random;
	/**
	 * Starts as 2 or 4 and is doubled in place when another tile merges into this one.
	 */
	public int value;
	private static ArrayList<Integer> emptyTiles;
	/**
	 * Indexed as drawn on screen: a larger first index sits lower, a larger second index further
	 * right; null means the cell is empty.
	 */
	public static Tile[][] allTiles;
	/**
	 * Set when this tile absorbed another during the current move, so it cannot merge twice;
	 * updateTiles clears it. A row 2,2,4 moved left becomes 4,4: the 2s merge, and the old 4 then
	 * meets a flagged 4 and stops beside it.
	 */
	public boolean didTransform = false;

	public Tile() {
		super ("", CustomSkin.getInstance(), "score");
		if(random == null)
			random = new Random();
		value = 2;

		// nextInt(10) gives 0..9 and only 8 and 9 pass, so a new tile is a 4 two times in ten.
		if(random.nextInt(10) >7 )value = 4;
		// After initializeGame both statics are null, so the first tile of a game rebuilds them,
		// with all 16 cells empty.
		if(allTiles == null)
			allTiles = (Tile[][]) Array.newInstance(Tile.class, new int[] {4,4});

		if(emptyTiles == null){
			emptyTiles = new ArrayList<>();
			updateEmpty();
		}
		
		// Decodes a random empty-cell code, e.g. 6 gives x = 2, y = 1; removing it keeps the next
		// spawn off this cell. A move only spawns after a slide, which needed a free cell, or a
		// merge, which freed one, so the list is not empty here.
		int index = random.nextInt(emptyTiles.size());
		int position = emptyTiles.get(index);
		int x  = position%4;
		int y = position /4;
		allTiles[x][y] = this;
		emptyTiles.remove(index);

		// 100 units per cell, screen y falling as x grows: x = 2, y = 1 lands at (100, 200).
		setPosition(y * 100, (4 - x) * 100);
		setOrigin(getWidth()/2, getHeight()/2);
		// Grows from 40 by 50 to 90, the size of the background cells the screen draws.
		setSize(40,40);
		updateValue(value);
		TwoZeroFourEight.getInstance().addTile(this);
		addAction(Actions.sizeBy(50, 50, .1f));
	}



	/**
	 * Values 256 to 4096 also unlock the matching achievement each time a merge produces them.
	 */
	private void updateValue(int value) {
		this.value = value;
		setText(String.valueOf(value));
		switch (value) {
		case 2:
			setColor(Color.LIGHT_GRAY);
			break;
		case 4:
			setColor(Color.ORANGE);
			break;
		case 8:
			setColor(new Color(.2f,.8f,.2f,.8f));
			break;
		case 16:
			setColor(new Color(.6f,.9f,.2f,1f));
			break;
		case 32:
			setColor(new Color(.8f,.0f,.4f,.8f));
			break;
		case 64:
			setColor(new Color(.8f,.2f,.2f,.8f));
			break;
		case 128:
			setColor(new Color(.9f,.0f,.0f,1f));
			break;
		case 256:
			setColor(new Color(.33f,.2f,.9f,1f));
			SLGame.mainActivity.unlockAchievement(256);
			break;
		case 512:
			setColor(new Color(.66f, 0, .7f, 1f));
			SLGame.mainActivity.unlockAchievement(512);
			break;
		case 1024:
			setColor(new Color(.8f, .33f , .2f, 1f));
			SLGame.mainActivity.unlockAchievement(1024);
			break;
		case 2048:
			setColor(new Color(.0f,.9f,.1f,1f));
			SLGame.mainActivity.unlockAchievement(2048);
			break;
		case 4096:
			setColor(new Color(.8f,.7f,.2f,1f));
			SLGame.mainActivity.unlockAchievement(4096);
			break;
		}
	}



	/**
	 * Uses code j * 4 + i for allTiles[i][j], the encoding the constructor decodes.
	 */
	private static void updateEmpty() {
		emptyTiles.clear();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if(allTiles[i][j] == null){
					emptyTiles.add(j * 4 + i);
				}
			}
		}
	}
	/**
	 * Each branch scans lines starting at the edge being moved toward, so front tiles settle
	 * before those behind reach them. A tile walks cell by cell: it enters empty cells, merges
	 * into an equal tile not merged this move and stops, else stops.
	 */
	public static void move(Direction direction) {
		if(TwoZeroFourEight.getInstance().isGameOver()) return;
		boolean isAnyTileMoved = false;
		switch (direction) {
		case LEFT:
			for (int j = 0; j < 4; j++) {
				for (int i = 0; i < 4; i++) {
					if(allTiles[j][i] != null){
						final Tile currTile = allTiles[j][i];
						int currX = j;
						int currY = i;
						for (int k = i-1; k >-1; k--) {
							if(allTiles[j][k] == null){
								// One relative moveBy per crossed cell; they run together and
								// their offsets add, so crossing two cells moves 200 units.
								currTile.addAction(Actions.moveBy(-100, 0, .1f));
								allTiles[currX][currY] = null ;
								allTiles[j][k] = currTile;
								currX = j;
								currY = k;
								isAnyTileMoved = true;
							}else if(allTiles[j][k].value == currTile.value && !allTiles[j][k].didTransform){
								// The absorbed tile still animates into the target and leaves the
								// stage only when that action ends; it leaves the grid at once
								// below.
								currTile.addAction(Actions.sequence(Actions.moveBy(-100, 0, .1f), new RunnableAction() {
									@Override
									public void run() {
										currTile.remove();
									}
								}));
								// Points are the new value, taken before doubling: two 8s add 16.
								TwoZeroFourEight.getInstance().updateScore(allTiles[j][k].value * 2);
								allTiles[j][k].updateValue(allTiles[j][k].value*2);
								allTiles[j][k].addAction(Actions.sequence(Actions.sizeBy(-20, -20, .1f), Actions.sizeBy(20, 20, .1f)));
								allTiles[j][k].didTransform = true;
								allTiles[currX][currY] = null ;
								isAnyTileMoved = true;
								break;
							} else break;
						}

					}
				}

			}
			break;
		case RIGHT:
			for (int j = 0; j < 4; j++) {
				for (int i = 3; i > -1; i--) {
					if(allTiles[j][i] != null){
						final Tile currTile = allTiles[j][i];
						int currX = j;
						int currY = i;

						for (int k = i+1; k < 4; k++) {
							if(allTiles[j][k] == null){
								currTile.addAction(Actions.moveBy(100, 0, .1f));
								allTiles[currX][currY] = null ;
								allTiles[j][k] = currTile;
								currX = j;
								currY = k;
								isAnyTileMoved = true;
							}else if(allTiles[j][k].value == currTile.value && !allTiles[j][k].didTransform){
								currTile.addAction(Actions.sequence(Actions.moveBy(100, 0, .1f), new RunnableAction() {
									@Override
									public void run() {
										currTile.remove();
									}
								}));
								TwoZeroFourEight.getInstance().updateScore(allTiles[j][k].value * 2);
								allTiles[j][k].updateValue(allTiles[j][k].value*2);
								allTiles[j][k].addAction(Actions.sequence(Actions.sizeBy(-20, -20, .1f), Actions.sizeBy(20, 20, .1f)));
								allTiles[j][k].didTransform = true;
								allTiles[currX][currY] = null ;
								isAnyTileMoved = true;
								break;
							}else break;
						}
					}
				}

			}
			break;
		case UP:
			for (int j = 0; j < 4; j++) {
				for (int i = 0; i < 4; i++) {
					if(allTiles[i][j] != null){
						final Tile currTile = allTiles[i][j];
						int currX = i;
						int currY = j;
						for (int k = i-1; k >-1; k--) {
							if(allTiles[k][j] == null){
								currTile.addAction(Actions.moveBy(0, 100, .1f));
								allTiles[currX][currY] = null ;
								allTiles[k][j] = currTile;
								currX = k;
								currY = j;
								isAnyTileMoved = true;
							}else if(allTiles[k][j].value == currTile.value && !allTiles[k][j].didTransform){
								currTile.addAction(Actions.sequence(Actions.moveBy(0, 100, .1f), new RunnableAction() {
									@Override
									public void run() {
										currTile.remove();
									}
								}));
								TwoZeroFourEight.getInstance().updateScore(allTiles[k][j].value * 2);
								allTiles[k][j].updateValue(allTiles[k][j].value*2);
								allTiles[k][j].addAction(Actions.sequence(Actions.sizeBy(-20, -20, .1f), Actions.sizeBy(20, 20, .1f)));
								allTiles[k][j].didTransform = true;
								allTiles[currX][currY] = null ;
								isAnyTileMoved = true;
								break;
							} else break;
						}
					}
				}

			}
			break;
		case DOWN:
			for (int j = 0; j < 4; j++) {
				for (int i = 3; i > -1; i--) {
					if(allTiles[i][j] != null){
						final Tile currTile = allTiles[i][j];
						int currX = i;
						int currY = j;
						for (int k = i+1; k < 4; k++) {
							if(allTiles[k][j] == null){
								currTile.addAction(Actions.moveBy(0, -100, .1f));
								allTiles[currX][currY] = null ;
								allTiles[k][j] = currTile;
								currX = k;
								currY = j;
								isAnyTileMoved = true;
							}else if(allTiles[k][j].value == currTile.value && !allTiles[k][j].didTransform){
								currTile.addAction(Actions.sequence(Actions.moveBy(0, -100, .1f), new RunnableAction() {
									@Override
									public void run() {
										currTile.remove();
									}
								}));
								TwoZeroFourEight.getInstance().updateScore(allTiles[k][j].value * 2);
								allTiles[k][j].updateValue(allTiles[k][j].value*2);
								allTiles[k][j].addAction(Actions.sequence(Actions.sizeBy(-20, -20, .1f), Actions.sizeBy(20, 20, .1f)));
								allTiles[k][j].didTransform = true;
								allTiles[currX][currY] = null ;
								isAnyTileMoved = true;
								break;
							}	else break;
						}
					}
				}

			}
			break;
		}
		// Recomputed before spawning so the new tile can land on a cell freed by this move.
		updateEmpty();
		if(isAnyTileMoved)
			new Tile();

		// Runs after the spawn so the check sees the cell it filled.
		updateTiles();
	}

	/**
	 * The game ends only when no cell is empty and no two equal tiles touch. The first pass
	 * compares row neighbours and also clears didTransform; value resets at empty cells and row
	 * ends, so a row 2,4,4,8 clears gameOver at the second 4. Columns are checked only if nothing
	 * was found.
	 */
	private static void updateTiles() {
		if(allTiles == null) return;
		boolean gameOver = true;int value = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				Tile currTile = allTiles[i][j];
				if(currTile == null) value = 0;
				else { 
					if(currTile.value == value)
						gameOver = false;
					value = currTile.value;
					currTile.didTransform = false;
				}	
			}
			value = 0;
		}

		if(emptyTiles.size() > 0)
			gameOver = false;
		if(gameOver){
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					Tile currTile = allTiles[j][i];
					if(currTile == null) value = 0;
					else { 
						if(currTile.value == value)
							gameOver = false;
						value = currTile.value;
					}	
				}
				value = 0;
			}
		}
		if(gameOver)TwoZeroFourEight.getInstance().gameOver();
	}



	/**
	 * Callers must create fresh tiles afterwards; the first one rebuilds both statics.
	 */
	public static void initializeGame() {
		if(allTiles != null)
			for (Tile[] tiles : allTiles) {
				for (Tile tile : tiles) {
					if(tile != null)
						tile.remove();
				}
			}
		
		emptyTiles = null;
		allTiles = null;
	}
}
