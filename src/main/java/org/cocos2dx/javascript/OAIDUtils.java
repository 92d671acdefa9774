/*
 * Reads a certificate from app assets and hands it to MdidSdkHelper once, then sets a global
 * timeout and starts the SDK. The SDK's listener stores the device OAID in the static
 * AppActivity.OAID. The value arrives through that callback, so readers of the field see it only
 * after onSupport has run.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIDUtils {
    public static final String tag = "OAIDUtils";
    //assets目录cert证书文件名
    private String ASSET_FILE_NAME_CERT = null;
    //防止多次初始化证书
    private boolean isCertInit = false;
    //是否输出日志
    private boolean isSDKLogOn = true;
    public OAIDUtils(String _assetFile)
    {
        this.ASSET_FILE_NAME_CERT=_assetFile;
    }
    public void getDeviceIds(Context cxt) {
        //读取assets中的证书内容并初始化
        if(!isCertInit) {
            String certBuffer = loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT);

            try {
                // The flag takes InitCert's result, so a false return or a thrown Error leaves it
                // false and the next getDeviceIds call retries the certificate.
                isCertInit = MdidSdkHelper.InitCert(cxt, certBuffer);
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        try {
            //设置超时时间
            MdidSdkHelper.setGlobalTimeout(5000);
        }catch (Error e){
            e.printStackTrace();
        }
        
        // Only Errors are caught around these SDK calls; an Exception would propagate to the
        // caller.
        try {
            //开始获取oaid
            MdidSdkHelper.InitSdk(cxt, isSDKLogOn, true, false, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    AppActivity.OAID = idSupplier.getOAID();
                }
            });
        }catch (Error e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the asset text with each line followed by a newline, or an empty string if the asset
     * cannot be opened or read, and InitCert then receives that empty string.
     */
    public static String loadPemFromAssetFile(Context cxt, String fileName) {
        try (InputStream in = cxt.getAssets().open(fileName);
             BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }

            return builder.toString();
        } catch (IOException e) {
            return "";
        }
    }
}
