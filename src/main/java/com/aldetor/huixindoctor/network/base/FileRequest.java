/*
 * Resolves the URL to a local cached file and reports its absolute path. Pictures (type 2) sit in
 * the hidden pictures directory under a .jpg name; everything else goes in the voices directory,
 * named from the URL's file name. A cached file is reported at once, on the calling thread;
 * otherwise it is downloaded into that place first.
 */
package com.aldetor.huixindoctor.network.base;

import android.content.Context;

import com.aldetor.huixindoctor.util.FileNameUtils;
import com.aldetor.huixindoctor.util.IoUtils;
import com.aldetor.huixindoctor.util.StorageDirs;

import java.io.File;

public class FileRequest extends BaseRequest<String> {
  private int type;
  private File cacheFile;
  public FileRequest(Context context, String url, int type) {
    super(context, url);
    this.type = type;
  }

  @Override
  public void request(Callback2<String> listener) {
    this.listener = listener;

    String name, path;
    // type 2 is cached as a .jpg picture, anything else as a voice file
    if (type == 2) {
      String fileName = FileNameUtils.toFileName(url);
      path = StorageDirs.getHiddenExportPicsDir();
      name = fileName+".jpg";

    } else {
      String fileName = IoUtils.getFileName(url);
      fileName = FileNameUtils.toFileName(fileName);
      name = fileName;
      path = StorageDirs.getExportVoicesDir();
    }
    cacheFile =  new File(path,  name);
    if (cacheFile.exists()) {
      listener.onResult(null, cacheFile.getAbsolutePath());
    } else {
      download(path,name);
    }
  }
  @Override
  protected void onFileDownloaded(File response) {
      // Reports cacheFile, which is the same directory and name that were passed to download.
      listener.onResult(null, cacheFile.getAbsolutePath());

  }
}
