/*
 * The header's layout height is the pull distance. onTouchEvent grows it on downward drags at the
 * top of the list; on release it either locks it at the content height and calls onRefresh, or
 * collapses it. Load-more starts from onScrollStateChanged when the list is idle with its last row
 * visible. The refreshing and loading flags block repeats until the owner calls stopRefresh or
 * stopLoadMore, the only places they are cleared.
 */
package com.aldetor.huixindoctor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;

/**
 * A ListView with pull-to-refresh and load-more. Its header row is always there (item positions
 * start at 1); load-more runs when the list comes to rest at its end. It keeps its own scroll
 * listener and forwards to the one set by callers.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A finger drag of 1.8px pulls the header 1px; for example, a 90px drag opens it by 50px.
     */
    private static final float PULL_RATIO = 1.8f;

    private XListViewListener listener;
    private OnScrollListener scrollListener;
    private View headerView, headerContent, footerContent;
    private TextView headerHint, footerHint;
    private ProgressBar headerProgress, footerProgress;
    private boolean pullRefreshEnabled = true, pullLoadEnabled, refreshing, loading;
    /**
     * -1 means no gesture is active; a MOVE seen while it is -1 counts as a zero delta, so the
     * header does not jump.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.widget_xlistview_header, this, false);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progress);
        // The header starts collapsed but stays in the list, so adapter positions are shifted by
        // one.
        setHeaderHeight(0);
        // Added as not selectable, so taps on the header row are not item clicks.
        addHeaderView(headerView, null, false);
        View footerView = inflater.inflate(R.layout.widget_xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progress);
        // The footer row is always present; only its content is hidden until
        // setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
        addFooterView(footerView, null, false);
        // Calls super because this class's override only stores the caller's listener; this keeps
        // the internal listener attached.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        // The guard makes extra calls harmless and stops a collapse while no refresh is running.
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            showFooterLoading(false);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored instead of installed, so the internal listener is never replaced; both callbacks
        // below forward to it.
        scrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Read before this event is applied, so the release branch judges the height left by the
        // last MOVE.
        int headerHeight = headerView.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down the screen.
                float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once the header is open, any move resizes it, so moving up shrinks it. While it
                // is closed, only a downward pull opens it. setSelection(0) keeps the header
                // pinned at the top during the pull.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // For example, a header of 30 with a delta of 18 becomes 30 + 10 = 40.
                    // Negative results are clamped to 0 in setHeaderHeight.
                    setHeaderHeight((int) (headerHeight + deltaY / PULL_RATIO));
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerHeight > 0) {
                    // The header refreshes only when released at or past its full content height.
                    // For example, with content 60, a release at 45 collapses and a release at 70
                    // refreshes.
                    if (pullRefreshEnabled && headerHeight >= headerContent.getHeight()) {
                        refreshing = true;
                        // Set after refreshing becomes true, so this call shows the progress bar
                        // and the loading hint, and snaps the height back to exactly the content
                        // height.
                        setHeaderHeight(headerContent.getHeight());
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling works when no pull is in
        // progress.
        return super.onTouchEvent(ev);
    }

    /**
     * Sets how much of the header shows and its hint: pull, release, or loading while refreshing.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Clamps negative heights to 0, the collapsed state.
        lp.height = Math.max(height, 0);
        headerView.setLayoutParams(lp);
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // The lp.height > 0 test matters before layout, when headerContent's height is 0; without
        // it, a collapsed header would show the ready hint.
        headerHint.setText(refreshing ? R.string.xlistview_loading
                : lp.height >= headerContent.getHeight() && lp.height > 0
                ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private void showFooterLoading(boolean show) {
        footerProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        footerHint.setText(show ? R.string.xlistview_loading : R.string.xlistview_footer_hint_normal);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so getCount() - 1 is the footer row. For
        // example, 10 items give a count of 12, and load-more fires when position 11 is visible.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnabled && !loading && !refreshing
                && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            showFooterLoading(true);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
        if (scrollListener != null) {
            // Forwarded after the internal check, so the caller sees every state change, including
            // the one that started loading.
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
