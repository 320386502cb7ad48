/*
 * Exposes the login, channel, EPG, video-info and series requests of a PrivaLinService for one
 * host, plus its two MAC address lookups. The request methods return nothing here, so any result
 * has to come back by way of the service.
 */
package com.privalin.xtreamcodeslib.PrivaLinData;

import android.content.Context;

/**
 * Thin wrapper: every call goes straight to the one PrivaLinService built in the constructor.
 */
public class PrivaLinAPICall {
    Context context;
    PrivaLinService service;
    String host =
            "";

    /**
     * The host and context are also kept in fields, but every method below uses only the service
     * built from them.
     */
    public PrivaLinAPICall(String host ,
                             Context context)
    {
        this.context = context;
        this.host = host;
        service = new PrivaLinService(host,context);
    }

    public void GetUserNamePassWordUsingMacAddress(String mac)
    {
        service.getUserNamePassWordUsingMacAddress(mac);
    }

    public void Login(String userName,
                                 String pass)
    {
        service.login(userName,pass);
    }

    public void GetAllChanneldata()
    {
        service.getAllChannelData();
    }
    /**
     * The boxed Booleans pass through unchanged, so a null flag reaches the service as null.
     */
    public void GetEpgListEachChannel(String streamId,
                                      Boolean isList,Boolean isArchive)
    {
        service.getEpgListEachChannel(streamId,isList,isArchive);
    }

    public void CancelAllRequest()
    {
        service.cancelAllRequest();
    }

    public void GetVODInfor(String vod_id)
    {
        service.getVODInfo(vod_id);
    }

    public void GetSeriesCategories()
    {
        service.getSeriesCategories();
    }

    public void GetSeriesListUnderCategory(String cat_id)
    {
        service.getSeriesListUnderCategory(cat_id);
    }
    public void GetSessionListUnderSeries(String series_id)
    {
        service.getSessionListUnderSeries(series_id);
    }

    /**
     * This getter and getWIFIMacAddress are the only methods here that return a value, and each
     * takes it straight from the service.
     */
    public String getMacAddressEthernet()
    {
        return service.getMacAddressEthernet();
    }
    public String getWIFIMacAddress()
    {
        return service.getWIFIMacAddress();
    }
}
