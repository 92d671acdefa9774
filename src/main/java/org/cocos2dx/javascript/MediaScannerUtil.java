/*
 * Asks the system media scanner to index one file. The constructor connects,
 * onMediaScannerConnected issues the scan, and onScanCompleted disconnects, so each instance
 * handles a single file and releases its connection once that scan finishes.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScannerUtil implements MediaScannerConnection.MediaScannerConnectionClient {
    private String filePath;
    private String fileType;
    private MediaScannerConnection mediaScannerConnection;

    public MediaScannerUtil(Context context, String filePath, String fileType) {
        this.filePath = filePath;
        this.fileType = fileType;
        mediaScannerConnection = new MediaScannerConnection(context, this);
        mediaScannerConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // 当MediaScannerConnection连接上以后，这个方法会被执行，扫描指定路径下的媒体文件
        mediaScannerConnection.scanFile(filePath, fileType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // 当扫描完文件以后，这个方法会被执行，关闭扫描连接
        mediaScannerConnection.disconnect();
    }

    public static void scanFile(Context context, File file) {
        // 使用MediaScannerConnection扫描媒体信息
        new MediaScannerUtil(context, file.getAbsolutePath(), null);
    }
}
