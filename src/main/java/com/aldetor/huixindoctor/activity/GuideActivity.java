/*
 * Shows a guide image pager and a login button that records the current app version and then
 * routes the user on. onCreate sets the layout, builds the views and attaches the listener itself.
 * initViews creates one indicator dot per entry in guideImages and attaches GuidePagerAdapter and
 * GuidePageChangeListener, which both read guideImages, pointViews and buttonLayout. The click
 * handler clears the report-update flag in preferences, and also in the account store when the
 * user is logged in, before calling checkLoginAndRoute.
 */
package com.aldetor.huixindoctor.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.util.PreferenceUtil;
import com.aldetor.huixindoctor.util.ViewSizeUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseLoginActivity {
    private View buttonLayout;
    private ImageView loginView;

    private ViewPager guidePager;
    /**
     * The page count, the dot count and the last-page test all come from this array. With its
     * single entry, the one page is both the first and the last.
     */
    private int[] guideImages = {R.drawable.guide_start_image};

    private ArrayList<ImageView> pointViews;
    private ViewGroup pointGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // initViews runs before bindListeners so that loginView exists when its listener is
        // attached. loadIntentData and loadData stay empty.
        initViews();
        bindListeners();
    }

    @Override
    public void bindListeners() {
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The BizUpdateTime reset happens only for a logged-in account. The preference
                // flag and the stored version are written in every case before routing.
                if (new ConfigDao().findSingleton().isLogin())
                    BizUpdateTimeDaoHelper.getAccountHelper().save(new BizUpdateTime("isReportUpdate", 0L));
                PreferenceUtil.putBoolean("isReportUpdate", false);
                PreferenceUtil.putString(getApplicationContext(), "version", (AppInfo.getInstance().getVersionName()));
                checkLoginAndRoute();
            }
        });
    }

    @Override
    public void loadIntentData() {

    }

    @Override
    public void initViews() {
        buttonLayout = findViewById(R.id.button_layout);
        loginView = findView(R.id.login_tv);

        // Shown from the start, since afterwards only onPageSelected changes it, and with one
        // image the first page is already the last.
        buttonLayout.setVisibility(View.VISIBLE);

        pointViews = new ArrayList<ImageView>();
        pointGroup = (ViewGroup) findViewById(R.id.point_group);

        guidePager = (ViewPager) findViewById(R.id.guidePages);
        for (int i = 0; i < guideImages.length; i++) {
            ImageView pointView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            lp.setMargins(14, 0, 14, 0);
            pointView.setLayoutParams(lp);
            pointViews.add(pointView);
            if (i == 0) {
                pointViews.get(i).setBackgroundResource(R.drawable.round_black_bg);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.round_gray_bg);
            }
            // Every dot is created GONE, so the indicator row takes no space even though each dot
            // gets its black or gray state.
            pointViews.get(i).setVisibility(View.GONE);

            pointGroup.addView(pointViews.get(i));
        }

        guidePager.setAdapter(new GuidePagerAdapter());
        guidePager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void loadData() {

    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the right
            // match.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegating keeps PagerAdapter's default of POSITION_UNCHANGED, so existing pages are
            // not recreated when the data set changes.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = createPageView(position);
            // Index 0 puts the page at the front of the container's children. The same view is
            // returned as the page key.
            container.addView(pageView, 0);
            return pageView;
        }

        private View createPageView(int position) {
            View pageView = getLayoutInflater().inflate(R.layout.guide_item_layout, null);
            // Positions past the array get the inflated layout without an image.
            if (position < guideImages.length) {
                //Proportion image bitmap
                ImageView pageImage = (ImageView) pageView.findViewById(R.id.page_img1);
                pageImage.setBackgroundResource(guideImages[position]);
                // Sets the image width and derives its height from the fixed factor 1.7786 through
                // ViewSizeUtils.
                ViewSizeUtils.setWidthAndAspectHeight(HuixinApp.getInstance(), pageImage, 1.7786f, 0);
            }
            return pageView;
        }

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With three images, for example, selecting page 2 shows the button layout, while
            // selecting 0 or 1 makes it INVISIBLE so it keeps its space.
            if (position == guideImages.length - 1) {
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                buttonLayout.setVisibility(View.INVISIBLE);
            }

            // The selected dot turns black and every other dot gray. With three images, selecting
            // 1 leaves dot 1 black and dots 0 and 2 gray.
            if (position < guideImages.length && position != pointViews.size()) {
                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(position).setBackgroundResource(R.drawable.round_black_bg);

                    if (position != i) {
                        pointViews.get(i).setBackgroundResource(R.drawable.round_gray_bg);
                    }
                }
            }
        }
    }
}
