package com.android.culture.jcvideoplayer;

/**
 * What happened to a player: a tap on one of its controls, or the end of the video. A player
 * handles each in JCVideoPlayer.onAction; JCUserActionStandard adds the standard player's own.
 */
public interface JCUserAction {
    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_FULLSCREEN = 1;
    int ON_AUTO_COMPLETE = 2;
}
