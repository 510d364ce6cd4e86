/*
 * Stand-in for the Lenovo ID SDK's base screen (not in the tree): resources are looked up by name
 * through util.ResourceUtil (strings carry the com_lenovo_lsf_ prefix, ids don't), and the title
 * each screen gives is the activity's title.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public abstract class BaseActivity2 extends Activity {

    public abstract String getTitleText();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(getTitleText());
    }

    protected int getViewId(String name) {
        return ResourceUtil.getLenovoResourceId(this, "id", name);
    }

    protected int getStringId(String name) {
        return ResourceUtil.getLenovoResourceId(this, "string", name);
    }
}
