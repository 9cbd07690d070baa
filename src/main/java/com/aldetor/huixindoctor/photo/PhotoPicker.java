/*
 * Gets images for a BaseActivity in three ways: one image from the system gallery picker, a camera
 * shot saved to a file named by the time, or several images from the in-app album screen. Camera
 * and album start only after PermissionHelper grants the camera or storage permission, and the
 * granted callback chooses the action by request code, while the gallery pick starts directly. The
 * owning activity must pass its results to onActivityResult, which reports a single Uri through
 * onPhotoPicked or a list of paths through onImagesPicked. imageUri holds the camera target
 * between takePhoto and its result, and maxCount keeps the album limit for repickImages.
 */
package com.aldetor.huixindoctor.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.BaseActivity;
import com.aldetor.huixindoctor.album.AlbumActivity;
import com.aldetor.huixindoctor.dialog.DialogUtil;
import com.aldetor.huixindoctor.util.PermissionCallback;
import com.aldetor.huixindoctor.util.PermissionHelper;
import com.aldetor.huixindoctor.util.StorageDirs;
import com.aldetor.huixindoctor.util.TimeUtils;
import com.aldetor.huixindoctor.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用于选择、拍摄图片
 */
public class PhotoPicker {
    public static final int REQUEST_PICK = 201;
    public static final int REQUEST_CAPTURE = 202;
    private BaseActivity activity;
    private PhotoListener listener;
    private PermissionHelper permissionHelper;
    /**
     * Set to the camera target file in takePhoto and to the returned Uri for gallery and single
     * album results; cleared before each new capture or gallery pick.
     */
    private Uri imageUri = null;
    /**
     * Album selection limit, 1 by default, kept so that repickImages reuses the count from the
     * last pickImages call.
     */
    private int maxCount = 1;
    public PhotoPicker(BaseActivity activity){
        this.activity =activity;
        permissionHelper = new PermissionHelper(activity);
        // The granted hook starts the action that was waiting on the permission, choosing it by
        // request code.
        permissionHelper.setPermissionCallback(new PermissionCallback(activity){
            @Override
            public void onPermissionGranted(int requestCode) {
                // REQUEST_STORAGE comes from pickImages and REQUEST_CAMERA from requestCamera. Any new
                // permission request needs its own branch here.
                if(requestCode==PermissionHelper.REQUEST_STORAGE){
                    openAlbum(maxCount);
                }else if(requestCode ==PermissionHelper.REQUEST_CAMERA){// 拍照
                    takePhoto();
                }
            }
        });
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == activity.RESULT_OK)
        {
            if (requestCode == REQUEST_PICK && data != null)
            {
                this.imageUri = data.getData();
                if (this.listener != null)
                {
                    this.listener.onPhotoPicked(imageUri);
                }
                return;
            }

            // A camera given an output Uri may return no data intent, so success is recognised by
            // RESULT_OK, no data and a saved imageUri; if data does come back, this branch reports
            // nothing.
            if (requestCode == REQUEST_CAPTURE &&  data==null&& this.imageUri != null)
            {
                if (this.listener != null)
                {
                    this.listener.onPhotoPicked(this.imageUri);
                }
                return;
            }
        }

        // Album results use request code 600: result code 603 carries a multi-select list under
        // select_data, and any other result for 600 that has data is handled as a single Uri.
        if (requestCode == 600 && resultCode == 603)
        {
            Bundle bundle = data.getExtras();
            ArrayList<String> result = (ArrayList)bundle.getSerializable("select_data");
            if (result != null && this.listener != null)
            {
                this.listener.onImagesPicked(result);
            }
        }
        else if ((data != null) && (requestCode == 600))
        {
            this.imageUri = data.getData();
            if (this.listener != null)
            {
                this.listener.onPhotoPicked(this.imageUri);
            }
        }
    }

    /**
     * 从相册中选择照片
     */
    public void pickFromGallery(){
        // Clearing first keeps an earlier camera Uri from being carried over into this pick.
        clearUri();

        // Create an intent to "pick" an image, as defined by the Android API
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        this.activity.startActivityForResultAnimated(intent, REQUEST_PICK);
    }

    /**
     * 拍照
     */
    public void takePhoto(){
        clearUri();

        // The capture file goes to external storage, so without mounted media a toast is shown and
        // the camera is not opened.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            ToastUtil.showToast(this.activity.getString(R.string.sdcard_not_existence));
            return;
        }

        // If no app handles the capture action, the method returns without a message and imageUri
        // stays null.
        if (isIntentAvailable(this.activity, MediaStore.ACTION_IMAGE_CAPTURE))
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The file name is the current time down to the second with a .jpg suffix, placed in
            // the app's image directory.
            String fileName = TimeUtils.getCurrentDate("yyyy_MM_dd_HH_mm_ss")+".jpg";
            this.imageUri = Uri.fromFile(new File(StorageDirs.getImageDir(), fileName));
            // "output" is the key MediaStore.EXTRA_OUTPUT stands for; it tells the camera app to
            // save the full image to this file instead of returning it in the result intent.
            intent.putExtra("output", this.imageUri);
            this.activity.startActivityAnimated(intent, REQUEST_CAPTURE);
        }
    }

    /**
     * 检查是否有Activity能处理该action
     */
    public boolean isIntentAvailable(Context context, String action)
    {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents with the
        // default category; an empty list means no app can handle the action.
        List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public void openAlbum(int maxCount){

        Intent intent = new Intent(activity, AlbumActivity.class);
        // The album opens with an empty selection and the limit under Select_max, and returns its
        // result under request code 600.
        intent.putStringArrayListExtra("select_data", new ArrayList());
        intent.putExtra("Select_max", maxCount);
        activity.startActivityAnimated(intent, 600);
    }

    public void requestCamera(){
        // The camera opens only from the granted callback, through REQUEST_CAMERA.
        permissionHelper.requestPermission(PermissionHelper.REQUEST_CAMERA);
    }

    public void repickImages(){
        pickImages(maxCount);
    }

    public void pickImages(int maxCount){
        this.maxCount = maxCount;
        // The count is stored before asking, because the granted callback calls openAlbum with the
        // field, not with this argument.
        permissionHelper.requestPermission(PermissionHelper.REQUEST_STORAGE);
    }

    public void clearUri()
    {
        this.imageUri = null;
    }

    /**
     * 显示选择图像弹出框
     */
    public void showChooseDialog(String title){
        DialogUtil.showPhotoDialog(activity, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog positions: 0 opens the gallery without a permission request, 1 asks for
                // the camera permission first, and 2 cancels the dialog.
                switch (which){
                    case 0:// pick photo
                        pickFromGallery();
                        break;
                    case 1:// take photo
                        requestCamera();
                        break;
                    case 2:// cancel
                        dialog.cancel();
                        break;
                }
            }
        });
    }

    public interface PhotoListener
    {
        /**
         * 拍照或从相册选择照片选择后的回调
         */
        void onPhotoPicked(Uri imageUri);

        /**
         * 多张图片选择回调
         */
        void onImagesPicked(List<String> imagePaths);
    }
}
