/*
 * Callback interface for starting a live channel and requesting its EPG.
 */
package com.alletro.xcplayer.CallBacks;

public interface LiveChannelPlay {


    public void PlayChannel(String channel_id,String channel_name,String epg_channelid);
    public void GetEPG(String channelID);
}
