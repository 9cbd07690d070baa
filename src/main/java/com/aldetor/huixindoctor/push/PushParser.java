/*
 * Turns the text of a push payload into either a Bundle of string extras or a PushModel. JSON
 * errors are logged and the partly built result is returned.
 */
package com.aldetor.huixindoctor.push;

import android.os.Bundle;
import android.text.TextUtils;

import com.aldetor.huixindoctor.bean.account.PushModel;
import com.aldetor.huixindoctor.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理消息实体，实体类转换
 * 
 */
public class PushParser
{

    private static final String TAG = PushParser.class.getSimpleName();

    /**
     * <pre>
     * 将push消息中的json串转为bundle
     * 获取自定义字段才会调用拿这个方法
     * </pre>
     * 
     * @param json
     */
    public static Bundle parseExtras(String json)
    {
        // An empty or unparsable string gives an empty Bundle.
        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(json))
        {
            try
            {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<String> itr = jsonObj.keys();
                while (itr.hasNext())
                {
                    String key = itr.next();
                    // optString turns every value into text: {"a":1,"b":{"c":2}} yields a="1" and
                    // b as the text {"c":2}.
                    bundle.putString(key, jsonObj.optString(key));
                }
            }
            catch (Exception e)
            {
                Logger.printError(e);
            }
        }
        return bundle;
    }

    /**
     * 消息填充成model
     *
     * @param json 填充值
     */
    public static PushModel parseModel(String json)
    {
        // Created up front so a parse failure still returns a model, holding only the fields set
        // before the error.
        PushModel model = new PushModel("");
        try
        {
            JSONObject jsonObj = new JSONObject(json);
            String styleValue = jsonObj.optString("style");
            // A missing or empty style falls back to "1".
            String style = TextUtils.isEmpty(styleValue) ? "1" : styleValue;
            model.setMsgId(jsonObj.optString("k"));
            model.setStyle(style);
            model.setContent(jsonObj.optString("text"));
            // The uri field is stored as raw text here and, when it is an object, also read field
            // by field below.
            model.setMUri(jsonObj.optString("uri"));
            model.setBizId(jsonObj.optString("bizId"));
            model.setSubBizId(jsonObj.optString("subBizId"));
            // Receive time on this device, not a payload field.
            model.setLocalTime(System.currentTimeMillis());
            model.setDocId(jsonObj.optString("docId"));

            JSONObject uriObject = jsonObj.optJSONObject("uri");
            if (uriObject != null)
            {
                model.setOpenType(uriObject.optString("type"));
                JSONObject uriParams = uriObject.optJSONObject(PushConstants.KEY_PARAMS);
                if (uriParams != null)
                {
                    model.setAppId(uriParams.optString("appId"));
                    model.setOpenUri(uriParams.optString(PushConstants.KEY_URL));
                    // pageParams may arrive as an object or as JSON text; optString yields its
                    // text either way, and that text is parsed again to pick out intent.
                    model.setParams(uriParams.optString(PushConstants.KEY_PAGE_PARAMS));
                    // Text that is not a JSON object throws here and is caught below, leaving
                    // intent unset while the earlier fields stay filled.
                    if (!TextUtils.isEmpty(model.getParams()))
                    {
                        // 附加字段
                        JSONObject pageParamsJson = new JSONObject(model.getParams());
                        if(pageParamsJson != null)
                        {
                        	model.setIntent(pageParamsJson.optString("intent"));
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            Logger.printError(e);
        }
        // The model is logged whether or not parsing succeeded.
        Logger.warn(TAG, "PushModel:"+model.toString());
        return model;
    }
}
