/*
 * Forwards this push as an app-wide message: send posts the MovieEvent movie_update name through
 * the MsgMgr singleton to its observers.
 */
package com.nordenix.common.push;

import com.nordenix.intergration.api.MovieEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

/**
 * 推送：影视库有变化。
 */
public class FilmChange extends BaseModel {
    @Override
    public void send(long delaySeconds) {
        MsgMgr.getInstance().sendMessage(MovieEvent.movie_update.toString());
    }
}
