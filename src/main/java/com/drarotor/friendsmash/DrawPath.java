/*
 * Lets the player trace a path with one finger. Touches and drags of the first pointer are
 * converted to stage coordinates and passed to Point.addPoint with the table. Each frame, the
 * points from Point.getPoints are joined by straight segments drawn with a ShapeRenderer over the
 * stage. dispose calls Point.dispose and then frees the renderer, texture and stage.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

public class DrawPath implements Screen {
    private static final int RADIUS = 8;
    private ShapeRenderer shapeRenderer;
    private Texture texture;
    final SLGame game;
    Camera camera;
    Stage stage;
    boolean muted = false;
    Table table;
    Label loadingLabel, loadingPercent;

    public DrawPath(SLGame game) {
        this.game = game;

        // Paints a filled green circle of radius 8 into a 16 by 16 pixmap; once the texture is
        // made from it, the pixmap is disposed.
        Pixmap pixmap = new Pixmap(RADIUS * 2, RADIUS * 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 1, 0, 1);
        pixmap.fillCircle(RADIUS, RADIUS, RADIUS);

        shapeRenderer = new ShapeRenderer();
        this.texture = new Texture(pixmap);
        pixmap.dispose();

        table = new Table();
        table.setFillParent(true);

        stage = new Stage(GameBoard.VIRTUAL_WIDTH, GameBoard.VIRTUAL_HEIGHT, false) {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Only the first finger adds points, so a second touch cannot splice a jump into
                // the path.
                if(pointer == 0) {
                    Vector2 location = new Vector2(screenX, screenY);
                    // Screen y grows downward; the conversion yields the 800 by 480 virtual stage
                    // coordinates in which the points are stored.
                    location = stage.screenToStageCoordinates(location);
                    Point.addPoint(table, (int)location.x, (int)location.y);
                }

                // Events still reach the stage so its actors receive them.
                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                if(pointer == 0) {
                    Vector2 location = new Vector2(screenX, screenY);
                    location = stage.screenToStageCoordinates(location);
                    Point.addPoint(table, (int)location.x, (int)location.y);
                }

                return super.touchDragged(screenX, screenY, pointer);
            }

            @Override
            public void draw() {
                super.draw();
            }
        };
        stage.addActor(table);

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        ArrayList<Point> points = Point.getPoints();

        // connect consecutive touch points with line segments
        Point prevPoint = null;
        // The first point only seeds prevPoint, so n points give n - 1 segments, and zero or one
        // point draws nothing.
        for(Point point : points) {
            if(prevPoint == null) {
                prevPoint = point;
                continue;
            }
            shapeRenderer.line(prevPoint.getxCoordinate(), prevPoint.getyCoordinate(),
                    point.getxCoordinate(), point.getyCoordinate());
            prevPoint = point;
        }
        shapeRenderer.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // The stage is the input processor, so its touch overrides above receive all input.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        Point.dispose();
        shapeRenderer.dispose();
        texture.dispose();
        stage.dispose();
    }
}
