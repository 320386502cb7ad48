package com.alletro.xcplayer.CallBacks;

/**
 * Callback that selects one on-demand video by its id, name and container extension.
 */
public interface VODPlay {

    public void PlayVideo(String id,String name,String container_ext);
}
