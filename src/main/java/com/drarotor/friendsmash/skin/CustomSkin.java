/*
 * A lazily created singleton libGDX Skin registers fonts, drawables and widget styles under string
 * names so that UI code can look them up. The private constructor only sets the game language from
 * the device locale and registers the "default" font and label style. initiate() must be called on
 * that instance afterwards: it loads textures and fonts from CustomAssetManager and builds the
 * button, label and text field styles, several of which read the "default" font and the "white"
 * texture. Names such as "default", "small", "score", "smaller" and "paylinebutton" are reused
 * across different resource types, which Skin stores apart by class. getInstance creates the
 * instance on demand, and dispose and disposeSkin clear it.
 */
package com.drarotor.friendsmash.skin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.text.UiText;
import com.drarotor.friendsmash.utility.CustomAssetManager;

import java.util.Locale;

public class CustomSkin extends Skin {

	/**
	 * Holds the shared instance. It stays null until getInstance or forceCreate runs, and dispose
	 * or disposeSkin resets it to null.
	 */
	private static CustomSkin mySkin = null;


	/**
	 * These static drawables are assigned only inside initiate(), so they are null until that
	 * method has run.
	 */
	public static Drawable buttonImageDrawable,buttonImageDrawableDown;
	public static Drawable backgroundDrawable;
	public static NinePatchDrawable shareDrawable,playDrawable,shareDrawableDown,playDrawableDown;

	/*
	 * Creates the default font and label style; if the language set on the device is Arabic then the language of the game is set to Arabic
	 */

	private CustomSkin(){
		// The language code is compared without regard to case. Only "ar" changes UiText.language;
		// any other locale leaves the current value untouched.
		if(getLocaleCode().equalsIgnoreCase("ar")){
			UiText.language=UiText.LANGUAGE.ARABIC;
		}

		
		
		// The font comes from the asset manager, so its assets must already be loaded before the
		// first getInstance call.
		BitmapFont myFont=CustomAssetManager.GameAsset.FONT_48.getObject();

			// Linear filtering smooths the glyph texture when text is drawn at a scale other than
			// its native size.
			myFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// Registering the font as "default" is what lets getFont("default") resolve here and
			// throughout initiate().
			this.add("default", myFont);				
		

		LabelStyle defaultStyle=new LabelStyle();
		defaultStyle.font=this.getFont("default");
		defaultStyle.fontColor=Color.WHITE;
		this.add("default", defaultStyle);
	}

	/*
	 * Get the language code of the device's default locale. 
	 */
	public String getLocaleCode(){
		// Returns the bare language part of the default locale, for example "ar" on a device set
		// to Arabic.
		return Locale.getDefault().getLanguage();
	}

	public static  TextureAtlas.AtlasRegion getRandomIcon(){

		return null;
	}
	
	public static TextureAtlas.AtlasRegion appBackground;
	public static TextureAtlas.AtlasRegion buttonImage,buttonImageDown,tickMark;

