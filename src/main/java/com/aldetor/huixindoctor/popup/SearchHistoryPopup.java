/*
 * Shows a drop-down popup with a search bar, prefilled with a keyword, above a list of past
 * searches, and hands one chosen keyword to the ResultCallback. The constructors only load the
 * adapter. show inflates the views, opens the window and then wires the listeners, so no selection
 * can happen before show runs. Picking a row, submitting from the search bar and dismissing the
 * window all end in selectKeyword, which reports the text and closes the popup.
 */
package com.aldetor.huixindoctor.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.SearchHistoryAdapter;
import com.aldetor.huixindoctor.bean.account.SearchHistory;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.InputTextUtils;
import com.aldetor.huixindoctor.util.ResultCallback;
import com.aldetor.huixindoctor.view.SearchBar;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.List;

public class SearchHistoryPopup {

	private Activity activity;

	private PopupWindow popupWindow;

	private SearchHistoryAdapter adapter;

	private ResultCallback callback;

	private String keyword;

	private XListView listView;

	private String initialText;

	private SearchBar searchBar;

	public SearchHistoryPopup(Activity activity, ResultCallback callback,
			List<SearchHistory> list, String keyword) {
		this.callback = callback;
		this.activity = activity;
		adapter = new SearchHistoryAdapter(activity);
		adapter.replaceItems(list);
		this.keyword = keyword;
	}

	/**
	 * Same as the other constructor, except that show also passes initialText to the search bar
	 * when it is non-empty.
	 */
	public SearchHistoryPopup(Activity activity, ResultCallback callback,
			List<SearchHistory> list, String keyword, String initialText) {
		this(activity, callback, list, keyword);
		this.initialText = initialText;
	}

	public void show(View attachView) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.search_history_pop, null);

		searchBar = new SearchBar(activity, view);
		searchBar.getEditText().requestFocus();

		searchBar.setText(keyword);
		searchBar.getContainer().setBackgroundColor(
				activity.getResources().getColor(R.color.search_bg));
		if (!TextUtils.isEmpty(initialText)) {
			searchBar.setInitialText(initialText);
		}

		listView = (XListView) view.findViewById(R.id.listview);

		listView.setAdapter(adapter);
		// Both pull gestures are off, so the list shows only the entries given to the constructor.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AppUtils.setupPopup(popupWindow);
		popupWindow.setAnimationStyle(R.style.AnimBottomPop);
		popupWindow.showAsDropDown(attachView, 0, 0);
		// This must follow the window's creation, because bindListeners sets the dismiss listener
		// on popupWindow.
		bindListeners();
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's positions run one ahead of the adapter's, so list position 1 maps to
				// adapter item 0.
				SearchHistory history = adapter.getItem(position - 1);
				// The history id doubles as the keyword text: it is shown in the bar and then
				// reported.
				searchBar.setText(history.getHistoryId());
				selectKeyword(history.getHistoryId());
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing by an outside touch, or any other dismissal, reports whatever text the
				// bar holds at that moment.
				selectKeyword(searchBar.getText());
			}
		});

		searchBar.setOnTextChangeListener(new SearchBar.OnTextChangeListener() {

			@Override
			public void onTextChanged(CharSequence s) {

			}
		});

		searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {

			@Override
			public void onSearch(CharSequence s) {
				selectKeyword(s.toString());
			}
		});
	}

	/**
	 * Reports the keyword, hides the keyboard after 300 ms and closes the popup. The dismiss
	 * listener is dropped first, so closing the popup here does not report the keyword again.
	 */
	private void selectKeyword(String keyword) {
		if (callback != null) {
			callback.onResult(keyword);
		}
		InputTextUtils.hideKeyboardDelayed(activity, 300L);
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(null);
		}
		dismiss();
	}

	/**
	 * When called from outside, this keeps the dismiss listener, so the current bar text is still
	 * reported. Nulling the field turns any later call into a no-op.
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
