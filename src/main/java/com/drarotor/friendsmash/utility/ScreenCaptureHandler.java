/*
 * Callback that saves a screenshot to a file, given the new and previous sizes.
 */
package com.drarotor.friendsmash.utility;

import com.badlogic.gdx.files.FileHandle;

public interface ScreenCaptureHandler {
    void saveScreenshot(FileHandle file, int width, int height, int oldWidth, int oldheight);
}
