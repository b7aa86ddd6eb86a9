/*
 * Collects a trail of touch points, each an Image drawing a small green dot from one shared
 * texture. addPoint keeps a point only if it is the first or lies more than INTERVAL from the last
 * kept one, and positions it so the dot is centred on the touch. The list, the last point and the
 * texture are static. initialize creates them and dispose clears them, after which the next
 * addPoint or getPoints builds them again.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

class Point extends Image
{
	private int	xCoordinate, yCoordinate;
	private static final int RADIUS = 1;
	private static final int INTERVAL = 5;
	public int getxCoordinate()
	{
		return xCoordinate;
	}

	public void setxCoordinate(int xCoordinate)
	{
		this.xCoordinate = xCoordinate;
	}

	public int getyCoordinate()
	{
		return yCoordinate;
	}

	public void setyCoordinate(int yCoordinate)
	{
		this.yCoordinate = yCoordinate;
	}

	private static Texture				texture;
	private static ArrayList<Point>		points;
	private static Point			lastPoint;

	/**
	 * Uses the shared texture, so initialize must have run before a Point is constructed.
	 */
	public Point(int x, int y)
	{
		super(texture);
		xCoordinate = x;
		yCoordinate = y;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean equal = false;
		if(obj != null && obj instanceof Point)
		{
			Point p = (Point) obj;
			if(p.xCoordinate == xCoordinate && p.yCoordinate == yCoordinate)
			{
				equal = true;
			}
		}
		return equal;
	}

	private static double getDistance(Point p1, Point p2)
	{
		return Math.sqrt(Math.pow(p1.xCoordinate - p2.xCoordinate, 2) + Math.pow(p1.yCoordinate - p2.yCoordinate, 2));
	}
	
	
	public static void addPoint(Table table,int x, int y)
	{
		if(points == null)
		{
			initialize();
		}
		Point newPoint = new Point(x, y);
		// Distance is Euclidean: from (0,0), a touch at (3,4) is exactly 5 away and is dropped,
		// while (3,5) is about 5.83 away and is kept.
		if(lastPoint != null && getDistance(newPoint, lastPoint) > INTERVAL)// Check that the point out of the distance of the last one...
		{
			lastPoint = newPoint;			
			points.add(newPoint);
			{
				newPoint.setPosition(x-RADIUS, y-RADIUS);
			}

		}
		else if(lastPoint == null)
		{
			lastPoint = newPoint;
			newPoint.setPosition(x-RADIUS, y-RADIUS);
			points.add(newPoint);
		}
	}

	public static ArrayList<Point> getPoints()
	{
		if(points == null)
		{
			initialize();
		}
		return points;
	}

	public static void dispose()
	{
		lastPoint = null;
		points = null;
		if(texture != null)
		{
			texture.dispose();
		}
	}
	
	public static void initialize() {
		// A 2x2 RGBA pixmap holds the radius-1 circle, and it is freed once copied into the
		// texture.
		Pixmap pixmap = new Pixmap(RADIUS*2,RADIUS*2, Pixmap.Format.RGBA8888);
		pixmap.setColor(0,1,0,1);
		pixmap.fillCircle(RADIUS, RADIUS, RADIUS);
		texture = new Texture(pixmap);
		pixmap.dispose();
		points = new ArrayList<Point>();
	}
}
