package com.nordenix.common.manager;

import com.nordenix.library.config.PreferencesUtil;

/**
 * App-wide settings kept on the phone: whether the first-run guide has been shown.
 */
public class SettingManager {
    public void finishGuide() {
        PreferencesUtil.setBooleanValue("common", "guide_finished", true);
    }

    public boolean isGuideFinished() {
        return PreferencesUtil.getBooleanValue("common", "guide_finished", false);
    }
}
