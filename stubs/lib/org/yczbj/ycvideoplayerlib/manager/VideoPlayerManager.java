// Stand-in for YCVideoPlayer (org.yczbj.ycvideoplayerlib), not served here: only the members this app calls.
package org.yczbj.ycvideoplayerlib.manager;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/** Tracks the player set up last. */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    private VideoPlayer current;

    public static VideoPlayerManager instance() {
        return INSTANCE;
    }

    public void setCurrentVideoPlayer(VideoPlayer player) {
        current = player;
    }

    public void releaseVideoPlayer() {
        current = null;
    }

    /** Players here are never full screen, so back is never taken. */
    public boolean onBackPressed() {
        return false;
    }
}
