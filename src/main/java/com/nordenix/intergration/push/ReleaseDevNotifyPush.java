/*
 * Handles a notice that this device's authorization was released. While the app is running or a
 * user is logged in, it shows a one-time alert. The alert's confirm button logs out through the
 * SDK and the account manager, then returns to a welcome screen.
 */
package com.nordenix.intergration.push;

import android.view.View;

import com.nordenix.AccountManager2;
import com.nordenix.ChainedApp;
import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.Lenovo_WelcomeActivity;
import com.nordenix.intergration.module.manager.login.WelcomeActivity;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.request.sdk.BaseModel;

public class ReleaseDevNotifyPush extends BaseModel {
    @Override
    public void send(long delaySeconds) {
        // When neither condition holds, nothing is shown and the notice is dropped.
        if (ChainedApp.appState == ChainedApp.AppState.AS_Run || AppConfig.loggedIn) {
            DialogHelper.showAlertOnce(90001, ChainedApp.getAppContext().getResources().getString(R.string.all_deviceOutAuth_tip),"",false, ChainedApp.getAppContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs out at the SDK with the uid currently held in AppConfig, then logs out
                    // locally through AccountManager2.
                    SdkManager.getInstance(ChainedApp.getAppContext()).userLogout("manager.nordenix",AppConfig.uid);
                    AccountManager2.logout();
                    // appState is checked again at click time because it may have changed since
                    // the dialog appeared. In the running state, the edition flag picks the
                    // Lenovo-branded or plain welcome activity and the main stack is cleared.
                    // Otherwise, when only the loggedIn condition let the dialog show, the generic
                    // welcome-and-clear-task path is used.
                    if (ChainedApp.appState == ChainedApp.AppState.AS_Run) {
                        Class activityClass = AppConfig.isLenovoEdition() ? Lenovo_WelcomeActivity.class : WelcomeActivity.class;
                        UIShowManager.showActivityAndClearMain(ChainedApp.getCurrentActivity(), activityClass);
                    } else {
                        UIShowManager.showWelcomeAndClearTask(ChainedApp.getCurrentActivity());
                    }
                }
            }, null, null);

        }
    }
}
