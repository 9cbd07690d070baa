/*
 * Gathers stream, file and device helpers. copyStreamLong and copyReaderLong move data through a
 * 4096-element buffer until end of stream; readBytes, readString, copyStream, copyToWriter and
 * copyReader build on them without closing any stream or reader passed in. The file helpers copy,
 * measure and name files and check the export voice folder from StorageDirs. The rest check the
 * storage mount state, read an asset as one string, put text on the clipboard and write a crash
 * log. copyFile, readAssetText and saveCrashLog print failures instead of throwing them.
 */
package com.aldetor.huixindoctor.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class IoUtils {

    /**
     * Null is ignored and a failing close is swallowed, so finally blocks can close every stream
     * without hiding an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable)
                closeable.close();
        } catch (IOException e) {
        }
    }

    // ----- Reader -----
    public static byte[] readBytes(InputStream input) throws IOException {
        // The caller's input is read to its end but left open; only the in-memory output is closed
        // here.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyStream(input, output);
        byte[] resultByte = output.toByteArray();
        closeQuietly(output);
        return resultByte;
    }

    public static String readString(InputStream input) throws IOException {
        StringWriter output = new StringWriter();
        copyToWriter(input, output);
        return output.toString();
    }

    public static int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        long size = copyStreamLong(inputStream, outputStream);
        // Sizes over Integer.MAX_VALUE come back as -1, though the copy itself still runs to the
        // end.
        return size > Integer.MAX_VALUE ? -1 : (int) size;
    }

    public static long copyStreamLong(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buff = new byte[4096];
        long size = 0;
        int read;
        // Only -1 ends the loop, so a read that returns 0 simply repeats.
        while ((-1) != (read = inputStream.read(buff))) {
            outputStream.write(buff, 0, read);
            size += read;
        }
        return size;
    }

    public static void copyToWriter(InputStream inputStream, Writer writer) throws IOException {
        // The reader decodes with the platform default charset and is not closed, so the caller's
        // stream stays open.
        Reader input = new InputStreamReader(inputStream);
        copyReader(input, writer);
    }
    // ----- End Reader -----

    // ----- Writer -----

    public static int copyReader(Reader reader, Writer writer) throws IOException {
        long size = copyReaderLong(reader, writer);
        return size > Integer.MAX_VALUE ? -1 : (int) size;
    }

    public static long copyReaderLong(Reader reader, Writer writer) throws IOException {
        char[] buff = new char[4096];
        long size = 0;
        int read;
        while ((-1) != (read = reader.read(buff))) {
            writer.write(buff, 0, read);
            size += read;
        }
        return size;
    }

    // ----- End Writer -----

    public static List<String> dedupe(List<String> keys) {
        List<String> dedupedKeys = new ArrayList<String>();
        // The keys pass through a HashSet, so the result order is unspecified: ["a", "b", "a"]
        // comes back as "a" and "b" in either order.
        HashSet<String> hashSet = new HashSet<>(keys);
        for (String key : hashSet) {
            dedupedKeys.add(key);
        }
        return dedupedKeys;
    }

    public static boolean existsInExportVoices(String voicePath) {
        if (StringUtil.isBlank(voicePath)) {
            return false;
        }
        // Looking up the export folder creates it when it is missing, so this check can create
        // that folder.
        File voice = new File(StorageDirs.getExportVoicesDir(), voicePath);
        return voice.exists();
    }

    /**
     * 从字符串中获得文件名称
     */
    public static String getFileName(String url) {
        String name = "";
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            // A slash must sit after the first character. "dir/a.jpg" gives "a.jpg", while
            // "/a.jpg", "a.jpg" and any value ending in a slash give "".
            if (index > 0) {
                name = url.substring(index + 1);
            }
        }
        return name;
    }

    public static void copyFile(String fromPath, String toPath) {
        Logger.warn("IOUtils", "fromPath:" + fromPath);
        Logger.warn("IOUtils", "toPath:" + toPath);
        File fromFile = new File(fromPath);
        File toFile = new File(toPath);
        if (fromFile.exists()) {
            FileOutputStream fos = null;
            FileInputStream fis = null;
            try {
                // An existing target is truncated and overwritten.
                fos = new FileOutputStream(toFile);
                FileChannel channel = fos.getChannel();
                fis = new FileInputStream(fromFile);
                FileChannel channelFrom = fis.getChannel();
                // Copies the whole source in one transfer. A failed copy leaves no target file
                // behind, and a missing source is silently skipped.
                channelFrom.transferTo(0, fromFile.length(), channel);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                toFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
                toFile.delete();
            } finally {
                closeQuietly(fis);
                closeQuietly(fos);
            }
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            // Returning -1 separates a missing file from an empty one, whose size is 0.
            return -1;
        }
        return file.length();
    }

    public static String readAssetText(Context ctx, String assetFileName) {
        String resultStr = null;
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            in = ctx.getResources().getAssets().open(assetFileName);
            isr = new InputStreamReader(in);
            br = new BufferedReader(isr);

            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so "a\nb" comes back as "ab"; any failure returns
                // null.
                sb.append(line);
            }
            resultStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader it wraps.
            closeQuietly(br);
            closeQuietly(in);
        }

        return resultStr;
    }

    /**
     * 复制文字到粘贴板
     *
     * @param text    复制的文字
     * @param context
     */
    public static void copyToClipboard(String text, Context context) {
        // Uses the plain-text setter of the android.content clipboard service, then confirms with
        // a fixed toast.
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setText(text);
        ToastUtil.showToast("已复制");
    }

    /**
     * 保存Crash日志
     *
     * @param log 日志内容
     */
    public static void saveCrashLog(String log) {
        FileOutputStream fos = null;
        try {
            // The name is stamped to the second, so two logs written in the same second share one
            // file name and the later one replaces the earlier.
            String fileName = "crash-" + TimeUtils.getCurrentDate("yyyy_MM_dd_HH_mm_ss") + ".txt";

            // Without mounted external storage, nothing is written and the log is dropped.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                fos = new FileOutputStream(
                        StorageDirs.getCrashDir() + File.separator + fileName);
                // The log is encoded with the platform default charset.
                fos.write(log.getBytes());
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }
}
