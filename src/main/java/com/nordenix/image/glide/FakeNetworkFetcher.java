package com.nordenix.image.glide;

import com.nordenix.image.ThumbnailRequest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description: 假加载器
 */

public class FakeNetworkFetcher implements com.bumptech.glide.c.a.d<InputStream> {
    private final ThumbnailRequest model;

    public FakeNetworkFetcher(ThumbnailRequest model) {
        this.model = model;
    }

    /**
     * This fetcher never loads data: it always reports an IOException, so the request fails and
     * ends in the error or fallback state.
     */
    @Override
    public void a(com.bumptech.glide.h priority, com.bumptech.glide.c.a.d.a_2<? super InputStream> callback) {
        //这里不做网络加载，进入失败状态
        callback.a(new IOException("Fake network error"));
    }

    /**
     * Nothing is opened, so there is nothing to clean up or cancel.
     */
    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public Class<InputStream> a() {
        return InputStream.class;
    }

    /**
     * Reported as a remote source even though nothing is fetched.
     */
    @Override
    public com.bumptech.glide.c.a_2 d() {
        return com.bumptech.glide.c.a_2.REMOTE;
    }
}