	/**
	 * Builds every style beyond the defaults set up in the constructor. Calling it a second time
	 * rebuilds the objects and re-registers them under the same names, replacing the earlier
	 * entries of each type.
	 */
	public void initiate(){
		//Setting the global background for the game.
		appBackground=CustomAssetManager.GameAsset.BACKGROUND_IMAGE.getObject();
		appBackground.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		backgroundDrawable = new SpriteDrawable(new Sprite(appBackground));

		//Setting Images for Buttons
		buttonImage=CustomAssetManager.GameAsset.button_small.getObject();
		// The pressed region is the same button_small asset as the normal one, so the pressed look
		// comes only from the GRAY tint applied below.
		buttonImageDown=CustomAssetManager.GameAsset.button_small.getObject();

		//Converting them to Drawable
		buttonImageDrawable=(new Image((TextureRegion) CustomAssetManager.GameAsset.button_big.getObject())).getDrawable();
		// No split sizes are given, so the whole region scales as a single patch. The DARK_GRAY
		// tint yields the pressed variant.
		final NinePatch button_patch=new NinePatch((TextureRegion) CustomAssetManager.GameAsset.button_big.getObject());
		button_patch.setColor(Color.DARK_GRAY);

		buttonImageDrawableDown=new NinePatchDrawable(button_patch);


		BitmapFont bigFont = CustomAssetManager.GameAsset.FONT_144.getObject();
		BitmapFont smallFont = CustomAssetManager.GameAsset.FONT_36.getObject();
		BitmapFont smallerFont = CustomAssetManager.GameAsset.FONT_24.getObject();

		bigFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		smallFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		smallerFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Registering the font under "smaller" lets the text field style fetch it by name. The
		// label style also named "smaller" does not collide with it, because Skin keys its entries
		// by type.
		this.add("smaller", smallerFont);
		//Setting default white color
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		// This builds a 1x1 white texture that later gets tinted, for example into the black
		// text-field cursor, or used untinted as the score background.
		pixmap.setColor(new Color(Color.WHITE));
		pixmap.fill();
		this.add("white", new Texture(pixmap));
		// The Texture has already uploaded the pixels, so the pixmap can be released here.
		pixmap.dispose();
		Color mycolor=new Color(1,1,1,1);

		//Creating a default button for the game.
		NinePatch buttonImagePatch=new NinePatch(buttonImage, 40, 40, 5, 5);
		// The splits are left 40, right 40, top 5 and bottom 5 pixels. The corners keep their size
		// while the centre stretches to fit the text.
		NinePatch buttonImagePatchDown=new NinePatch(buttonImageDown, 40, 40, 5, 5);
		buttonImagePatchDown.setColor(Color.GRAY);
		NinePatchDrawable buttonDrawable=new NinePatchDrawable(buttonImagePatch);
		NinePatchDrawable buttonDrawableDown=new NinePatchDrawable(buttonImagePatchDown);
		// These overrides set the horizontal content padding to 30 instead of the 40-pixel split,
		// so button text sits closer to the edges.
		buttonDrawable.setLeftWidth(30);
		buttonDrawable.setRightWidth(30);
		buttonDrawableDown.setLeftWidth(30);
		buttonDrawableDown.setRightWidth(30);
		// up and checked share the normal look, while down, over and disabled all show the gray
		// pressed drawable.
		TextButtonStyle defaultStyle=new TextButtonStyle();
		defaultStyle.up=buttonDrawable;
		defaultStyle.down=buttonDrawableDown;
		defaultStyle.checked=buttonDrawable;
		defaultStyle.over=buttonDrawableDown;
		defaultStyle.font=this.getFont("default");
		defaultStyle.fontColor=mycolor;
		defaultStyle.disabled=buttonDrawableDown;

		this.add("default", defaultStyle);


		// The same drawable is used for all four states, so this button shows no visual change
		// when it is pressed or disabled.
		NinePatch bird_patch=new NinePatch(CustomAssetManager.atlas.findRegion("bird1"));
		NinePatchDrawable bird_DRAWABLE=new NinePatchDrawable(bird_patch);
		ImageButtonStyle imgStyleButton=new ImageButtonStyle();
		imgStyleButton.checked=bird_DRAWABLE;
		imgStyleButton.down=bird_DRAWABLE;
		imgStyleButton.up=bird_DRAWABLE;
		imgStyleButton.disabled=bird_DRAWABLE;

		this.add("bird", imgStyleButton);

		//Adding the label styles 
		LabelStyle veryBiglabelStyle = new LabelStyle();
		veryBiglabelStyle.font=bigFont;
		veryBiglabelStyle.fontColor=mycolor;
		this.add("veryBig", veryBiglabelStyle);

		LabelStyle smalllabelStyle = new LabelStyle();
		smalllabelStyle.font=smallFont;
		smalllabelStyle.fontColor=mycolor;
		this.add("small", smalllabelStyle);

		LabelStyle smallerlabelStyle = new LabelStyle();
		smallerlabelStyle.font=smallerFont;
		smallerlabelStyle.fontColor=new Color(1, 1, 1, 1);
		this.add("smaller", smallerlabelStyle);

		// "small_red" and "red" are built identically: the 36-size font in a dark red of (0.7, 0,
		// 0, 1).
		LabelStyle smalllabelStyleRed = new LabelStyle();
		smalllabelStyleRed.font=smallFont;
		smalllabelStyleRed.fontColor=new Color(0.7f,0,0,1);
		this.add("small_red", smalllabelStyleRed);

		LabelStyle redlabelStyle = new LabelStyle();
		redlabelStyle.font=smallFont;
		redlabelStyle.fontColor=new Color(0.7f,0,0,1);
		this.add("red", redlabelStyle);

		//Default text field style
		NinePatch patch = new NinePatch((TextureRegion) CustomAssetManager.GameAsset.TEXT.getObject());
		// The same bar patch serves as the text field background and, through a tinted copy, as
		// the selection highlight.
		NinePatchDrawable barDrawable = new NinePatchDrawable(patch);
		TextFieldStyle textFieldStyle = new TextFieldStyle();
		textFieldStyle.font = this.getFont("smaller");
		// newDrawable makes a tinted copy of the "white" texture. A black tint on the 1x1 white
		// pixel gives a black cursor.
		textFieldStyle.cursor = this.newDrawable("white", Color.BLACK);
		textFieldStyle.fontColor = new Color(Color.BLACK);
		textFieldStyle.selection = this.newDrawable(barDrawable, Color.LIGHT_GRAY);
		textFieldStyle.background = barDrawable;
		this.add("default", textFieldStyle);


		//ImageTextButton for the default
		ImageTextButtonStyle defaultImgTxtStyle = new ImageTextButtonStyle();
		defaultImgTxtStyle.up = buttonDrawable;
		defaultImgTxtStyle.down = buttonDrawableDown;
		defaultImgTxtStyle.checked = buttonDrawable;
		defaultImgTxtStyle.over = buttonDrawableDown;
		defaultImgTxtStyle.font =  this.getFont("default");
		defaultImgTxtStyle.fontColor = mycolor;
		defaultImgTxtStyle.disabled = buttonDrawableDown;
		this.add("default", defaultImgTxtStyle);
		
		//ImageTextButton with the smaller font
		ImageTextButtonStyle defaultImgTxtStyleSmall = new ImageTextButtonStyle();
		defaultImgTxtStyleSmall.up = buttonDrawable;
		defaultImgTxtStyleSmall.down = buttonDrawableDown;
		defaultImgTxtStyleSmall.checked = buttonDrawable;
		defaultImgTxtStyleSmall.over = buttonDrawableDown;
		defaultImgTxtStyleSmall.font =  smallerFont;
		defaultImgTxtStyleSmall.fontColor = mycolor;
		defaultImgTxtStyleSmall.disabled = buttonDrawableDown;
		this.add("small", defaultImgTxtStyleSmall);
		
		// "mute" and "checked" are configured identically. They differ from the default image-text
		// style only in that the checked state shows the pressed drawable, so a toggled button
		// stays looking pressed.
		ImageTextButtonStyle muteImgTxtStyle = new ImageTextButtonStyle();
		muteImgTxtStyle.up = buttonDrawable;
		muteImgTxtStyle.down = buttonDrawableDown;
		muteImgTxtStyle.checked = buttonDrawableDown;
		muteImgTxtStyle.over = buttonDrawableDown;
		muteImgTxtStyle.font =  this.getFont("default");
		muteImgTxtStyle.fontColor = mycolor;
		muteImgTxtStyle.disabled = buttonDrawableDown;
		this.add("mute", muteImgTxtStyle);
		
		ImageTextButtonStyle checkedMuteImgTxtStyle = new ImageTextButtonStyle();
		checkedMuteImgTxtStyle.up = buttonDrawable;
		checkedMuteImgTxtStyle.down = buttonDrawableDown;
		checkedMuteImgTxtStyle.checked = buttonDrawableDown;
		checkedMuteImgTxtStyle.over = buttonDrawableDown;
		checkedMuteImgTxtStyle.font =  this.getFont("default");
		checkedMuteImgTxtStyle.fontColor = mycolor;
		checkedMuteImgTxtStyle.disabled = buttonDrawableDown;
		this.add("checked", checkedMuteImgTxtStyle);

		//Imagebutton
		NinePatch playPatch=new NinePatch(CustomAssetManager.atlas.findRegion("play"));
		NinePatchDrawable playDrawable=new NinePatchDrawable(playPatch);
		ImageButtonStyle playButtonStyle=new ImageButtonStyle();
		playButtonStyle.checked=playDrawable;
		playButtonStyle.up=playDrawable;
		// newDrawable returns a gray-tinted copy for the pressed state and leaves the normal
		// drawable unchanged.
		playButtonStyle.down=this.newDrawable(playDrawable, new Color(Color.GRAY));
		this.add("play", playButtonStyle);


		//Imagebutton
		NinePatch scorePatch=new NinePatch(CustomAssetManager.atlas.findRegion("score"));
		NinePatchDrawable scoreDrawable=new NinePatchDrawable(scorePatch);
		ImageButtonStyle scoreButtonStyle=new ImageButtonStyle();
		scoreButtonStyle.checked=scoreDrawable;
		scoreButtonStyle.up=scoreDrawable;
		scoreButtonStyle.down=this.newDrawable(scoreDrawable, new Color(Color.GRAY));
		this.add("score", scoreButtonStyle);

		//Imagebutton
		NinePatch sharePatch=new NinePatch(CustomAssetManager.atlas.findRegion("share"));
		NinePatchDrawable shareDrawable=new NinePatchDrawable(sharePatch);
		ImageButtonStyle shareButtonStyle=new ImageButtonStyle();
		shareButtonStyle.checked=shareDrawable;
		shareButtonStyle.up=shareDrawable;
		shareButtonStyle.down=this.newDrawable(shareDrawable, new Color(Color.GRAY));
		this.add("share", shareButtonStyle);

		//Imagebutton
		NinePatch ratePatch=new NinePatch(CustomAssetManager.atlas.findRegion("rate"));
		NinePatchDrawable rateDrawable=new NinePatchDrawable(ratePatch);
		ImageButtonStyle rateButtonStyle=new ImageButtonStyle();
		rateButtonStyle.checked=rateDrawable;
		rateButtonStyle.up=rateDrawable;
		rateButtonStyle.down=this.newDrawable(rateDrawable, new Color(Color.GRAY));
		this.add("rate", rateButtonStyle);

		//ImageTextButtons for VideoImage's play and share
		this.add("playbutton", new ImageTextButtonStyle(getDrawableFromRegion(CustomAssetManager.atlas.findRegion("playbutton")), null, null, this.getFont("default")));
		this.add("sharebutton", new ImageTextButtonStyle(getDrawableFromRegion(CustomAssetManager.atlas.findRegion("share_small")), null, null, this.getFont("default")));
		
		//ImageTextButton for the score
		ImageTextButtonStyle scoreTxtStyle = new ImageTextButtonStyle();
		scoreTxtStyle.font =  this.getFont("default");
		scoreTxtStyle.fontColor = Color.WHITE;
		// Every state uses the same untinted 1x1 white drawable, stretched to the button's size.
		scoreTxtStyle.checked=this.getDrawable("white");
		scoreTxtStyle.up=this.getDrawable("white");
		scoreTxtStyle.down=this.getDrawable("white");
		this.add("score", scoreTxtStyle);
		
		
		NinePatch paylinebuttonpatch=new NinePatch(CustomAssetManager.atlas.findRegion("payline_number"));
		NinePatchDrawable paylineButtonDrawable=new NinePatchDrawable(paylinebuttonpatch);
		ImageTextButtonStyle paylineButtonStyle=new ImageTextButtonStyle();
		paylineButtonStyle.checked=paylineButtonDrawable;
		// NinePatch(patch, color) makes a tinted copy. In this style up and disabled appear gray,
		// while checked and down show the full-colour patch.
		paylineButtonStyle.up=new NinePatchDrawable(new NinePatch(paylinebuttonpatch, Color.GRAY));
		paylineButtonStyle.down=paylineButtonDrawable;
		paylineButtonStyle.disabled=new NinePatchDrawable(new NinePatch(paylinebuttonpatch, Color.GRAY));
		paylineButtonStyle.font=smallerFont;
		paylineButtonStyle.fontColor=new Color(Color.WHITE);
		
		this.add("paylinebutton", paylineButtonStyle);
		// The payline drawables are also registered on their own, so widgets can fetch them with
		// getDrawable. The "paylinebutton" drawable coexists with the style of the same name.
		this.add("paylinebuttonchecked",paylineButtonDrawable,Drawable.class);
		this.add("paylinebutton",new NinePatchDrawable(new NinePatch(paylinebuttonpatch, Color.GRAY)),Drawable.class);
	}


	public static void disposeSkin(){
		// This only drops the reference and disposes no resources. The next getInstance builds a
		// new skin whose initiate() has not run.
		mySkin = null;
	}

	public static CustomSkin getInstance() {
		// The instance is built on first use. initiate() is not called here, so callers must call
		// it before using the extra styles.
		if(mySkin == null) {
			mySkin = new CustomSkin(); 
		}
		return mySkin; 
	}

	public static void forceCreate() {
		// This always builds a fresh instance. The previous one is dropped without dispose being
		// called on it.
		mySkin =  new CustomSkin(); 
	}

	@Override
	public void dispose(){
		// Skin.dispose releases the disposable resources it holds. Clearing the reference
		// afterwards makes getInstance build a new skin.
		super.dispose();
		mySkin = null;
	}

	public static Drawable getDrawableFromRegion(TextureRegion region) {
		// This wraps the region without a tint and without registering it in any skin.
		return new TextureRegionDrawable(region);

	}
	
	public static Drawable getDrawableFromRegion(TextureRegion region,Color tint) {
		// The call goes through getInstance, so it may create the singleton. newDrawable returns a
		// tinted copy and leaves the region's own drawable untouched.
		return getInstance().newDrawable(new TextureRegionDrawable(region),tint);

	}

}
