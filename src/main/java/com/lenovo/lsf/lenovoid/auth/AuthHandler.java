/*
 * Turns messages from the one-key login task, which is given this handler in
 * NormalSingleUserAuth.showLoginRegisterDialog, into AuthResultCallback results on the main
 * thread. Message 2000 carries a LoginResult and becomes a success result. Messages 2001 and 2006
 * carry an error string, and 2003 stands for a timeout; all three go to handleFailure.
 * handleFailure either reports the failure directly or falls back to another login path: SSO
 * through the account app, whose result HandlerResultCallback routes back through this handler's
 * context and callback, or PsLoginActivity.
 */
package com.lenovo.lsf.lenovoid.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.AuthResult;
import com.lenovo.lsf.lenovoid.AuthResultCallback;
import com.lenovo.lsf.lenovoid.onekey.LoginResult;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class AuthHandler extends Handler {
	
	/**
	 * Used for resources, error resolution and starting activities; HandlerResultCallback also
	 * reads it, so it is package-private.
	 */
	Context context = null;
	
	/**
	 * May be null: the direct-report paths check for null before calling it, but the fallback
	 * paths pass it on as it is.
	 */
	AuthResultCallback callback;
	
	/**
	 * Kept only to forward to the SSO fallback in handleFailure.
	 */
	private String rid;

    public AuthHandler(final Context context, final AuthResultCallback callback, final String rid) {
        // Binding to the main looper makes handleMessage run on the main thread, whatever thread
        // the one-key task posts from.
        super(context.getMainLooper());
        this.context = context;
        this.callback = callback;
        this.rid = rid;
        
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 2000:

                LoginResult result = (LoginResult) msg.obj;
                String token = result.ticket;
                String uid = result.userId;
                // The one-key ticket becomes the token of a successful result, paired with the
                // user id.
                AuthResult resultAuth = AccountUtils.buildAuthResult(true,
                        token, uid);

                if (callback != null) {
                    // Exceptions thrown by the app's callback are swallowed, so they cannot escape
                    // handleMessage.
                    try {
                        callback.onResult(resultAuth);
                    } catch (Exception e) {
					}
                }
                break;
            case 2001:
                String errorMsg = (String) msg.obj;
                // Error strings beginning with "USS" (any case) lose their first five characters
                // before going to ErrorManager; for example "USS-C0207" gives "0207".
                if ((errorMsg != null)
                        && (errorMsg.substring(0, 3).equalsIgnoreCase("USS"))) {
                    String code = errorMsg.substring(5);
                    ErrorManager.getInstance().resolveError(code, this.context);
                }
                handleFailure(errorMsg);
                break;

            // A timeout has no payload, so the message text comes from the "register_time_out"
            // string resource, looked up by name, and then follows the same fallback as other
            // failures.
            case 2003:
                handleFailure(context
						.getResources().getString(
								ResourceUtil.getLenovoResourceId(context, "string", 
								"register_time_out")));
                break;

            case 2006:
                String errorMsg2 = (String) msg.obj;
                if ((errorMsg2 != null)
                        && (errorMsg2.substring(0, 3).equalsIgnoreCase("USS"))) {
                    String code = errorMsg2.substring(5);
                    ErrorManager.getInstance().resolveError(code, this.context);
                }
                handleFailure(errorMsg2);
                break;
        }
        super.handleMessage(msg);
    }


    /**
     * A failure is reported straight to the callback when handleBySelf was set from the caller's
     * extras or the code is "USS-0195"; otherwise the user gets another way to log in.
     */
    private void handleFailure(String errorMsg) {
    	
    	if (NormalSingleUserAuth.handleBySelf || "USS-0195".equals(errorMsg)) {
            AuthResult resultAuth = AccountUtils.buildAuthResult(false,errorMsg, null);

            if (callback != null) {
                try {
                    callback.onResult(resultAuth);
                } catch (Exception e) {
					
				}
            }
		}
    	else
    	{
    		if(IdSdkConfig.isAccountAppAvailable(context))
            {
    			// The SSO result reaches the original callback through deliverResult, using this
    			// handler's context.
    			HandlerResultCallback resultCallback = new HandlerResultCallback(this);
    			SsoSingleUserAuth.getStDataAsync(context, rid, false, resultCallback, null);
            }
    		else{
            // PsLoginActivity receives the callback through a static setter, so it must be set
            // before the activity starts.
            PsLoginActivity.setCallback(callback);
            Intent intent = new Intent(context, PsLoginActivity.class);
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            // Sets "autonLoginTimeout" to true and adds the user agent as "source" for the login
            // screen.
            b.putBoolean("autonLoginTimeout", true);
            b.putString("source", DeviceInfo.getUserAgent(context));
            intent.putExtras(b);
            context.startActivity(intent);
    		}
    	}
	}
}
