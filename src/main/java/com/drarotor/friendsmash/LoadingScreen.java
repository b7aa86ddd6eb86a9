/*
 * Shows a progress bar while assets load and the user's data is fetched over the network, then
 * hands control to the game once both are done. The constructor builds the stage and fires the
 * user-data and purchase requests. Network callbacks only set flags, and render turns those flags
 * into visible changes. The bar is a 290-wide image inside a clipped table whose width is tweened
 * to 290 times the load progress. When assets are done and a response has succeeded, render queues
 * a final tween followed by a single call to loadingComplete.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarotor.friendsmash.popup.Popup;
import com.drarotor.friendsmash.popup.PopupListener;
import com.drarotor.friendsmash.slots.network.NetworkConnectivityListener;
import com.drarotor.friendsmash.slots.network.NetworkTaskUtility;

public class LoadingScreen implements Screen, NetworkConnectivityListener,PopupListener
{
	Camera camera;
    boolean muted = false;
    final SLGame game;
    Stage stage;
    Label loadingLabel,loadingPercent;
    Table table;
    private boolean isNetworkConnected = false;
    private Popup errorPopup;
    private Image green;    
    private boolean showErrorPopup = false;
    private boolean completionQueued = false;
    private Texture greenTex, blackTex, iconTex;
    public LoadingScreen(final SLGame gam)
    {
        game = gam;
        stage = new Stage(GameBoard.VIRTUAL_WIDTH,GameBoard.VIRTUAL_HEIGHT, false);
        table = new Table();       
        table.setPosition((GameBoard.VIRTUAL_WIDTH/2.f)-130.f, 98.f);
        // The table starts 10 wide and clips its child, so only that much of the green bar shows;
        // widening the table reveals more of it.
        table.setSize(10.f, 60.f);
        table.setClip(true);
        greenTex = new Texture(Gdx.files.internal("images/progressbar.png"));
        greenTex.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        green = new Image(greenTex);
        green.setSize(290.f,60.f);
        Image black = new Image(blackTex = new Texture(Gdx.files.internal("images/progressbarForm.png")));
        black.setPosition((GameBoard.VIRTUAL_WIDTH/2.f)-130.f-10.f,100);
        Image icon = new Image(iconTex = new Texture(Gdx.files.internal("128.png")));
        icon.setPosition((GameBoard.VIRTUAL_WIDTH/2.f)-icon.getWidth()/2.f,200);
        stage.addActor(icon);
        stage.addActor(black);
        table.addActor(green);
        stage.addActor(table);
        // The popup is built up front and hidden, with this screen as its listener, so a failed
        // response only has to make it visible.
        errorPopup = Popup.getConnectionErrorPopup(this, NetworkTaskUtility.GET_USER_DATA);
        errorPopup.setVisible(false);
        stage.addActor(errorPopup);
        NetworkTaskUtility.getUserData(this);
        NetworkTaskUtility.getSamsungPurchases(this, SLGame.mainActivity);
    }   

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Frame time is capped at 1/30 s so a long stall does not make the tweens jump.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
        // onResponse only raises a flag, and the popup is shown here during the frame. Clearing
        // the flag makes each failure show it once.
        if(showErrorPopup)
        {
        	errorPopup.setVisible(true);
        	errorPopup.enableRetry();
        	showErrorPopup = false;
        }
        // Both conditions are needed: assets fully loaded and a successful network response. The
        // completion is queued once; the frames after it only play the bar's last tween.
        if (!completionQueued && SLGame.assetManager.update() && isNetworkConnected) {
            completionQueued = true;
			table.addAction(Actions.sequence(Actions.sizeTo(290.f,table.getHeight(),0.1f),new RunnableAction() {				
				@Override
				public void run() {
					game.loadingComplete();					
				}
			}));            
        } else if (!completionQueued) {
            // Until completion, each frame adds a new tween toward the current progress; for
            // example, progress 0.5 widens the table toward 145.
            updateProgress(SLGame.assetManager.getProgress());
        }
    }

    @Override
    public void resize(int width, int height) 
    {
    }
    @Override
    public void show()
    {
        Gdx.input.setInputProcessor(stage);
    }
    @Override
    public void hide()
    {        
    }
    @Override
    public void pause()
    {        
    }
    @Override
    public void resume() 
    {        
    }
    @Override
    public void dispose()
    {
        // Releases the stage and the three textures this screen created.
        stage.dispose();
        greenTex.dispose();
        blackTex.dispose();
        iconTex.dispose();
    }

	public void updateProgress(float progress)
    {        
		// Progress is expected in 0..1. Only the width changes, and the table keeps its height.
		table.addAction(Actions.sizeTo(290.f*progress,table.getHeight(),0.2f));
    }
	
	@Override
	public void onResponse(boolean isSuccessful, int apiCode) {
		// Each response overwrites the flag, so with the two requests sent from the constructor,
		// the latest one to arrive decides whether loading can complete.
		isNetworkConnected = isSuccessful;
		if (!isSuccessful) {
			showErrorPopup = true;
		} 
	}

	@Override
	public void closeMenu() {		
	}

	@Override
	public void retry(int apiCode) {
		// Re-issues the request for the given code with this screen as the callback, so its answer
		// comes back through onResponse.
		NetworkTaskUtility.retry(apiCode, this);		
	}
}
