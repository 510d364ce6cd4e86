/*
 * Serves string requests that arrive from another process over the IServiceApp binder. call checks
 * that the caller belongs to the permitted package, then runs handleMsg on a new thread and waits
 * for it. handleMsg parses the JSON request, picks the request kind from the last two segments of
 * its uri, and turns the outcome, or any exception it meets, into a Response serialized to JSON.
 * "general/Call" requests carry Base64 bytes for the IAIDLHandler and may ask for a gzipped reply;
 * "general/SysCall" requests name a BaseModel subclass that is built from JSON and run with the
 * same handler.
 */
package com.nordenix.library.sdk;

import android.content.pm.PackageManager;
import android.os.Binder;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.encrypt.Base64;
import com.nordenix.library.gson.YHGson;
import com.nordenix.library.gson.YHJsonSyntaxException;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.sdk.syscall.BaseModel;
import com.nordenix.service.aidl.IServiceApp;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AIDLServer extends IServiceApp.Stub {
    public class Result {
        public String response;
    }

    boolean isPermitted = false;

    /**
     * Throws unless some package of the calling uid is com.nordenix.storage. It must run on the
     * binder thread, because getCallingUid reflects the current IPC caller.
     */
    private void checkPermission() throws YHSdkException {
        PackageManager pm = YHLibrary.getmContext().getPackageManager();
        //获取调用这个函数的uid对应的包名
        String[] pkgs = pm.getPackagesForUid(Binder.getCallingUid());
        YHLog.d(getClass().getSimpleName(), "calling uid " + Binder.getCallingUid());
        // A uid with no packages and a uid whose packages do not match fail with the same error.
        if (pkgs != null && pkgs.length > 0) {
            for (String pkg : pkgs) {
                YHLog.d(getClass().getSimpleName(), "pkg: " + pkg);
                if (pkg.equals("com.nordenix.storage")) {
                    isPermitted = true;
                    return;
                }
            }
            throw new YHSdkException(ExceptionCode.HTTP_ERROR.getValue(), "no permission");
        } else {
            throw new YHSdkException(ExceptionCode.HTTP_ERROR.getValue(), "no permission");
        }
    }

    private IAIDLHandler handler = null;

    public AIDLServer(IAIDLHandler handler) {

        this.handler = handler;
    }

    /**
     * Keeps the last two '/'-separated segments: "/api/general/Call" gives "general/Call", while
     * "general/Call" (one slash) and a string with no slash come back whole; a trailing slash
     * counts as a boundary, so "a/b/" gives "b/".
     */
    private String getUri(String rawUri) {
        int pos = rawUri.lastIndexOf('/');
        pos = rawUri.lastIndexOf('/', pos - 1);
        if (pos >= 0) {
            return rawUri.substring(pos + 1);
        } else {
            return rawUri;
        }
    }

    private YHQuery getInnerQuery(String raw) throws YHJsonSyntaxException, YHSdkException, JSONException {
        JSONObject jsonObject = new JSONObject(raw);

        // A missing uri reads as "", which matches neither kind and ends in the "not implement"
        // error.
        String uri = getUri(jsonObject.optString("uri"));

        if ("general/Call".equals(uri) ||
                "general/SysCall".equals(uri)) {
            YHQuery query = new YHQuery();
            YHGson gson = new YHGson();
            String to = "";
            String from = "";
            // to and from are JSON text parsed into YHUser; when a key is absent the user is
            // YHUser.NONE_USER.
            if (jsonObject.has("to")) {
                to = jsonObject.optString("to");
                query.to = gson.fromJson(to, YHUser.class);
            } else {
                query.to = YHUser.NONE_USER;
            }

            if (jsonObject.has("from")) {
                from = jsonObject.optString("from");
                query.from = gson.fromJson(from, YHUser.class);
            } else {
                query.from = YHUser.NONE_USER;
            }

            if ("general/Call".equals(uri)) {
                System.out.println("-=gzip---" + jsonObject.getJSONObject("body"));
                // body must be a JSON object here, or getJSONObject throws JSONException; its
                // request field is Base64 and decodes to the raw query bytes, and an encode value
                // of "gzip" asks for a compressed reply.
                String encoded = jsonObject.getJSONObject("body").optString("request");
                query.query = Base64.decode(encoded);
                String type = String.valueOf(jsonObject.getJSONObject("body").optString("encode"));
                if ("gzip".equals(type))
                    query.gzip = true;
                query.type = 1;
            } else if ("general/SysCall".equals(uri)) {
                // optString renders an object body as its JSON text, whose bytes handleSyscall
                // parses again.
                query.query = jsonObject.optString("body").getBytes();
                query.type = 2;
            }

            return query;
        }
        throw new YHSdkException(ExceptionCode.HTTP_ERROR.getValue(), "not implement");
    }

    /**
     * The query bytes are JSON whose uri names the model: "models/file/List" yields "file/List",
     * which becomes class file.List under BaseModel's package. The class is loaded without being
     * initialized and is refused unless it extends BaseModel; only then is body deserialized into
     * it, given the handler, and its call result returned.
     */
    public Object handleSyscall(YHQuery q) throws YHJsonSyntaxException, ClassNotFoundException, JSONException {
        String className = new String(q.query);

        JSONObject jsonObject = new JSONObject(className);
        className = getUri(jsonObject.optString("uri"));

        String pkgName = BaseModel.class.getPackage().getName();
        Class cls = Class.forName(pkgName + "." + className.replace('/', '.'), false, BaseModel.class.getClassLoader());
        if (!BaseModel.class.isAssignableFrom(cls)) {
            throw new ClassNotFoundException(className);
        }
        YHGson g = new YHGson();
        String json = jsonObject.optString("body");
        BaseModel baseModel = (BaseModel) g.fromJson(json, cls);

        baseModel.handler = handler;
        return baseModel.call();
    }

    //处理请求
    public String handleMsg(String input) {
        String ret = "";
        try {
            YHQuery query = getInnerQuery(input);
            // Type 1 marks a general/Call request; any other query reaching here came from
            // general/SysCall.
            if (query.type == 1) {
                byte[] content = handler.onCall(getInnerQuery(input));
                Result response = new Result();

                long originalLength = content.length;
                if (query.gzip) {
                    content = gzipCompress(content);
                    // gzipCompress returns null only for null content, which is reported as a
                    // gzip failure.
                    if (content == null) {
                        ret = new Response(false, ExceptionCode.JSON_ANALYZE.getValue(), "json exception", "gzip fail", null).toJSON();
                        return ret;
                    }
                    System.out.println("-=gzip-ok-1--" + query.gzip + "-size:-" + originalLength + "-after-size-" + content.length);
                }

                response.response = Base64.encode(content);
                ret = new Response(true, ExceptionCode.NOERR.getValue(), "", "", response).toJSON();
            } else {
                Object syscallResult = handleSyscall(query);
                ret = new Response(true, ExceptionCode.NOERR.getValue(), "", "", syscallResult).toJSON();
            }
        } catch (JSONException e) {
            ret = new Response(false, ExceptionCode.JSON_ANALYZE.getValue(), "json exception", e.getMessage(), null).toJSON();
        } catch (JsonSyntaxException e) {
            ret = new Response(false, ExceptionCode.JSON_ANALYZE.getValue(), "json exception", e.getMessage(), null).toJSON();
        } catch (YHSdkException e) {
            ret = new Response(false, e.getCode(), e.getDetail(), e.getMessage(), null).toJSON();
        } catch (Exception e) {
            ret = new Response(false, ExceptionCode.DEFAULT.getValue(), "default exception", e.getMessage(), null).toJSON();
        }
        return ret;
    }

    private static byte[] gzipCompress(byte[] content) throws IOException {
        byte[] result = null;
        // Returns null for null input, and callers must handle that case.
        if (content == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // gzip.close() must come before toByteArray: closing finishes deflation and writes the
            // gzip trailer, so reading earlier would give incomplete data.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(content);
            gzip.close();
            result = out.toByteArray();
        } finally {
            if (out != null) {
                out.close();
                out = null;
            }
        }
        return result;
    }

    @Override
    public String call(final String msg) {
        try {
            checkPermission();
            // A one-element array lets the anonymous Runnable hand back its result, because it may
            // only capture effectively final locals; join makes the write visible before it is
            // read.
            final String[] ss = {null};
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    ss[0] = handleMsg(msg);
                }
            });

            t.start();
            t.join();
            return ss[0];
        } catch (Exception e) {
            return new Response(false, ExceptionCode.DEFAULT.getValue(), "default exception", e.getMessage(), null).toJSON();
        }
    }
}
