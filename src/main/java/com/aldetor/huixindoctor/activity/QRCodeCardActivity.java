/*
 * Shows a doctor's card with photo, name, title, department, hospital and a QR image, and lets the
 * user share a link to it. loadData looks up the locally stored doctor whose id ConfigDao holds
 * and fills the views. The record's QR URL is kept in qrUrl so that tapping the image can retry a
 * failed load. The share button fetches ShareInfo through ShareInfoRequest, keeps it in shareInfo
 * and reuses it for later shares.
 */
package com.aldetor.huixindoctor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.ShareInfo;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.db.helper.DoctorDaoHelper;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.ShareInfoRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.widgets.TitleBar;
import com.aldetor.huixindoctor.wxapi.ShareDialog;
import com.aldetor.huixindoctor.wxapi.ShareHelper;
import com.aldetor.huixindoctor.wxapi.ShareParams;

/**
 * 医生二维码名片页面
 */
public class QRCodeCardActivity extends BaseActivity implements TitleBar.TitleBarListener {
    @Bind(R.id.doctor_iv)
    ImageView doctorIcon;
    @Bind(R.id.doctor_tv)
    TextView doctor_tv;
    @Bind(R.id.title_tv)
    TextView title_tv;
    @Bind(R.id.qr_iv)
    ImageView qr_iv;
    @Bind(R.id.dept_tv)
    TextView dept_tv;
    @Bind(R.id.hospital_tv)
    TextView hospital_tv;

    private String qrUrl;  //  医生的二维码Url

    /**
     * Set only when the QR image finishes loading; while it is false, tapping the image starts
     * another load.
     */
    private boolean qrLoaded = false;   //   二维码是否已经加载完成

    /**
     * Stays null until a share request succeeds, so after a failed request the next tap asks the
     * server again.
     */
    private ShareInfo shareInfo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_qr_code_card, R.color.qianhui);
    }

    @Override
    public void loadIntentData() {

    }

    @Override
    public void initViews() {
        titleBar.setTitle(getString(R.string.qr_code));
        titleBar.setRightButton(R.drawable.share_icon, "");
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void loadData() {
        showDoctorCard();
    }

    private void showDoctorCard() {
        Doctor doctor = new DoctorDaoHelper().find(ConfigDao.getDoctorId());
        Logger.debug(tag, "initData  getIcon" + "=" + (doctor != null ? doctor.getIcon() : null));
        // With no stored doctor, every view keeps its layout content, no QR load starts and qrUrl
        // stays null.
        if (doctor != null) {
            ImageLoader.display(doctor.getIcon(), doctorIcon);
            doctor_tv.setText(doctor.getName());
            if (doctor.getHospital()!=null) {
                hospital_tv.setText(doctor.getHospital().getHospitalName());
            }
            else hospital_tv.setText("");
            // A missing title object leaves title_tv unchanged, while a missing department or
            // hospital clears its text.
            if (doctor.getTitle()!=null) {
                if (!TextUtils.isEmpty(doctor.getTitle().getTitleName())) {
                    title_tv.setText(doctor.getTitle().getTitleName());
                } else title_tv.setText("");
            }
            if (doctor.getDept()!=null) {
                if (!TextUtils.isEmpty(doctor.getDept().getDeptName())) {
                    dept_tv.setText(doctor.getDept().getDeptName());
                } else dept_tv.setText("");
            } else dept_tv.setText("");
            qrUrl = doctor.getQr();
            loadQrImage(qrUrl);
        }
    }

    private void cleanup() {

    }

    /**
     * 加载二维码图片，成功后再缓存一份到内存
     */
    private void loadQrImage(String url) {
        // Used only for the second fetch after display, with disk caching.
        final DisplayImageOptions cacheOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
        // Skips the memory cache but keeps a disk cache, decodes to RGB_565 and shows qr_failure
        // when loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.qr_failure)
            .cacheInMemory(false)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, qr_iv, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.debug(tag, "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.debug(tag, "onLoadingFailed");
                // Hiding the indicator here and on completion closes the one a tap-triggered retry
                // opened.
                hideLoading();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.debug(tag, "onLoadingComplete");
                qrLoaded = true;
                hideLoading();
                // Loads the same URL again, synchronously, with cacheOptions.
                ImageLoader.getInstance().loadImageSync(url, cacheOptions);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.debug(tag, "onLoadingCancelled");
            }
        });
    }

    @Override
    public void bindListeners() {
        qr_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the image has loaded, taps do nothing; otherwise a loading indicator
                // appears and qrUrl is requested again.
                if (!qrLoaded) {
                    showLoading();
                    loadQrImage(qrUrl);
                }
            }
        });
    }

    @Override
    public void onTitleBarClick(View v, TitleBar.TitleBarButton button) {
        if (button == TitleBar.TitleBarButton.RIGHT) {
            shareCard();
        }
    }

    private void showShareDialog(ShareInfo info) {
        // Title and description become the shared content, the doctor icon the image and the share
        // URL the link.
        ShareParams shareParams = ShareHelper.createShareParams(activity);
        shareParams.setContent(info.getTitle(), info.getDes());
        shareParams.setImageUrl(info.getDocIconUrl());
        shareParams.setUrl(info.getShareUrl());
        new ShareDialog(activity, shareParams).show();
    }

    private void shareCard() {
        // Only the first successful share needs the server; later taps reuse the cached info.
        if (shareInfo != null) {
            showShareDialog(shareInfo);
        } else {
            showLoading();
            new ShareInfoRequest(this).request(new ApiCallback.Callback2<ShareInfo>() {
                @Override
                public void onResult(Throwable error, ShareInfo result) {
                    // The indicator is hidden on both outcomes; on error no dialog appears and
                    // shareInfo stays null.
                    hideLoading();
                    if (error==null) {
                        shareInfo = result;
                        showShareDialog(result);
                    }
                }
            });
        }

    }
}
