/*
 * Base background task that sends its first argument to AccountServerApi.getVerifyCodeOrLink and
 * returns the result as a string; a null result becomes the text null.
 */
package com.lenovo.lsf.lenovoid.onekey;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.AccountServerApi;

public abstract class ServerTask extends AsyncTask {

    private Context context;

    public ServerTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] data = {(String) params[0]};
        return String.valueOf(AccountServerApi.getVerifyCodeOrLink(context, data[0]));
    }
}
