package com.aldetor.huixindoctor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares web pages through the WeChat open SDK. The WeChat app id is the string resource
 * wechat_app_id.
 */
public class ShareHelper {

    private static IWXAPI api;

    /**
     * Registers the app with WeChat; called once when the application starts.
     */
    public static void init() {
        Context context = HuixinApp.getInstance();
        String appId = context.getString(R.string.wechat_app_id);
        // true asks the SDK to check the app's signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static ShareParams createShareParams(Activity activity) {
        return new ShareParams();
    }

    /**
     * Sends the page to a WeChat chat, or to Moments when toTimeline is true. Without WeChat
     * installed it only says so.
     */
    static void share(Context context, ShareParams params, boolean toTimeline) {
        // init must have run before any share.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, R.string.wechat_not_installed);
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(params.url));
        message.title = params.title;
        message.description = params.description;
        // The picture goes as the thumbnail, kept small for WeChat's size limit.
        Bitmap thumb = ImageLoader.getInstance().loadImageSync(params.imageUrl, new ImageSize(100, 100));
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Time-stamped so each request gets its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
