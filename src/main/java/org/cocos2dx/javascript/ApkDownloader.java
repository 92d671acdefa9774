/*
 * Starts a system download of an APK into the public Downloads folder and, when that exact
 * download finishes, opens the package installer on it. downloadAndInstallApk enqueues the request
 * and registers an ApkInstallReceiver that holds the returned download id. The receiver ignores
 * completion broadcasts for other ids and unregisters itself on the matching one. It then asks
 * DownloadManager for the file's URI and launches a view intent typed as an Android package
 * archive.
 */
package org.cocos2dx.javascript;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class ApkDownloader {

    private static final String TAG = "ApkDownloader";

    /**
     * Returns nothing, and any exception from parsing, enqueueing or registering is only logged,
     * so callers cannot tell whether a download started; apkFileName names the file inside the
     * Downloads directory.
     */
    public static void downloadAndInstallApk(Context context, String apkUrl, String apkFileName) {
        try {
            Uri uri = Uri.parse(apkUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle("下载更新");
            request.setDescription("正在下载更新...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned here is the only link between this request and the later completion
            // broadcast.
            long enqueuedId = manager.enqueue(request);

            // 注册广播接收器以监听下载完成事件
            context.registerReceiver(new ApkInstallReceiver(enqueuedId), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        } catch (Exception e) {
            Log.e(TAG, "下载失败: " + e.getMessage());
        }
    }

    /**
     * Keeps the expected id so the receiver reacts only to its own download, not to other apps' or
     * earlier downloads.
     */
    private static class ApkInstallReceiver extends BroadcastReceiver {
        private final long expectedDownloadId;

        ApkInstallReceiver(long expectedDownloadId) {
            this.expectedDownloadId = expectedDownloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // -1 is the fallback when the extra is absent, and it is rejected below so a
                // broadcast without an id cannot start an install.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId != -1 && downloadId == expectedDownloadId) {
                    // Unregistering before installing makes each receiver act at most once.
                    context.unregisterReceiver(this);
                    installDownloadedApk(context, downloadId);
                }
            }
        }

        private void installDownloadedApk(Context context, long downloadId) {
            try {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = manager.getUriForDownloadedFile(downloadId);
                if (uri != null) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Needed because the context here comes from a broadcast receiver rather than
                    // an activity, and starting an activity from a non-activity context requires a
                    // new task.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                } else {
                    Log.e(TAG, "安装失败，无法获取下载文件的URI");
                }
            } catch (Exception e) {
                Log.e(TAG, "安装失败: " + e.getMessage());
            }
        }
    }
}
