/*
 * Wraps the movie download manager's detail-screen actions as Observables for the movie detail
 * presenter. Each Observable runs its manager call only when subscribed, emits one value and
 * completes, or prints the exception and forwards it to onError. Calls that return nothing emit
 * true once they return, while collect and relation removal emit the bean the manager returns,
 * which the presenter keeps as its new state.
 */
package com.nordenix.intergration.module.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.presenter.MovieDetailPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

public class MovieDetailModelImpl implements MovieDetailPresenter.MovieDetailModel{

    @Override
    public Observable<MovieBean> collectMovie(final MovieBean movie, final boolean fromShare){
        return Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> subscriber) {
                try{
                    // fromShare is passed through unchanged; the emitted bean is the manager's
                    // result, not the bean passed in.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().collectMovie(movie,fromShare));
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


    @Override
    public Observable<Boolean> cancelCollectMovie(final MovieBean movie){
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try{
                    // Only the movie's id is sent; true is emitted once the removal returns
                    // without an exception.
                    CoreRegistry.getCurrent().getMovieDownloadManager().deleteMovieCollection(movie.getId());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


    @Override
    public Observable<Boolean> shareMovie(final MovieBean movie){
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try{
                    // The whole bean goes to the manager; the presenter marks the share locally
                    // after true arrives.
                    CoreRegistry.getCurrent().getMovieDownloadManager().shareMovie(movie);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> cancelShareMovie(final MovieBean movie){
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try{
                    // Same shape as shareMovie, with the whole bean handed to the manager's cancel
                    // call.
                    CoreRegistry.getCurrent().getMovieDownloadManager().cancelShareMovie(movie);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<MovieBean> deleteRelation(final MovieBean movie,final String decodeId){
        return Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> subscriber) {
                try{
                    // decodeId is passed to removeMovieBinding unchanged alongside the movie id,
                    // and the bean it returns is emitted.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().removeMovieBinding(movie.getId(),decodeId));
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

}
