/*
 * Sends one HTTP call to a fixed URL through OkHttpUtils and turns the reply into results for a
 * Callback2 listener. Values gathered with putParam go out with POST, GET and file upload, but not
 * with JSON posts or downloads. String replies pass through stringCallback into handleResponse,
 * which has the listener parse the body and then either posts a success event and calls the onData
 * hook, or falls into onFail. onFail derives a status code from the error text, posts an EventBus
 * event or shows the listener's message, and always reports the exception. The listener must be
 * set, normally by request, before any reply arrives.
 */
package com.aldetor.huixindoctor.network.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.model.ItemHolder;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Response;

public class BaseRequest<T> implements ApiCallback<T> {
    /**
     * Start of the exception message for a failed host lookup; parseError maps such messages to
     * code 0, which handleErrorEvent reports as having no network.
     */
    private static final String NETWORK_ERROR_MESSAGE = "Unable to resolve host \"";
    public static final int SERVER_NOT_FOUND_CODE = -100;
    /**
     * Marker for error text that carries a status code. parseError reads the three characters
     * starting two places after the first colon, so "reponse's code is : 404", with no earlier
     * colon, yields 404.
     */
    private static final String RESPONSE_CODE_PREFIX = "reponse's code is :";
    private static final int RESPONSE_ERROR_CODE = 601;
    /**
     * 45 seconds, used as the read and write timeout for uploads and downloads.
     */
    private static final int TIMEOUT_MS = 45 * 1000;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    protected String url;

    protected Context context;
    protected Callback2 listener;
    protected boolean logEnabled = true;

    protected final String tag = getClass().getSimpleName();

    private FormBody.Builder formBuilder = new FormBody.Builder();
    /**
     * Holds one value per name, so a later putParam for the same name replaces the earlier value.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * When false, no-network and server-not-found events are not posted; 401 events are posted
     * either way.
     */
    protected boolean showNetworkError = true;
    private Callback callback;
    protected boolean silent = false;

    public BaseRequest(Context context, String url) {
        this.url = url;
        this.context = context;
    }




