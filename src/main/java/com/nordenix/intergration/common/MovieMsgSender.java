/*
 * Broadcasts movie add, update and delete events through MsgMgr. Add and update send the whole
 * MovieBean under movieBean, while delete sends only its id as a long.
 */
package com.nordenix.intergration.common;

import com.nordenix.intergration.api.MovieEvent;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

public class MovieMsgSender {

    public static void addMovie(MovieBean movieBean) {
        Msg msg = new Msg();
        msg.putObject("movieBean", movieBean);
        MsgMgr.getInstance().sendMessage(MovieEvent.movie_add.toString(), msg);
    }

    public static void deleteMovie(MovieBean movieBean) {
        // Listeners get no bean on delete, only the id under the id key.
        MsgMgr.getInstance().sendMessage(MovieEvent.movie_delete.toString(), new Msg().putLong("id", movieBean.getId()));
    }

    public static void updateMovie(MovieBean movieBean) {
        MsgMgr.getInstance().sendMessage(MovieEvent.movie_update.toString(), new Msg().putObject("movieBean", movieBean));
    }

}
