/*
 * Static helpers that start movie screens with explicit intents, writing the extra keys each
 * target screen reads. For example, showMovieDetail writes "movieBean" and "fromType", which
 * MovieDetailActivity.onCreate reads back.
 */
package com.nordenix.intergration.module.movie;

import android.content.Context;
import android.content.Intent;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.core.CoreRegistry;

public class UIShowMovie {

    /**
     * Defaults the movie id to 0 when none is given.
     */
    public static void showDownloadSourceSearch(Context context, String keyword) {
        showDownloadSourceSearch(context, keyword, 0);
    }


    /**
     * Writes the search text under "searchContent" and the id under "movieId".
     */
    public static void showDownloadSourceSearch(Context context, String keyword, long movie_id) {
        Intent intent = new Intent(context, DownloadSourceSearchActivity.class);
        intent.putExtra("searchContent", keyword);
        intent.putExtra("movieId", movie_id);
        context.startActivity(intent);
    }



    public static void showRemoteDownloadListActivity(Context context) {
        // Targets the ActivityMovieDownloadList in the newversion.more.movie package.
        // showRemoteCompleteListActivity uses the class of the same name in this package.
        Intent intent = new Intent(context, com.nordenix.newversion.more.movie.ActivityMovieDownloadList.class);
        context.startActivity(intent);
    }


    public static void showRemoteCompleteListActivity(Context context) {
        // The unqualified name resolves to this package's ActivityMovieDownloadList, opened with
        // "isComplete" set to true.
        Intent intent = new Intent(context, ActivityMovieDownloadList.class);
        intent.putExtra("isComplete", true);
        context.startActivity(intent);
    }


    public static void showMovieDetail(Context context,MovieBean movieBean,MovieDetailActivity.FromType fromType){
        Intent intent=new Intent(context, MovieDetailActivity.class);
        intent.putExtra("movieBean",movieBean);
        intent.putExtra("fromType",fromType);
        context.startActivity(intent);
    }

    /**
     * Opens the shared movie with this id, as the box lists it; an id it does not list opens
     * nothing.
     */
    public static void showMovieDetail(Context context, long movieId) {
        // The loop does not stop at the first match, so duplicate ids would start one detail
        // screen per matching entry.
        for (MovieBean movieBean : CoreRegistry.getCurrent().getMovieDownloadManager().getSharedMovies()) {
            if (movieBean.getId() == movieId) {
                showMovieDetail(context, movieBean, MovieDetailActivity.FromType.FROM_SHARE);
            }
        }
    }

    public static void showMovieAdditionActivity(Context context, ActivityMovieAddition.MovieFromType fromType) {
        // The key here is "FromType", capitalised, unlike the "fromType" key used for
        // MovieDetailActivity.
        context.startActivity(new Intent(context, ActivityMovieAddition.class).putExtra("FromType", fromType));
    }

    public static void showMovieAdditionActivity(Context context, ActivityMovieAddition.MovieFromType fromType, String name) {
        // Same as the overload above, plus the name under "MovieName".
        context.startActivity(new Intent(context, ActivityMovieAddition.class).putExtra("FromType", fromType).putExtra("MovieName", name));
    }

    public static void showSearchFromInternetActivity(Context context) {
        context.startActivity(new Intent(context, ActivityFromInternet.class));
    }

    public static void showAddDownloadByLink(Context context) {
        context.startActivity(new Intent(context, AddDownloadByLinkActivity.class));
    }

    public static void checkThunderBind(Context context) {
        // Starts ThunderBindActivity with no extras.
        context.startActivity(new Intent(context, ThunderBindActivity.class));
    }
}
