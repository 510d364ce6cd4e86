package com.nordenix.common.manager;

import com.nordenix.library.config.PreferencesUtil;

/**
 * App-wide settings kept on the phone: whether the first-run guide, and the main screen's guide
 * over the Files tab's upload button, have been shown.
 */
public class SettingManager {
    public void finishGuide() {
        PreferencesUtil.setBooleanValue("common", "guide_finished", true);
    }

    public boolean isGuideFinished() {
        return PreferencesUtil.getBooleanValue("common", "guide_finished", false);
    }

    public boolean isGuideShown() {
        return PreferencesUtil.getBooleanValue("common", "main_guide_shown", false);
    }

    public void setGuideShown() {
        PreferencesUtil.setBooleanValue("common", "main_guide_shown", true);
    }
}
