/*
 * Glide DataFetcher that downloads one thumbnail. It resolves the model's URL, runs a blocking
 * call with the client it was given and hands Glide the response body as a length-aware
 * InputStream. The call and the body are kept in fields so that cancel and cleanup, which Glide
 * calls separately, can reach them.
 */
package com.nordenix.image.glide;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.nordenix.image.ThumbnailRequest;

import java.io.IOException;
import java.io.InputStream;

public class ThumbnailDataFetcher implements DataFetcher<InputStream> {
    private final ThumbnailRequest model;
    private InputStream stream;
    private boolean cancelled = false;

    private ResponseBody responseBody;

    private final OkHttpClient client;
    private Call call;

    public ThumbnailDataFetcher(OkHttpClient client, ThumbnailRequest model) {
        this.client = client;
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            callback.onDataReady(openStream(priority));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    public InputStream openStream(Priority priority) throws IOException{
        // resolveUrl must run before the request is built, because getUrl only returns the URL that
        // resolveUrl stored in the model.
        model.resolveUrl();
        Request request = new Request.Builder()
                .url(model.getUrl())
                .build();

        call = client.newCall(request);
        Response response = call.execute();
        // The body is stored before the status check, so cleanup can still close it when that
        // check throws.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        // The body stream is wrapped with its declared length, so Glide's ContentLengthInputStream
        // can compare the bytes actually read against that length.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        // Both closes are null-guarded because cleanup can run after a load that failed early or
        // never opened a stream.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void cancel() {
        // call stays null until openStream reaches it, so a cancel that arrives before then only
        // sets the flag.
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
