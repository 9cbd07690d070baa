/*
 * Defines how a network call reports back: request takes a Callback2, which later receives
 * onResult with either an error or a typed object. Callback2 holds the fields of the last server
 * envelope; parseResponse fills them and showMessage reads message, so nothing is shown before
 * parseResponse has run.
 */
package com.aldetor.huixindoctor.network;

import com.aldetor.huixindoctor.bean.Result;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.util.ToastUtil;

public interface ApiCallback<E>{
    void request(Callback2<E> callback);
     abstract class Callback2<T> {
        public String rawResponse;
        public String message;
        public String data;
        /**
         * Holds BaseRequest.SERVER_NOT_FOUND_CODE until parseResponse replaces it with the
         * server's code.
         */
        public int code = BaseRequest.SERVER_NOT_FOUND_CODE;

        public void showMessageIf(boolean showMessage) {
            if (showMessage) {
                showMessage();
            }
        }

        /**
         * Parses before assigning any field, so if parseResult throws, every field keeps its
         * earlier value; the envelope's desc becomes message.
         */
        public void parseResponse(String response) {
            Result result = ParseJsonUtils.parseResult(response);
            rawResponse = response;
            message = result.desc;
            code = result.code;
            data = result.data;
        }

        public void onProgress(float progress) {
        }

        public void showMessage() {
            if (!StringUtil.isBlank(message)) {
                ToastUtil.showToast(message);
            }
        }

        public abstract void onResult(Throwable error,T object);
    }

}
