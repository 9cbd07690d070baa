/*
 * Loads the bitmap at the URL through a disk cache in the hidden pictures directory, keyed by a
 * file name derived from the URL plus ".jpg". A cached file is decoded on a background AsyncTask.
 * Otherwise the image is downloaded, written to the cache in the background and then delivered.
 * Both paths call onResult on the main thread, and download errors go through the base onFail.
 */
package com.aldetor.huixindoctor.network.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.util.FileNameUtils;
import com.aldetor.huixindoctor.util.IoUtils;
import com.aldetor.huixindoctor.util.StorageDirs;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;

public class BitmapRequest extends BaseRequest<Bitmap> {
  /**
   * Set in request before either path is taken, and read by saveBitmap's background task.
   */
  private File cacheFile;

  public BitmapRequest(Context context, String url) {
    super(context, url);
  }

  @Override
  public void request(Callback2<Bitmap> listener) {
    this.listener = listener;
    String fileName = FileNameUtils.toFileName(url);
    String path = StorageDirs.getHiddenExportPicsDir();
    String name = fileName + ".jpg";
    cacheFile = new File(path, name);
    if (cacheFile.exists()) {
      loadFromFile(cacheFile);
    } else {
      executeDownload(new BitmapCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
          onFail(e.getMessage());
        }

        @Override
        public void onResponse(Bitmap response, int id) {
          onBitmap(response, id);
        }

        public void onBitmap(Bitmap response, int id) {
          saveBitmap(response);
        }

        @Override
        public void inProgress(float progress, long total, int id) {
          BitmapRequest.this.onProgress(progress);
        }
      });
    }
  }

  /**
   * The listener gets the bitmap even if writing it fails; in that case it comes with a "save err"
   * exception, and on success the error is null.
   */
  public void saveBitmap(Bitmap bitmap) {
    new AsyncTask<Void, Void, Throwable>() {

      @Override
      protected Throwable doInBackground(Void... params) {
        Throwable throwable = null;
        FileOutputStream os = null;
        try {
          os = new FileOutputStream(cacheFile);
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // PNG is lossless, so the quality value has no effect. BitmapFactory detects the format
          // from the bytes, so the .jpg name does not matter when the file is read back.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
          os.write(baos.toByteArray());
          os.flush();
          os.close();

        } catch (Exception e) {
          e.printStackTrace();
          throwable = new Exception("save err");
        } finally {
          IoUtils.closeQuietly(os);
        }

        return throwable;
      }

      @Override
      protected void onPostExecute(Throwable o) {
        super.onPostExecute(o);

        listener.onResult(o, bitmap);

      }
    }.execute();
  }

  /**
   * decodeFile gives null for an unreadable file, and the listener then gets null for both the
   * error and the bitmap.
   */
  public void loadFromFile(File cacheFile) {
    new AsyncTask<File, Void, Bitmap>() {

      @Override
      protected Bitmap doInBackground(File... params) {
        File file = params[0];
        return BitmapFactory.decodeFile(file.getAbsolutePath());
      }

      @Override
      protected void onPostExecute(Bitmap o) {
        super.onPostExecute(o);

        listener.onResult(null, o);
      }
    }.execute(cacheFile);
  }
}
