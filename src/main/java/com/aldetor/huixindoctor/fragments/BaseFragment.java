/*
 * Base class for the app's fragments: subclasses provide their layout through createView and their
 * loading through updateUI, and this class adds view binding, event-bus registration, page
 * analytics and host access around the lifecycle. onCreate stores the host activity and builds a
 * HostProvider that casts it to BaseActivity, which showProgress, hideProgress and
 * startActivityFromFragment depend on. The flags userVisible, created and dataLoaded control
 * loading: refreshIfReady needs only attachment and created, while loadData also needs visibility
 * and runs once unless forced.
 */
package com.aldetor.huixindoctor.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.activity.BaseActivity;
import com.aldetor.huixindoctor.model.ItemHolder;
import com.aldetor.huixindoctor.util.Logger;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 描述：Fragment父类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Fragment的标记
     */
    public final String tag = getClass().getSimpleName();

    /**
     * 宿主Activity
     */
    public FragmentActivity host;

    /**
     * 提供宿主访问接口
     */
    public HostProvider hostProvider;

    /**
     * Fragment可见性
     */
    protected boolean userVisible;

    /**
     * 视图已经创建
     */
    protected boolean created;

    /**
     * 数据已经加载
     */
    protected boolean dataLoaded;

    /**
     * The isRegistered checks in onResume keep repeated resumes from registering this fragment
     * more than once.
     */
    public EventBus eventBus = EventBus.getDefault();
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass inflates its view here, and ButterKnife then binds this fragment's
        // annotated fields against the returned view.
        View contentView =  createView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = getActivity();
        // The provider calls getActivity() on every use instead of reusing host, so it gives
        // whatever activity is attached at call time.
        hostProvider = new HostProvider() {
            @Override
            public BaseActivity getBaseActivity() {
                return (BaseActivity)getActivity();
            }

            @Override
            public Resources getHostResources() {
                return getResources();
            }
        };
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // created becomes true only once the activity exists, so refreshIfReady and loadData do
        // nothing during onCreate or createView.
        created =true;
    }
    @Override
    public void onResume() {
        super.onResume();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // onPageStart here pairs with onPageEnd in onPause, and both are keyed by the simple class
        // name in tag.
        MobclickAgent.onPageStart(tag);
        Logger.warn(tag,"onResume");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists, so it only records the flag and leaves
        // loading to loadData.
        userVisible = isVisibleToUser;
        Logger.warn(this.tag,"setUserVisibleHint:"+isVisibleToUser);
    }

    /**
     * 加载数据
     * @return  true: 已加载; false：未加载
     */
    public boolean loadIfNeeded() {
        return loadData(false);
    }

    /**
     * 加载数据
     * @return  true: 已加载; false：未加载
     */
    public boolean loadData(boolean force){
        // Example: a fragment that is added, visible and created, with dataLoaded false, runs
        // updateUI and returns true; a second call with force false returns false, and with force
        // true it loads again. Nothing in this class resets dataLoaded.
        boolean loaded = true;
        if ((!isAdded()) || (!this.userVisible) || (!this.created) || (this.dataLoaded && !force)) {
            loaded = false;
        } else {
            updateUI();
            this.dataLoaded = true;
        }
        return loaded;
    }
    /**
     * 更新视图，外部调用
     */
    public void refreshIfReady(){
        // Unlike loadData, this ignores visibility and dataLoaded and does not set dataLoaded.
        if ((this.isAdded()) && (this.created)) {
            updateUI();
        }
    }
    /**
     * 更新视图
     */
    protected abstract void updateUI();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering is matched to onResume; the fragment stays registered until it is destroyed.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public void startActivityFromFragment(Intent intent){
        hostProvider.getBaseActivity().startActivityAnimated(intent);
    }

    /**
     * By EventBus's onEventMainThread naming rule, ItemHolder posts arrive here on the main
     * thread; subclasses override this empty body to react to them.
     */
    public void onEventMainThread(ItemHolder event){}

    public void showProgress()
    {
        hostProvider.getBaseActivity().showLoading();
    }

    public void hideProgress()
    {
        // isAdded skips the call once the fragment is detached, when getActivity() would return
        // null.
        if (isAdded())
            hostProvider.getBaseActivity().hideLoading();
    }

    /**
     * Both methods are answered against the activity attached at the time of the call.
     */
    public interface HostProvider
    {
        BaseActivity getBaseActivity();

        Resources getHostResources();

    }
}
