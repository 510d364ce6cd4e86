/*
 * Data fetcher that never loads anything. Each loadData call reports an IOException to Glide's
 * callback at once, and the fetcher declares REMOTE as its data source.
 */
package com.nordenix.image.glide;

import com.nordenix.image.ThumbnailRequest;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Description: 假加载器
 */

public class FakeNetworkFetcher implements DataFetcher<InputStream> {
    private final ThumbnailRequest model;

    public FakeNetworkFetcher(ThumbnailRequest model) {
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        //这里不做网络加载，进入失败状态
        callback.onLoadFailed(new IOException("Fake network error"));
    }

    /**
     * loadData opens nothing, so there is nothing to release or cancel.
     */
    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
