/*
 * Activity whose onCreate only calls the base version, adding no layout or behavior.
 */
package com.nordenix.video;

import android.app.Activity;
import android.os.Bundle;

public class VitamioActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
