/*
 * Wraps the WeChat OpenSDK for login and image sharing. Each call builds a fresh IWXAPI from the
 * app id string resource, fills a request object and sends it. Image sharing decodes the file and
 * wraps it as the message image. It then makes a 150x150 PNG thumbnail and picks the timeline or
 * chat scene from the flag.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.cocos.gem.legend.R;

public class Wechat {
    private final String tag = "Wechat";
    private final Boolean status = true;
    protected Context context = null;
    public Wechat(Context context) {
        Log.d(tag,"Wechat init");
        this.context = context;
    }
    public void wechatLogin() {
        Log.d(tag,"Wechat Login");
        IWXAPI api = this.getApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public void wechatShareImage(String fileUrl,Boolean isTimeLine) {
        IWXAPI api = this.getApi();

        File file = new File(fileUrl);
        // A missing file only shows a toast and returns, so the caller gets no failure signal.
        if(!file.exists()) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(fileUrl);
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // createScaledBitmap can return the same object when no scaling is needed. The original is
        // recycled only when it is a distinct bitmap, because thumbBmp is still compressed on the
        // next line.
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        // Passing true recycles the thumbnail after its PNG bytes are taken.
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("img");
        req.message = msg;
       
        if (isTimeLine) { //分享到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {  // 分享到聊天界面
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    protected String buildTransaction(final String type) {
        // Gives a per-call id from the current millisecond; for example, type img at 1234 ms gives
        // img1234, and a null type yields just the number.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    protected IWXAPI getApi() {
        String appId = context.getString(R.string.wechat_appid);
        return WXAPIFactory.createWXAPI(context, appId);
    }
}
