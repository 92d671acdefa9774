/*
 * Static helpers that check whether a package is installed, launch an installed app, open a URL,
 * or download and install an APK. Every call resolves its Context through
 * AppActivity.getContext().
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class LeisurePlay {

    public static boolean checkPackageName(String packageName) {
        PackageManager packageManager = AppActivity.getContext().getPackageManager();
        try {
            // Only the thrown NameNotFoundException matters; reaching the next line means the
            // package is installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The APK is always saved as base.apk in the Downloads directory, whatever the URL.
     */
    public static void installApp(String cdnAppUrl) {
        // 调用下载安装方法
        ApkDownloader.downloadAndInstallApk(AppActivity.getContext(), cdnAppUrl, "base.apk");
    }

    public static void browser(String url) {
        Log.d("LeisurePlay", url);
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

        // 查询设备上是否有可响应此Intent的浏览器应用
        if (intent.resolveActivity(AppActivity.getContext().getPackageManager()) != null) {
            AppActivity.getContext().startActivity(intent);
        }
    }

    public static void openApp(String packageName) {
        PackageManager packageManager = AppActivity.getContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is missing or has no launcher activity, and the
        // call then does nothing.
        if (intent != null) {
            AppActivity.getContext().startActivity(intent);
        }
    }

}
