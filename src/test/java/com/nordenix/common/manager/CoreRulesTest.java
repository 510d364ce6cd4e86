/*
 * Robolectric tests of rules spread over the app's managers. They check that each manager is a
 * single instance, that logout drops the cores and stored session id of the user leaving, how an
 * ok reply without a payload is parsed, how download links are sorted by scheme, and how an
 * observer can remove itself while a message is being delivered. Tests that log out or send a
 * message idle the main looper before checking, because the results depend on work run there.
 */
package com.nordenix.common.manager;

import com.nordenix.AccountManager2;
import com.nordenix.AppConfig;
import com.nordenix.common.requesthook.CommonResponseParser;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.newversion.core.ClusterCore;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.BaseResponse;
import com.nordenix.standin.Standins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the main looper and preferences that these classes use.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void registryHandsEachCallerTheOneLiveManagerAndLogoutDropsOnlyThatUsersCores() {
        Standins.fresh();
        assertSame(ModuleMgr.getConfigMgr(), ModuleMgr.getConfigMgr());
        assertSame(ModuleMgr.getClusterMgr(), ModuleMgr.getClusterMgr());

        CoreRegistry.register();
        ClusterCore mine = CoreRegistry.getOrCreate("1", "c");
        // The uids "1" and "12" share a prefix, so the checks after logout show that cores are
        // dropped by exact uid and not by prefix.
        ClusterCore other = CoreRegistry.getOrCreate("12", "c");
        // The same uid and key give back the very same core.
        assertSame(mine, CoreRegistry.getOrCreate("1", "c"));

        // Sets the user whose logout follows.
        AppConfig.uid = "1";
        AccountManager2.logout();
        // Runs the work that logout posted to the main looper, which the asserts below depend on.
        ShadowLooper.idleMainLooper();
        // A fresh core is created for "1", while uid "12" keeps its old one.
        assertNotSame(mine, CoreRegistry.getOrCreate("1", "c"));
        assertSame(other, CoreRegistry.getOrCreate("12", "c"));
    }

    @Test
    public void logoutClearsTheLeavingUsersStoredSid() {
        Standins.fresh();
        AccountManager2.onLogin("7");
        AccountManager2.setSid("s7");
        AccountManager2.logout();
        ShadowLooper.idleMainLooper();
        // The sid is read from user "7"'s own preferences. The default "" can't tell a cleared
        // value from an absent one, and either passes.
        assertEquals("", PreferencesUtil.getStringValue("7", "sid", ""));
    }

    @Test
    public void anOkAnswerWithoutResIsASuccessWithAnEmptyResult() {
        BaseResponse response = new BaseResponse();
        // A status of ok with no res field.
        response.setResult("{\"status\":\"ok\"}");
        new CommonResponseParser().parser(response, response.getResult());
        assertTrue(response.isOk());
        // The result becomes "", replacing the raw JSON that was stored before parsing.
        assertEquals("", response.getResult());
    }

    @Test
    public void downloadLinksAreSortedByScheme() {
        ConfigMgr config = new ConfigMgr();
        assertTrue(config.isDirectDownloadUrl("magnet:?xt=urn:btih:abc"));
        // The scheme match ignores case, since the uppercase "ED2K" also counts as direct.
        assertTrue(config.isDirectDownloadUrl("ED2K://|file|a.mkv|1|h|/"));
        assertFalse(config.isDirectDownloadUrl("https://example.org/a.mkv"));
        // The ".torrent" ending counts as a download even with a query string after it.
        assertTrue(config.isDownloadUrl("https://example.org/a.torrent?x=1"));
        assertFalse(config.isDownloadUrl("https://example.org/list.html"));
        assertTrue(config.isUnsupportedUrl("qqdl://abc"));
        // A host with a port and no scheme is not rejected.
        assertFalse(config.isUnsupportedUrl("www.example.org:8080/page"));

        // thunder links go through only where the backend's config supports them
        assertTrue(config.isUnsupportedUrl("thunder://QUFodHRw"));
        // The backend flag moves thunder links from unsupported to direct download.
        config.apply("{\"is_support_thunder\":1}");
        assertFalse(config.isUnsupportedUrl("thunder://QUFodHRw"));
        assertTrue(config.isDirectDownloadUrl("thunder://QUFodHRw"));
    }

    /** An observer that stops listening when its message arrives leaves the next one to hear it. */
    @Test
    public void anObserverLeavingOnItsMessageLeavesTheNextOneToHearIt() {
        final java.util.List<String> heard = new java.util.ArrayList<>();
        com.nordenix.message.MsgMgr msgs = com.nordenix.message.MsgMgr.getInstance();
        // This observer removes itself from inside its own callback.
        msgs.addObserver("core_rules_once", new com.nordenix.message.MsgMgr.IObserver() {
            @Override
            public void onMessage(String what, com.nordenix.message.Msg msg) {
                heard.add("first");
                com.nordenix.message.MsgMgr.getInstance().removeObserver(this);
            }
        });
        com.nordenix.message.MsgMgr.IObserver second = (what, msg) -> heard.add("second");
        msgs.addObserver("core_rules_once", second);
        // Delivery runs on the main looper and completes when it is idled below.
        msgs.sendMessage("core_rules_once");
        ShadowLooper.idleMainLooper();
        msgs.removeObserver(second);
        // Both observers heard the message, in the order they were added, so removing one during
        // delivery did not skip the next.
        assertEquals("[first, second]", heard.toString());
    }
}
