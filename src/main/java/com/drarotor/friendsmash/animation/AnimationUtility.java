/*
 * Builds, for each of eight bird colours, a two-frame open animation and a two-frame close
 * animation from the shared animation atlas, and maps any non-negative integer onto one of those
 * colours.
 */
package com.drarotor.friendsmash.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.drarotor.friendsmash.utility.CustomAssetManager;

public class AnimationUtility {
	public enum Colors{
		BLUE,
		GREEN,
		GREY,
		ORANGE,
		PINK,
		PURPLE,
		RED,
		YELLOW;
		
		private Animation closeAnimation;
		private Animation openAnimation;
		/**
		 * Runs once per constant when Colors is first used, so the atlas is fetched at that
		 * moment; frame names come from the lowercased constant, e.g. "bird_blue_open1", each
		 * frame lasting 0.1 seconds.
		 */
		Colors(){
			TextureAtlas atlas = CustomAssetManager.GameAsset.ANIM.getObject();
			String name =  toString().toLowerCase();
			closeAnimation = new Animation(0.1f, atlas.findRegion("bird_" + name +"_close1"), atlas.findRegion("bird_"+name+"_close2"));
			openAnimation = new Animation(0.1f, atlas.findRegion("bird_"+name+"_open1"), atlas.findRegion("bird_"+name+"_open2"));
		}
		public Animation getOpenAnimation(){
			return openAnimation;
		}
		public Animation getCloseAnimation(){
			return closeAnimation;
		}
		
		/**
		 * Wraps the index by the eight constants, e.g. 10 % 8 = 2 gives GREY; a negative index
		 * leaves a negative remainder, which the array lookup rejects.
		 */
		public static Colors fromIndex(int index){
			Colors[] colorArray = Colors.values();
			int i = index%colorArray.length;
			return Colors.values()[i];
		}
	}

}
