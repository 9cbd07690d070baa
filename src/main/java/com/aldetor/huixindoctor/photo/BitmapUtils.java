package com.aldetor.huixindoctor.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.aldetor.huixindoctor.util.IoUtils;
import com.aldetor.huixindoctor.util.StorageDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {

    /** Request code of the crop started by cropImage; the result comes back to the activity. */
    private static final int REQUEST_CROP = 107;
    /**
     * Width and height, in pixels, of the square crop output.
     */
    private static final int CROP_SIZE = 300;
    /** Longest side that decodeFile keeps, so large photos do not fill the memory. */
    private static final int MAX_DECODE_SIZE = 1280;

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With 0 degrees and an immutable input, createBitmap may return the input itself, so
        // recycle the input only when the result is a different object.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Starts the system crop (a square) for result 107 and returns the file Uri it writes to.
     */
    public static Uri cropImage(Uri source, Activity activity) {
        // The timestamp gives each crop its own file.
        Uri output = Uri.fromFile(new File(StorageDirs.getCaptureDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // Keeps the cropped image out of the result Intent; it is written to the output Uri
        // instead, and the caller reads it from the returned Uri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
        return output;
    }

    /**
     * Returns null when the Uri cannot be read.
     */
    public static Bitmap decodeBitmap(Uri uri, Context context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream itself returns null for data that is not an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            // Closes the stream whether decoding succeeded or not.
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Decodes a drawable resource sampled down to about the screen size.
     */
    public static Bitmap decodeBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sampled against the screen's longer side; for a 1080x1920 screen, a 4000px image gets
        // sample 2 and decodes at 2000px.
        options.inSampleSize = sampleSize(options, Math.max(dm.widthPixels, dm.heightPixels));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * The file path of a file: or media content: Uri, or null.
     */
    public static String getPath(Context context, Uri uri) {
        // A file: Uri already holds the path; only other schemes go to the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is requested, so the path is column 0.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null; the cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Decodes an image file sampled down so its longest side is about MAX_DECODE_SIZE.
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // When the file cannot be read, outWidth and outHeight are -1, the sample stays 1 and the
        // second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, MAX_DECODE_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Re-encodes the bitmap as JPEG at the given quality (0-100) and decodes the result.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The round trip applies JPEG loss and drops alpha; the pixel size is unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Saves the bitmap as a JPEG in the image folder and returns its path, or "" on failure.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(StorageDirs.getImageDir(), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 gives the least JPEG loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Largest power of two that keeps the longest side at or above maxSize. For 5000px and 1280
     * the result is 2, because 5000/4 = 1250 is below 1280. An unknown size (-1) gives 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int maxSize) {
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }
}
