/*
 * Shows a list of FileInfo images as a swipeable, zoomable pager, with a page-number title and one
 * shared progress spinner. Construction inflates the layout and attaches the adapter, which builds
 * one ImageViewTouch per page. Each page shows its thumbnail first when there is one, then loads
 * the original over it through ImageLoader. The caller may set a starting page before show(),
 * which moves the pager there, and a single tap on any page or the back key closes the dialog. A
 * separate path, loadOriginalIcon, fetches both images through BitmapRequest, rotates landscape
 * ones by 90 degrees and writes them to disk in the background with saveBitmap.
 */
package com.aldetor.huixindoctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.FileInfo;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.BitmapRequest;
import com.aldetor.huixindoctor.photo.BitmapUtils;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.aldetor.huixindoctor.util.FileNameUtils;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StorageDirs;
import com.aldetor.huixindoctor.widgets.ImageViewPager;
import com.aldetor.huixindoctor.widgets.imagezoom.ImageViewTouch;
import com.aldetor.huixindoctor.widgets.imagezoom.ImageViewTouchBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览窗体
 */
public class ImagePreviewDialog extends Dialog {

    private static final String TAG = ImagePreviewDialog.class.getSimpleName();

    private ImagePagerAdapter adapter;
    /**
     * Backs the adapter's page count. The list constructor stores the caller's list itself, not a
     * copy, so the pages read that same list.
     */
    private List<FileInfo> fileList = new ArrayList<>();
    private ImageViewPager pager;
    private TextView titleView;
    /**
     * Starting page used by show(). Swiping does not change it, so getCurrentPosition returns only
     * what setCurrentPosition stored.
     */
    private int currentPosition;
    /**
     * Shared display options for every original image; a placeholder drawable is shown if it
     * fails and bitmaps decode as RGB_565, half the memory of ARGB_8888.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.image_load)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Shared by every page and drives the single progressBar: it becomes visible when an original
     * starts loading and is hidden when the load completes or fails. onLoadingCancelled is not
     * overridden, so a cancelled load leaves the bar as it was.
     */
    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
        @Override
        public void onLoadingStarted(String s, View view) {
            super.onLoadingStarted(s, view);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            super.onLoadingFailed(s, view, failReason);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            super.onLoadingComplete(s, view, bitmap);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Resource format string, filled with the 1-based page number and the list size.
     */
    private String titleFormat;

    private ProgressBar progressBar;
    private View rootView;

    public ImagePreviewDialog(Context context, List<FileInfo> mediaList) {
        super(context, R.style.MyDialogStyleBottomTwo);
        this.fileList = mediaList;
        initView(context);
    }

    /**
     * Wraps the one image in a fresh one-element list, so the title reads page 1 of 1.
     */
    public ImagePreviewDialog(Context context, FileInfo fileInfo) {
        super(context, R.style.MyDialogStyleBottomTwo);
        fileList = new ArrayList<>();
        fileList.add(fileInfo);
        initView(context);
    }

    /**
     * Starts with an empty fileList.
     */
    public ImagePreviewDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    /**
     * fileList keeps its field initializer, an empty list, so the pager starts with no pages.
     */
    protected ImagePreviewDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * Every constructor calls this after fileList is set, because the first title and the
     * offscreen limit read its size. Inflating with a null parent means the layout root's own
     * layout parameters are not applied.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.show_image_view, null, false);
        pager = (ImageViewPager) rootView.findViewById(R.id.guidePages);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        titleView = (TextView) rootView.findViewById(R.id.show_imgage_title);
        titleFormat = context.getResources().getString(R.string.show_image_title);
        // The title always starts at page 1, whatever currentPosition is. When show() moves the
        // pager to another page, onPageSelected fires and rewrites it.
        titleView.setText(String.format(titleFormat, 1, fileList.size()));
        setContentView(rootView);
        // Keeps every page alive off screen, so swiping back does not rebuild views or reload
        // images. With an empty list the value is 0, which ViewPager raises to its minimum of 1.
        pager.setOffscreenPageLimit(fileList.size());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the second of three images passes 2 and 3 to the format.
                titleView.setText(String.format(titleFormat,position+1,fileList.size()));
            }
        });
    }

    @Override
    public void show() {
        // Set before super.show() so the first page drawn is the chosen one. ViewPager clamps a
        // position past the last page to the last page.
        pager.setCurrentItem(currentPosition);
        super.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key keeps all key events from the default handling. Only back
        // does anything here, and it dismisses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Each page object is the ImageViewTouch itself. That is why isViewFromObject compares
     * identity and destroyItem can cast the object back to a View.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            return createImageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Adds the view to the container before any load starts and returns it as the page key.
         * Each call builds a new view and starts new loads, so a page rebuilt after destroyItem
         * loads its images again.
         */
        public View createImageView(final ViewGroup container, final int position) {
            final ImageViewTouch imageView = new ImageViewTouch(
                    container.getContext());
            container.addView(imageView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            final FileInfo model = fileList.get(position);
            final String originalIcon = model.getOriginalIcon();
            final String thumIcon = model.getThumIcon();
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // A tap on the image closes the whole dialog, not just the page.
            imageView.setSingleTapListener(new ImageViewTouch.OnSingleTapListener() {

                @Override
                public void onSingleTap() {
                    dismiss();
                }
            });
            // With a thumbnail, the original is requested only after the thumbnail finishes or
            // fails.
            if(!TextUtils.isEmpty(thumIcon)){
                // show the thumbnail first, then load the original over it
                ImageLoader.displayWithListener(thumIcon,imageView,new ImageLoadingListener(){
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Even when the thumbnail fails, the original is still requested, so the
                        // page can show something when the original is reachable.
                        ImageLoader.displayWithOptions(originalIcon, imageView, imageLoadingListener, displayOptions);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageLoader.displayWithOptions(originalIcon, imageView, imageLoadingListener, displayOptions);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }else {
                // With no thumbnail, the original goes through the plain display call. That call
                // uses neither displayOptions nor imageLoadingListener, so the progress bar is not
                // shown for it.
                ImageLoader.display(originalIcon,imageView);
            }
            return imageView;
        }
    }

    /**
     * Loads the thumbnail and then the original with two chained BitmapRequests. The second
     * request starts only after the thumbnail arrives with no error and is non-null, so a failed
     * thumbnail also means no original. Any bitmap wider than tall is rotated by 90 degrees
     * (800x600 becomes 600x800), and that rotated copy is saved under a name built from its URL
     * before it is shown.
     */
    private void loadOriginalIcon(final String originalIcon,final String thumIcon,final ImageViewTouch imageView){
        Logger.warn(TAG,"originalIcon:"+originalIcon);
        Logger.warn(TAG,"thumIcon    :"+thumIcon);
        new BitmapRequest(getContext(), thumIcon).request(new ApiCallback.Callback2<Bitmap>() {
            @Override
            public void onResult(Throwable throwable,final Bitmap result) {
                if(throwable == null && result != null){
                    Bitmap smallBitmap = result;
                    // landscape images are rotated and cached rotated
                    if(smallBitmap.getWidth() > smallBitmap.getHeight()){
                        smallBitmap = BitmapUtils.rotateBitmap(90,smallBitmap);
                        saveBitmap(smallBitmap, thumIcon);
                    }
                    imageView.setImageBitmap(smallBitmap);
                    new BitmapRequest(getContext(), originalIcon).request(new ApiCallback.Callback2<Bitmap>() {
                        @Override
                        public void onResult(Throwable throwable, final Bitmap newResult) {
                            if(throwable == null && newResult != null){
                                Bitmap resultOrg = newResult;
                                if (resultOrg.getWidth() > resultOrg.getHeight()) {
                                    resultOrg = BitmapUtils.rotateBitmap(90, resultOrg);
                                    saveBitmap(resultOrg,originalIcon);
                                }
                                imageView.setImageBitmap(resultOrg);
                            }
                        }
                    });
                }
            }
        });

    }
    /**
     * Runs on an AsyncTask background thread and writes to the hidden export pictures directory,
     * in a file named from FileNameUtils.toFileName(iconUrl) plus ".jpg". The bitmap is compressed
     * fully into memory first and then written in one call. Any failure is printed and returned as
     * an Exception, but onPostExecute does nothing with it, so callers get no sign of success or
     * failure.
     */
    public void saveBitmap(final Bitmap bm,final String iconUrl) {
        new AsyncTask<Void, Void, Throwable>() {
            @Override
            protected Throwable doInBackground(Void... params) {
                try {
                    String baseName = FileNameUtils.toFileName(iconUrl);
                    String dirPath = StorageDirs.getHiddenExportPicsDir();
                    String fileName = baseName + ".jpg";
                    File f = new File(dirPath, fileName);
                    FileOutputStream out = new FileOutputStream(f);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    out.write(baos.toByteArray());
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Exception("save err");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Throwable throwable) {
                super.onPostExecute(throwable);
            }
        }.execute();
    }
}
