package com.lenovo.lsf.lenovoid.auth;

import android.content.Context;

import com.lenovo.analytics.SingletonHelper;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.SdkUtil;

/**
 * Resolves the user id off the caller's thread once a token has been received. The id-ready
 * notification is sent only when a user id comes back, not an empty value or an error code.
 */
final class SyncStDataThread
  extends Thread
{
  private Context context;
  private String stData;
  private String validateHeader;
  
  SyncStDataThread(Context context, String stData, String validateHeader)
  {
    this.context = context;
    this.stData = stData;
    this.validateHeader = validateHeader;
  }
  
  @Override
  public final void run()
  {
    try
    {
      if (!SdkUtil.isUssName(SsoSingleUserAuth.getUserId(this.context, this.stData, this.validateHeader))) {
        SingletonHelper.getInstance();
        SingletonHelper.notifyUserIdReady();
      }
      return;
    }
    catch (Exception e)
    {
      Logger2.logDebug("SSOSingleUserAuth", e.toString());
    }
  }
}