    /**
     * A null or empty name is ignored. A null or empty value is stored as an empty string, so the
     * name is still sent.
     */
    public void putParam(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(value))
                value = "";
            params.put(name, value);
        }
    }

    public void putParam(String name, Integer value) {
        if (value != null) {
            putParam(name, value.toString());
        }
    }

    public void putParam(String name, Long value) {
        if (value != null) {
            putParam(name, value.toString());
        }
    }

    private void addParams() {
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setShowNetworkError(boolean showNetworkError) {
        this.showNetworkError = showNetworkError;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Default callback for string replies: errors go to onFail with the exception message, bodies
     * go to handleResponse and progress goes to onProgress.
     */
    private StringCallback stringCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            onFail(e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            onSuccess(response, id);
        }

        public void onSuccess(String response, int id) {
            handleResponse(response);
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            onProgress(progress);
        }
    };

    private void executeWithStringCallback() {
        executePost(stringCallback);
    }

    public void executePost(Callback callback) {
        setCallback(callback);
        OkHttpUtils.post().url(url).params(params).build().execute(this.callback);
    }

    public void executeGet() {
        setCallback(stringCallback);
        OkHttpUtils.get().url(url).params(params).build().execute(callback);
    }

    protected void onData(String data) {
    }


    /**
     * parseError must run first so that handleErrorEvent sees the derived code. If no event
     * category matches, an empty listener message falls back to the server-not-found string and is
     * passed to showMessageIf together with showNetworkError. Whichever branch runs, the listener
     * then gets the exception and null data.
     */
    protected void onFail(String message) {
        log("onFail", message);
        parseError(message);

        if (!handleErrorEvent()) {
            if (TextUtils.isEmpty(listener.message)) {
                listener.message = HuixinApp.getInstance().getString(R.string.server_not_find);
            }
            listener.showMessageIf(showNetworkError);
        }

        listener.onResult(new Exception(message), null);

    }

    /**
     * listener.code is left as it is when neither pattern matches, so a code already set by
     * parseResponse carries on into handleErrorEvent.
     */
    protected void parseError(String message) {
        if (message != null && message.startsWith(NETWORK_ERROR_MESSAGE)) {
            listener.code = 0;
        } else if (!TextUtils.isEmpty(message) && message.contains(RESPONSE_CODE_PREFIX)) {
            int start =  message.indexOf(":") + 2;
            int code = StringUtil.parseInt(message.substring(start, start + 3));
            log("parseError", "" + code);
            listener.code = code;
        }
    }

    /**
     * Reads the code, data and message that parseResponse leaves on the listener. Code 200 posts a
     * success event and passes the data to onData. Any other code, 401 for example, goes to onFail
     * with the server's message and ends as an auth event.
     */
    private void handleResponse(String response) {
        log("onSuccess", response);
        listener.parseResponse(response);
        if (listener.code == 200) {
            EventBus.getDefault().post(new ItemHolder("", listener.code, context.getClass().getSimpleName(), silent));
            onData(listener.data);
        } else {
            onFail(listener.message);
        }
    }


    /**
     * Returns true for 401, 0 and -100 even when showNetworkError stops the event from being
     * posted, so onFail then shows no message; any other code returns false. For code 401 the
     * posted text ends in "(sc = 401 )".
     */
    private boolean handleErrorEvent() {
        boolean eventHandled = true;
        ItemHolder item = null;
        String prompt = String.format("(sc = %d )", listener.code);

        if (listener.code == 401) {
            item = new ItemHolder(HuixinApp.getInstance().getString(R.string.auth_failed) + prompt, listener.code, context.getClass().getSimpleName());
        } else if (listener.code == 0) {
            if (showNetworkError) {
                item = new ItemHolder(HuixinApp.getInstance().getString(R.string.have_no_network) + prompt, listener.code, context.getClass().getSimpleName(), silent);
            }
        } else if (listener.code == SERVER_NOT_FOUND_CODE) {
            if (showNetworkError) {
                item = new ItemHolder(HuixinApp.getInstance().getString(R.string.server_not_find) + prompt, listener.code, context.getClass().getSimpleName());
            }
        } else {
            eventHandled = false;
        }
        if (item != null) {
            EventBus.getDefault().post(item);
        }
        return eventHandled;
    }

    public void log(String method, String info) {
        if (logEnabled) {
            Logger.warn(tag, method + ":" + info);
        }
    }

    /**
     * Stores the listener and posts the params with stringCallback. Subclasses override this to
     * add params or to pick another transport.
     */
    @Override
    public void request(@NonNull Callback2<T> listener) {
        this.listener = listener;
        executeWithStringCallback();
    }

    /**
     * Posts the raw string as the body with a UTF-8 JSON media type; putParam values are not
     * included.
     */
    public void executeJson(String json) {
        setCallback(stringCallback);
        OkHttpUtils.postString().url(url).content(json).mediaType(JSON_MEDIA_TYPE).build()
                .execute(callback);
    }

    public void setCallback(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * Sends a multipart POST with the file in a part named "file", plus the params. A null or
     * missing file makes no request: it shows a toast and reports an exception, so the listener
     * must already be set.
     */
    public void uploadFile(Callback callback, File file) {
        if (file != null && file.exists()) {
            setCallback(callback);
            OkHttpUtils.post().addFile("file", file.getName(), file).params(params).url(url).build()
                    .readTimeOut(TIMEOUT_MS).writeTimeOut(TIMEOUT_MS).execute(this.callback);
        } else {
            ToastUtil.showToast("文件不存在！");
            listener.onResult(new Exception("file not found"), null);
        }
    }

    public void uploadFile(File file) {
        uploadFile(stringCallback, file);
    }

    public void executeDownload(Callback callback) {
        setCallback(callback);
        OkHttpUtils.get().url(url).build().readTimeOut(TIMEOUT_MS).writeTimeOut(TIMEOUT_MS)
                .execute(this.callback);
    }

    /**
     * A file reply skips handleResponse, so no code is parsed and no success event is posted; it
     * ends in onFileDownloaded.
     */
    public void download(String destFileDir, String destFileName) {
        executeDownload(new FileCallBack(destFileDir, destFileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                onFail(e.getMessage());
            }

            @Override
            public void onResponse(File response, int id) {
                onDownloaded(response, id);
            }

            public void onDownloaded(File response, int id) {
                onFileDownloaded(response);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                BaseRequest.this.onProgress(progress);
            }
        });
    }

    protected void onFileDownloaded(File response) {
    }

    protected void onProgress(float progress) {
        log("progress", "" + progress);
        listener.onProgress(progress);
    }

    /**
     * Blocking GET without params, tagged with the context. It returns null when the call throws
     * IOException. Android rejects network calls on the main thread, so call this from a worker
     * thread.
     */
    public Response executeSync() {
        Response response = null;
        try {
            response = OkHttpUtils.get().url(url).tag(context).build().execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 解析JSON错误
     */
    public void onParseError() {
        listener.onResult(new Exception("Parse json Err"), null);
    }


}
