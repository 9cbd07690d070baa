/*
 * Shows a drop-down list of past searches under an anchor view, with no search bar. Tapping a row
 * passes that entry's history id to the ResultCallback and closes the window. show must run first,
 * since it creates the list and window that bindListeners uses. No dismiss listener is set, so
 * closing the popup any other way reports nothing.
 */
package com.aldetor.huixindoctor.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.SearchHistoryAdapter;
import com.aldetor.huixindoctor.bean.account.SearchHistory;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.ResultCallback;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.List;

/**
 * 单一搜索框弹出历史记录
 */
public class SimpleHistoryPopup {

	private Activity activity;

	private PopupWindow popupWindow;

	private SearchHistoryAdapter adapter;

	private ResultCallback callback;

	private XListView listView;

	/**
	 * The adapter is filled here, before any view exists, and show attaches it later.
	 */
	public SimpleHistoryPopup(Activity activity, ResultCallback callback,
			List<SearchHistory> list) {
		this.callback = callback;
		this.activity = activity;
		adapter = new SearchHistoryAdapter(activity);
		adapter.replaceItems(list);
	}

	public void show(View attachView) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.search_history_pop_one, null);
		listView = (XListView) view.findViewById(R.id.listview);

		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AppUtils.setupPopup(popupWindow);
		popupWindow.setAnimationStyle(R.style.AnimBottomPop);
		popupWindow.showAsDropDown(attachView, 0, 0);
		bindListeners();
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of the adapter's, so list position 1 reads adapter
				// item 0.
				SearchHistory history = adapter.getItem(position - 1);
				selectKeyword(history.getHistoryId());
			}
		});

	}

	private void selectKeyword(String keyword) {
		if (callback != null) {
			callback.onResult(keyword);
		}
		dismiss();
	}

	/**
	 * Nulling the field makes a second call, or a call before show, do nothing.
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
