/*
 * Maps each storage call to a relative URI, an optional response class and an autoParse flag.
 * Three constructors fill whichever of these are given. The flag defaults to true, and wifiList is
 * the only constant that sets it false.
 */
package com.nordenix.intergration.api;

import com.nordenix.intergration.bean.manager.BindCertificate;
import com.nordenix.intergration.bean.manager.ConnectState;
import com.nordenix.intergration.bean.manager.ConnectWifiResult;
import com.nordenix.intergration.bean.manager.EmptyBean;
import com.nordenix.intergration.bean.manager.StorageState;
import com.nordenix.intergration.bean.manager.WifiList;

public enum StorageApi {
    /**
     * Built with the one-argument constructor, so getCls returns null for this call.
     */
    sTcpLogin ( "storage/STcpLogin" ),
    storageState ( "storage/StorageState" , StorageState.class),
    getStorageId ( "storage/GetID" , EmptyBean.class ),
    getBindCertificate ( "cluster/Bind" , BindCertificate.class ),
    wifiList( "storage/WifiList" , WifiList.class , false),
    connectWifi("storage/ConnectWifi", ConnectWifiResult.class),
    connectState("storage/ConnectState", ConnectState.class),

    ;

    private String uri;
    /**
     * Raw Class of the response type; null when the constructor was not given one.
     */
    private Class cls;
    /**
     * The initializer sets true, which only the three-argument constructor overrides.
     */
    private boolean autoParse = true;

    StorageApi ( String uri ) {
        this.uri = uri;
    }

    StorageApi ( String uri , Class cls ) {
        this.uri = uri;
        this.cls = cls;
    }

    StorageApi ( String uri , Class cls , boolean autoParse ) {
        this.uri = uri;
        this.cls = cls;
        this.autoParse = autoParse;
    }

    public boolean isAutoParse () {
        return autoParse;
    }

    public String getUri () {
        return uri;
    }

    public Class getCls () {
        return cls;
    }
}
