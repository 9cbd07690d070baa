/*
 * Uploads a file with its bizId and role to the upload URL through the base multipart POST, then
 * parses a successful reply into FileInfo. For source 2 or 3 it also copies the local file into
 * the pictures or voices cache, under a name derived from the returned URL. Finally it passes the
 * FileInfo to the listener.
 */
package com.aldetor.huixindoctor.network.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.aldetor.huixindoctor.bean.FileInfo;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.util.FileNameUtils;
import com.aldetor.huixindoctor.util.IoUtils;
import com.aldetor.huixindoctor.util.StorageDirs;

import java.io.File;

public class UploadRequest extends BaseRequest<FileInfo> {
    private File file;
    /**
     * Always 1; nothing here changes it.
     */
    private int role = 1;
    private int bizId;
    /**
     * The default of 1 makes no cache copy.
     */
    private int source = 1;

    public UploadRequest(Context context) {
       super(context, ApiUrls.uploadUrl);
    }


    public UploadRequest(Context context, File file, int bizId) {
        this(context);
        this.bizId = bizId;
        this.file = file;
    }

    public UploadRequest(Context context, String audioFile, int bizId) {
        this(context);
        this.bizId = bizId;
        this.file = new File(audioFile);
    }

    public UploadRequest(Context context, File file, int bizId, int source) {
        this(context, file, bizId);
        this.source = source;
    }

    @Override
    public void request(@NonNull Callback2<FileInfo> listener) {
        this.listener = listener;
        // Primitive ints box to non-null Integers, so both params are always sent.
        putParam("bizId", bizId);
        putParam("role", role);
        uploadFile(file);
    }

    @Override
    protected void onData(String data) {
        FileInfo dataObj = ParseJsonUtils.getGsonObject(data, FileInfo.class);
        if (dataObj != null) {

            String fileName = FileNameUtils.toFileName(dataObj.getUrl());
            File cacheFile = null;
            // source 2 keeps a copy among the pictures, source 3 among the voice files
            if (source == 2)
                cacheFile = new File(StorageDirs.getHiddenExportPicsDir(), fileName);
            else if (source == 3) {
                cacheFile = new File(StorageDirs.getExportVoicesDir(), fileName);
            }
            // An existing copy is kept, not overwritten.
            if (cacheFile != null && !cacheFile.exists()) {
                IoUtils.copyFile(file.getAbsolutePath(), cacheFile.getAbsolutePath());
            }
            listener.onResult(null, dataObj);
        } else {
            // A null result from the parser means the data could not be read as FileInfo.
            onParseError();
        }
    }

    @Override
    protected void onProgress(float progress) {
        super.onProgress(progress);
    }
}
