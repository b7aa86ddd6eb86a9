/*
 * Tiles of the picture puzzle, kept in one static list whose order is the order they are drawn in.
 * Each tile records its index in that list at creation as its solved position. Tapping one tile
 * selects it at half opacity. Tapping a second swaps the two in the list, redraws the board
 * through PicturePuzzle.reload and checks whether every tile is back at its own index. reset
 * empties the list between rounds so that the next tiles count their positions from zero.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Collections;

public class SplitImage extends Image
{
	private static SplitImage lastSelected;
	private static ArrayList<SplitImage> splitImages;
	private int position;

	public SplitImage(TextureRegion region)
	{
		super(region);
		if(splitImages == null)
		{
			splitImages = new ArrayList<SplitImage>();
		}
		splitImages.add(this);
		position = splitImages.size() - 1;
		initiateListener();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}

	private void initiateListener()
	{
		this.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				boolean consumed = true;
				// Once the round is over, touches are left unhandled.
				if(SLGame.myGame.picturePuzzle.gameOver)
				{
					consumed = false;
				}
				else if(lastSelected == null)
				{
					lastSelected = SplitImage.this;
					lastSelected.setColor(1.f, 1.f, 1.f, 0.5f);
				}
				else
				{
					lastSelected.setColor(1.f, 1.f, 1.f, 1.f);
					// Tapping the selected tile again swaps it with itself, so it is simply
					// deselected.
					Collections.swap(splitImages, splitImages.indexOf(lastSelected), splitImages.indexOf(SplitImage.this));
					lastSelected = null;
					SLGame.myGame.picturePuzzle.reload();
					checkGameOver();
				}
				return consumed;
			}
		});
	}

	private static void checkGameOver()
	{
		for(SplitImage image : splitImages)
		{
			// Stops at the first tile away from its solved index, so only a full match ends the
			// round as a win.
			if(image.position != splitImages.indexOf(image))
			{
				return;
			}
		}
		SLGame.myGame.picturePuzzle.gameOver(true);
	}

	public boolean isCorrectPlace()
	{
		return splitImages.indexOf(this) == position;
	}

	public static void scatterImages()
	{
		Collections.shuffle(splitImages);
		SLGame.myGame.picturePuzzle.reload();
	}

	public static ArrayList<SplitImage> getImages()
	{
		if(splitImages == null)
		{
			splitImages = new ArrayList<SplitImage>();
		}
		return splitImages;
	}

	public static void reset()
	{
		if(splitImages != null)
		{
			splitImages.clear();
		}
		lastSelected = null;
	}

}
