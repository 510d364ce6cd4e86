package com.nordenix.intergration.module.movie.model;

import b.b_2;
import b.f_2;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.presenter.MovieDetailPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

/**
 * Model behind MovieDetailPresenter. Each method wraps one movie module call in a deferred stream
 * that runs only when subscribed.
 */
public class MovieDetailModelImpl implements MovieDetailPresenter.MovieDetailModel{

    /**
     * fromShare is true when the detail screen was opened from a share; the movie module returns
     * the updated bean, which is emitted as is.
     */
    @Override
    public b_2<MovieBean> collectMovie(final MovieBean movie, final boolean fromShare){
        return b_2.a(new b_2.a_2<MovieBean>() {
            @Override
            public void a(f_2<? super MovieBean> subscriber) {
                try{
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieModule().collectMovie(movie,fromShare));
                    subscriber.onCompleted();
                }catch(YHSdkException e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


    /**
     * Emits true after the call returns; the caller treats that as success and closes the screen.
     */
    @Override
    public b_2<Boolean> cancelCollectMovie(final MovieBean movie){
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try{
                    CoreRegistry.getCurrent().getMovieModule().cancelCollectMovie(movie.getId());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }catch(YHSdkException e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


    @Override
    public b_2<Boolean> shareMovie(final MovieBean movie){
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try{
                    CoreRegistry.getCurrent().getMovieModule().shareMovie(movie);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }catch(YHSdkException e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public b_2<Boolean> cancelShareMovie(final MovieBean movie){
        return b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(f_2<? super Boolean> subscriber) {
                try{
                    CoreRegistry.getCurrent().getMovieModule().cancelShareMovie(movie);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }catch(YHSdkException e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * decodeId is passed through unchanged alongside the movie id; the emitted bean is what the
     * movie module returns after removing the relation.
     */
    @Override
    public b_2<MovieBean> deleteRelation(final MovieBean movie,final String decodeId){
        return b_2.a(new b_2.a_2<MovieBean>() {
            @Override
            public void a(f_2<? super MovieBean> subscriber) {
                try{
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieModule().deleteRelation(movie.getId(),decodeId));
                    subscriber.onCompleted();
                }catch(YHSdkException e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

}
