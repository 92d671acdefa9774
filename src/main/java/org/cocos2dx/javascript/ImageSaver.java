/*
 * Copies an image from app-private storage into the shared Pictures directory and then has
 * MediaScannerUtil index the copy so gallery apps can list it. getAppInternalFile only builds a
 * path under the app's files directory and creates nothing.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageSaver {
    public static File getAppInternalFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    public static boolean saveToPublicDirectory(Context context, String appInternalFilePath) {
        File sourceFile = new File(appInternalFilePath);
        File publicDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // The copy keeps the source file's name, so an existing picture with that name is
        // overwritten when the output stream opens.
        File destinationFile = new File(publicDirectory, sourceFile.getName());

        try {
            copyFile(sourceFile, destinationFile);
            // 通知媒体库更新
            MediaScannerUtil.scanFile(context, destinationFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyFile(File source, File destination) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(source);
             FileOutputStream outputStream = new FileOutputStream( destination);
             FileChannel srcChannel = inputStream.getChannel();
             FileChannel dstChannel = outputStream.getChannel()) {
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        }
    }
}
