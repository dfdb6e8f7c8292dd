/*
 * Adds a destroy call and a music loop mode setter to the common playing controller.
 */
package com.mivaro.player.icontroller;

public interface IQQMusicPlayingController extends IPlayingController {
    void destroy();

    void setMusicLoopMode(int loopMode);
}
