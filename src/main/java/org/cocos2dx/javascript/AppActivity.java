/*
 * Main activity that, on creation, stores itself in a static field so other code can get a Context
 * through getContext, then requests permissions and starts device-identifier lookup.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class AppActivity extends Activity {
    private static AppActivity appActivity = null;
    public static String OAID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the helpers run, so getContext already returns this activity while they
        // execute.
        appActivity = this;
        //申请权限
        new PermissionManager(this).checkPermissionList();
        //获取oaid
        new OAIDUtils("org.cocos.gem.legend.cert.pem").getDeviceIds(this);
    }

    public static Context getContext() {
        return appActivity;
    }
}
