/*
 * Stand-in for the unserved sobot chat SDK. The customer-service chat service can't be reached
 * here, so starting a chat only tells the user it is not available.
 */
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class SobotApi {

    public static void startSobotChat(Context context, Information info) {
        Toast.makeText(context, "Customer service chat is not available", Toast.LENGTH_SHORT).show();
    }
}
