package com.alletro.xcplayer.CallBacks;

/**
 * Callback that starts playback of one on-demand video by its URL.
 */
public interface VODPlay {

    public void PlayVideo(String url,String name,String id);
}
