// Stand-in for YCVideoPlayer (org.yczbj.ycvideoplayerlib), not served here: only the members this app calls.
// It holds the controller view and the address set up; there is no playback here.
package org.yczbj.ycvideoplayerlib.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

import java.util.Map;

public class VideoPlayer extends FrameLayout {

    private int playerType;
    private VideoPlayerController controller;
    private String url;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setController(VideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Keeps the address and becomes the manager's current player. */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
    }
}
