/*
 * Starts image acquisition and routes the results back to subclasses through two abstract
 * callbacks. pickFromGallery and captureImage first clear the shared imageUri, then launch the
 * system picker or the camera. captureImage stores the target file Uri in imageUri before
 * launching, because the camera may come back with no intent data. onActivityResult passes a
 * single Uri to onPhotoPicked. For the album screen that openAlbum starts with request code 600,
 * it passes a list of paths to onPhotosSelected instead. showPhotoDialog lets the user choose
 * between the gallery path and the camera path.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.album.AlbumActivity;
import com.aldetor.huixindoctor.dialog.DialogUtil;
import com.aldetor.huixindoctor.util.StorageDirs;
import com.aldetor.huixindoctor.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PicActivity extends BaseActivity {

    /**
     * 从系统相册选择照片
     */
    public static final int REQUEST_PICK = 201;
    /**
     * 拍照
     */
    public static final int REQUEST_CAPTURE = 202;

    /**
     * 拍照时使用
     * 从相册中选择照片时使用
     */
    private Uri imageUri = null;


    /**
     * Checks run in order. A RESULT_OK gallery pick with data returns early, and so does a
     * RESULT_OK capture that has no data Uri but has imageUri set. Otherwise the album result is
     * handled below, or a capture that did return a data Uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK && null != data) {
                imageUri = data.getData();
                onPhotoPicked(imageUri);
                return;
            } else if (requestCode == REQUEST_CAPTURE && (null == data || null == data.getData()) && null != imageUri) {
                // 拍照出来返回intent是null，但是imageFileUri有值
                onPhotoPicked(imageUri);
                return;
            }
        }

        // 600 is the request code openAlbum uses; the chosen paths come back as a serializable
        // list under "select_data", the same key openAlbum fills.
        if (requestCode == 600 && resultCode == 603) {
            @SuppressWarnings("unchecked") ArrayList<String> selectUrls = (ArrayList<String>) data.getExtras().getSerializable("select_data");
            if (selectUrls != null) {
                onPhotosSelected(selectUrls);
            }
        }

        else if (null != data) {
            // Reached only when a camera app reports the saved image through the intent's data
            // Uri; that Uri replaces the file Uri set in captureImage.
            if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && null != data.getData()) { // 拍照
                imageUri = data.getData();
                onPhotoPicked(imageUri);
            }
        }
    }

    /**
     * 从系统相册中选择照片
     */
    public void pickFromGallery() {
        clearImageUri();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 产生一个用于拍照的文件路径
     */
    public void captureImage() {
        clearImageUri();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 如果SD卡是好的
            // When no activity handles the capture action, nothing is launched and no message is
            // shown.
            if (isIntentAvailable(getApplicationContext(), MediaStore.ACTION_IMAGE_CAPTURE)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String fileName = TimeUtils.getCurrentDate("yyyy_MM_dd_HH_mm_ss") + ".jpg";
                // 用来保存拍照后的图片
                File imageFile = new File(StorageDirs.getImageDir(), fileName);
                // Must be set before launching, since onActivityResult falls back to it when the
                // camera returns no data.
                imageUri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityAnimated(intent, REQUEST_CAPTURE);
            }
        } else {
            showToast(getString(R.string.sdcard_not_existence));
        }
    }

    /**
     * 判断一个intent是否可用
     *
     * @param context  上下文
     * @param intentAction Intent Action
     * @return true:可用 false：不可用
     */
    public boolean isIntentAvailable(Context context, String intentAction) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(intentAction);
        List resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    public void openAlbum(BaseActivity activity, int maxCount) {
        Intent intent_photo = new Intent(activity, AlbumActivity.class);
        intent_photo.putStringArrayListExtra("select_data", new ArrayList<String>()); //已选中的图片，此处为空
        intent_photo.putExtra("Select_max", maxCount);
        activity.startActivityAnimated(intent_photo, 600);
    }

    /**
     * 清除曾经保存的路径
     * 考虑一种场景：如果每次拍照或从相册中选择照片之前，不清除之前的路径，那么会出现什么问题？
     * 基于某种原因，用户拍照获或从相册中获得照片之后，照片一直没有被删除，然后下次在拍照或选择照片时选择了取消，那么就又会回调
     * {@link PicActivity#onPhotoPicked(Uri imageUri)},这样就会出现问题
     */
    public void clearImageUri() {
        imageUri = null;
    }

    /**
     * Called when photo is picked from camera/gallery
     *
     * @param imageUri the image represented by uri
     */
    public abstract void onPhotoPicked(Uri imageUri);

    /**
     * 选择后的图片路径
     * @param selectUrls 选中的图片
     */
    public abstract void onPhotosSelected(List<String> selectUrls);

    /**
     * 显示对话框，用户可以选择拍照或从图库中选择
     */
    public void showPhotoDialog(String message) {
        // The dialog reports the tapped index: 0 opens the gallery, 1 the camera, 2 cancels; any
        // other index is ignored.
        DialogUtil.showPhotoDialog(this, message, (dialog, which) -> {
            switch (which) {
                case 0: // 从图库中选择
                    pickFromGallery();
                    break;
                case 1: // 拍照
                    captureImage();
                    break;
                case 2: // 点击了 取消
                    dialog.cancel();
                    break;
            }
        });
    }
}
