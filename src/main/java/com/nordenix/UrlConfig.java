/*
 * Builds the app's web and server addresses once at class load, most of them carrying a shared
 * query that names the lowercased locale and channel.
 */
package com.nordenix;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.env.EnvConfig;
import com.nordenix.util.CountryUtil;

public class UrlConfig {

    /**
     * Fixed at class load, so a later locale change is not reflected; with the main edition the
     * channel part is "channel=official".
     */
    public static final String commonQuery = "lang=" + CountryUtil.getLocaleString().toLowerCase() + "&channel=" + AppConfig.getChannelName().toLowerCase();

    public final static String serverUrl = EnvConfig.cbcUrl;

    public final static String homeUrl = "https://www.homedrive.example" + "?" + commonQuery;

    public final static String helpUrl = "https://help.homedrive.example" + "?" + commonQuery;

    /**
     * Appends "cbt" for the international edition and "app" otherwise, so the main edition gets
     * serverUrl + "app".
     */
    public final static String appServerBase =
            serverUrl + (AppConfig.isInternationalEdition() ? "cbt" : "app");

    public final static String hideExplainUrl = "https://www.homedrive.example" + "/explain/hide" + "?" + commonQuery;




    /**
     * Built from the partner base, without the common query.
     */
    public final static String infoUrl = EnvConfig.partnerUrl + "info";

    public final static String noLineUrl = "https://www.homedrive.example" + "/support/noline" + "?" + commonQuery;
    public final static String formatProblemUrl = "https://www.homedrive.example" + "/problem/format" + "?" + commonQuery;
    public final static String noEnoughUrl = "https://www.homedrive.example" + "/support/noenough" + "?" + commonQuery;
    public final static String thumbUrl = "https://www.homedrive.example" + "/support/thumb" + "?" + commonQuery;
    public final static String waitSpreadUrl = "http://www.homedrive.example" + "/support/waitSpread" + "?" + commonQuery;
    public final static String networkUrl = "https://www.homedrive.example" + "/support/network" + "?" + commonQuery;

    /**
     * Read once at class load: the backend's guide address if the config has arrived by then,
     * else the empty default, so only the query remains.
     */
    public final static String primaryGuideUrl = ModuleMgr.getConfigMgr().guideMgr.getPrimaryGuide() + "?" + commonQuery;

}
