/*
 * Static helpers that start each of the three pay screens from a given Context. Only the third
 * passes data, putting the int result under the "PayCode" key that ActivityWeChatPayThird reads.
 */
package com.nordenix.intergration.module.drawer.pay;

import android.content.Context;
import android.content.Intent;

public class UIShow {

    public static void showWeChatPayFirst(Context context) {
        Intent i = new Intent(context, ActivityWeChatPayFirst.class);
        context.startActivity(i);
    }

    /**
     * Package-private, and called from ActivityWeChatPayFirst.
     */
    static void showWeChatPaySecond(Context context) {
        Intent i = new Intent(context, ActivityWeChatPaySecond.class);
        context.startActivity(i);
    }
    public static void showWeChatPayThird(Context context, int result) {
        Intent i = new Intent(context, ActivityWeChatPayThird.class);
        i.putExtra("PayCode", result);
        context.startActivity(i);
    }
}
