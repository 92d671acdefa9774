/*
 * Exercises Wechat login and image sharing through the WeChat Open SDK, with a com.tencent.mm
 * package installed under the signature the SDK expects so its app check passes. Each SDK request
 * appears as an activity start on the Application's shadow. sentToWechat pops the next start and
 * asserts it targets WXEntryActivity, after which tests read the SDK's extras for scope, scene and
 * media type. Native graphics mode lets real bitmaps be drawn, encoded and decoded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WechatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the Robolectric Application, whose shadow records the activities the SDK starts.
     */
    private final Wechat wechat = new Wechat(app);

    /** The stand-in WeChat app: com.tencent.mm signed with the certificate the SDK carries. */
    @Before
    public void installStandInWechat() throws Exception {
        // The expected signature is a non-public SDK constant, so reflection reads it for the
        // installed package to match.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent sentToWechat() {
        // getNextStartedActivity removes what it returns, so consecutive calls check consecutive
        // requests in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loginSendsAuthRequest() {
        wechat.wechatLogin();
        // The login must request the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", sentToWechat().getStringExtra("_wxapi_sendauth_req_scope"));
    }

    /**
     * Writes a size-by-size solid-colour PNG into internal files; every call overwrites the same
     * share.png.
     */
    private File writeImage(int size) throws Exception {
        File image = new File(app.getFilesDir(), "share.png");
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void shareImageGoesToTimelineOrChat() throws Exception {
        File image = writeImage(300);
        wechat.wechatShareImage(image.getPath(), true);
        // Passing true must select the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sentToWechat().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        wechat.wechatShareImage(image.getPath(), false);
        Intent chat = sentToWechat();
        // Passing false must select the chat session, and the message must carry an image object.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(WXMediaMessage.IMediaObject.TYPE_IMAGE, chat.getIntExtra("_wxapi_sendmessagetowx_req_media_type", -1));
    }

    /** An image already at thumbnail size is scaled to itself and must not be recycled before use. */
    @Test
    public void shareImageOfThumbnailSize() throws Exception {
        wechat.wechatShareImage(writeImage(150).getPath(), true);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sentToWechat().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void missingImageShowsToastAndSendsNothing() {
        // The file was never written, so sharing must fail with a toast and send nothing to
        // WeChat.
        wechat.wechatShareImage(new File(app.getFilesDir(), "none.png").getPath(), true);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
