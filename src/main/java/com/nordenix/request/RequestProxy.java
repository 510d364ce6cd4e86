/*
 * Routes a request to the HTTP or SDK executor by the runtime class of its data, after stamping
 * the request id and filling any missing hook from the proxy's defaults. submit only starts the
 * request; submitSync returns the executor's sync result.
 */
package com.nordenix.request;

import com.nordenix.request.http.RequestHttp;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.sdk.RequestSdk;
import com.nordenix.request.sdk.RequestSdkData;

public class RequestProxy {
    private IRequestFilter defaultRequestFilter;
    private IResponseParser defaultResponseParser;
    private IRequestBeforeController defaultRequestBeforeController;

    /**
     * Defaults fill only hooks that are still null, so hooks set on the data win; because they are
     * written into the data object, a later change to a proxy default does not reach data already
     * submitted once.
     */
    public void submit(IRequestDataEnum requestId, BaseRequestData requestData) {
        requestData.setId(requestId);
        if (requestData.getRequestFilter() == null) {
            requestData.setRequestFilter(defaultRequestFilter);
        }
        if (requestData.getResponseParser() == null) {
            requestData.setResponseParser(defaultResponseParser);
        }
        if (requestData.getRequestBeforeController() == null) {
            requestData.setRequestBeforeController(defaultRequestBeforeController);
        }
        // Data of any other class keeps its id and hooks but is not sent.
        if (requestData instanceof RequestHttpData) {
            new RequestHttp((RequestHttpData) requestData).submit();
        } else if (requestData instanceof RequestSdkData) {
            new RequestSdk((RequestSdkData) requestData).submit();
        }
    }

    public BaseResponse submitSync(IRequestDataEnum requestId, BaseRequestData requestData) {
        requestData.setId(requestId);
        if (requestData.getRequestFilter() == null) {
            requestData.setRequestFilter(defaultRequestFilter);
        }
        if (requestData.getResponseParser() == null) {
            requestData.setResponseParser(defaultResponseParser);
        }
        if (requestData.getRequestBeforeController() == null) {
            requestData.setRequestBeforeController(defaultRequestBeforeController);
        }
        if (requestData instanceof RequestHttpData) {
            return new RequestHttp((RequestHttpData) requestData).sync();
        } else if (requestData instanceof RequestSdkData) {
            return new RequestSdk((RequestSdkData) requestData).sync();
        }
        // Callers also get null for data that is neither RequestHttpData nor RequestSdkData.
        return null;
    }

    public void setDefaultRequestFilter(IRequestFilter requestFilter) {
        this.defaultRequestFilter = requestFilter;
    }

    public void setDefaultResponseParser(IResponseParser responseParser) {
        this.defaultResponseParser = responseParser;
    }

    public void setDefaultRequestBeforeController(IRequestBeforeController defaultRequestBeforeController) {
        this.defaultRequestBeforeController = defaultRequestBeforeController;
    }
}
