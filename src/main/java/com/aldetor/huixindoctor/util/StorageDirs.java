/*
 * Builds the app's folder paths under two roots on external storage, a hidden one and a public
 * one, both fixed when the class loads. ensureDirs creates both roots and a set of subfolders;
 * each getter builds one path, creates that folder if it is missing and returns its absolute path.
 * mkdir makes only one level and its result is ignored, so a getter's folder is created only when
 * its root already exists. copyFromPath copies a file into place once, and a private helper
 * registers an image path with the media store.
 */
package com.aldetor.huixindoctor.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件保存路径
 *
 */
public class StorageDirs {

    public static final String TEMP_DIR_NAME = "tempDir";
    public static final String VOICE_DIR_NAME = "voice";
    public static final String IMAGE_DIR_NAME = "image";
    public static final String EXPORT_PICS_NAME = "exportPics";
    public static final String EXPORT_VOICES_NAME = "exportVoices";
    public static final String CAPTURE_DIR_NAME = "captureDir";

    public static final String DOWNLOAD_IMG_DIR_NAME = "downLoadImg";
    public static final String LOG_DIR_NAME = "log";
    public static final String CRASH_DIR_NAME = "crash";

    /**
     * 隐藏在sdcard下面的根目录
     */
    public static final String HIDDEN_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".huixinDoctor";
    /**
     * sdcard下面的公共目录
     */
    private static final String PUBLIC_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "HuixinDoctor";

    /**
     * Creates only temp, voice, image and capture under the hidden root, and exportPics under the
     * public one; the other folders appear through their getters.
     */
    public static void ensureDirs() {
        File file = new File(HIDDEN_ROOT_DIR);
        // Each mkdir result is ignored, so a failure here goes unnoticed by this method.
        if (!file.exists()) {
            file.mkdir();
        }

        File folder;
        folder = new File(file, TEMP_DIR_NAME);
        if (!folder.exists()) {
            folder.mkdir();
        }

        folder = new File(file, VOICE_DIR_NAME);
        if (!folder.exists()) {
            folder.mkdir();
        }

        folder = new File(file, IMAGE_DIR_NAME);
        if (!folder.exists()) {
            folder.mkdir();
        }

        folder = new File(file, CAPTURE_DIR_NAME);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // From here, file points at the public root before its export folder is added.
        file = new File(PUBLIC_ROOT_DIR);
        if (!file.exists()) {
            file.mkdir();
        }

        folder = new File(file, EXPORT_PICS_NAME);
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    /**
     * 获取下载图片的存储目录
     */
    public static String getDownloadImgDir() {
        // Like every getter below, this runs mkdir on each use, so the folder is recreated if it
        // was removed since the last call.
        File file = new File(PUBLIC_ROOT_DIR, DOWNLOAD_IMG_DIR_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取日志的存储目录
     */
    public static String getLogDir() {
        File file = new File(PUBLIC_ROOT_DIR, LOG_DIR_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取捕获异常存储的目录
     */
    public static String getCrashDir() {
        File file = new File(PUBLIC_ROOT_DIR, CRASH_DIR_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取导出图片的存储目录
     */
    public static String getExportPicsDir() {
        File file = new File(PUBLIC_ROOT_DIR, EXPORT_PICS_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取公共目录下图片的存储目录
     */
    public static String getImageDir() {
        File file = new File(PUBLIC_ROOT_DIR, IMAGE_DIR_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取隐藏目录下captureDir的存储目录
     */
    public static String getCaptureDir() {
        // ensureDirs also creates this folder under the hidden root.
        File file = new File(HIDDEN_ROOT_DIR, CAPTURE_DIR_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取语音的存储目录
     */
    public static String getVoiceDir() {
        File file = new File(HIDDEN_ROOT_DIR, VOICE_DIR_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取导出图片的存储目录
     */
    public static String getHiddenExportPicsDir() {
        // Uses the same folder name as getExportPicsDir but under the hidden root, so the two
        // paths differ.
        File file = new File(HIDDEN_ROOT_DIR, EXPORT_PICS_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取导出语音的存储目录
     */
    public static String getExportVoicesDir() {
        // IoUtils.existsInExportVoices resolves names against this folder.
        File file = new File(HIDDEN_ROOT_DIR, EXPORT_VOICES_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    private static void insertImageToGallery(Context context, String path) {
        ContentValues values = new ContentValues();
        // The path fills the title, display name, description and data columns alike.
        values.put(MediaStore.Images.Media.TITLE, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, path);
        values.put(MediaStore.Images.Media.DESCRIPTION, path);
        // The MIME type is always image/jpeg, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Does nothing if the target already exists, so existing files are never overwritten. Any
     * failure is only printed, and the partial target is removed so that a later call copies
     * again.
     */
    public static void copyFromPath(File file, String path) {
        if (!file.exists()) {
            FileInputStream is = null;
            FileOutputStream os = null;
            try {
                is = new FileInputStream(path);
                os = new FileOutputStream(file);
                // The returned byte count is not used; the copy counts as successful when no
                // exception is thrown.
                IoUtils.copyStream(is, os);
                // Closing here flushes and closes the target on the success path, while the quiet
                // closes in finally cover the failure path.
                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            } finally {
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(os);
            }
        }
    }
}
