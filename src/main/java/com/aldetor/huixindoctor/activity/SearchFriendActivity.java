/*
 * Screen for searching the locally stored friend list by name. One list view is shared between two
 * adapters. Focusing the search field swaps in the saved search history. Running a search swaps in
 * friendAdapter and fills it from a background AsyncTask that loads all friends through
 * FriendDaoHelper and filters them by pinyin. Each search is saved to history first, tapping a
 * history row reruns it, and the last history row clears everything. emptyHintView and
 * not_input_ll tell the user when nothing matched or when no history exists.
 */
package com.aldetor.huixindoctor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.FriendListAdapter2;
import com.aldetor.huixindoctor.adapter.SearchHistoryAdapter;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.bean.account.SearchHistory;
import com.aldetor.huixindoctor.db.helper.FriendDaoHelper;
import com.aldetor.huixindoctor.db.helper.SearchHistoryDaoHelper;
import com.aldetor.huixindoctor.popup.SimpleHistoryPopup;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.view.EmptyHintView;
import com.aldetor.huixindoctor.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity {

    @Bind(R.id.back_iv)
    ImageView back_iv;
    @Bind(R.id.search_et)
    EditText search_et;
    @Bind(R.id.search_tv)
    TextView search_tv;
    @Bind(R.id.list_lv)
    XListView list_lv;
    @Bind(R.id.top_ll)
    View top_ll;
    @Bind(R.id.del_edit_iv)
    View del_edit_iv;
    @Bind(R.id.empty_hint_tv_1)
    TextView empty_hint_phone;
    @Bind(R.id.not_input_ll)
    View not_input_ll;

    private FriendListAdapter2 friendAdapter;
    private SearchHistoryAdapter historyAdapter;
    private FriendDaoHelper friendDaoHelper = new FriendDaoHelper();
    private SearchHistoryDaoHelper searchHistoryDaoHelper = new SearchHistoryDaoHelper();
    /**
     * Created in initViews and linked to list_lv; showSearchHistory and the search results both
     * toggle it, so they depend on initViews having run.
     */
    private EmptyHintView emptyHintView;
    private SimpleHistoryPopup historyPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.search_friend_activity, R.color.white, false);
    }

    @Override
    public void loadIntentData() {
        friendAdapter = new FriendListAdapter2(this);
        historyAdapter = new SearchHistoryAdapter(this);
    }

    private void showSearchHistory() {
        // Runs on the UI thread from the focus listener. Non-empty history replaces the list
        // content; empty history leaves list_lv as it is and only reveals not_input_ll.
        List<SearchHistory> list = searchHistoryDaoHelper.getFriendHistory();
        if (list.size() > 0) {
            // trailing entry with time -1 acts as the "clear history" row
            SearchHistory searchHistory = new SearchHistory("del", -1);
            list.add(searchHistory);
            list_lv.setAdapter(historyAdapter);
            historyAdapter.replaceItems(list);
            emptyHintView.setHintShown(false);
            not_input_ll.setVisibility(View.GONE);
        } else {
            not_input_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click target inside the no-results hint. It is drawn in link_color without an underline, and
     * tapping it opens the dialer prefilled with a fixed number via ACTION_DIAL, which needs no
     * call permission.
     */
    class PhoneLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.link_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse("tel:" + "4001234567");
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        }
    }
    private void setupHintLink() {
        // The hint text comes from the layout; it is cleared and re-appended as a SpannableString
        // so that the span becomes part of the displayed text.
        String oriHintString = empty_hint_phone.getText().toString();
        empty_hint_phone.setText("");
        SpannableString hintString = new SpannableString(oriHintString);
        // Characters 4 through 15 become the link, since end index 16 is exclusive; the layout
        // text must be at least 16 characters long or setSpan throws.
        hintString.setSpan(new PhoneLinkSpan(), 4, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        empty_hint_phone.append(hintString);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the long-click listener
        // returns true, so long presses are consumed and not handled further.
        empty_hint_phone.setMovementMethod(LinkMovementMethod.getInstance());
        empty_hint_phone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    @Override
    public void initViews() {
        // Both pull gestures are turned off, because each search loads its whole result set in one
        // local query.
        list_lv.setPullLoadEnable(false);
        list_lv.setPullRefreshEnable(false);
        del_edit_iv.setVisibility(View.GONE);
        list_lv.setAdapter(friendAdapter);
        emptyHintView = new EmptyHintView(this);
        emptyHintView.setLinkedView(list_lv);
        emptyHintView.setHintMessage("没有搜到结果，请更换搜索关键字");
        // Giving focus to the top bar keeps search_et unfocused at start, so its focus listener
        // shows history only once the user taps into the field.
        top_ll.setFocusable(true);
        top_ll.setFocusableInTouchMode(true);
        top_ll.requestFocus();
        top_ll.requestFocusFromTouch();
        setupHintLink();
    }

    @Override
    public void loadData() {
    }

    public void search(final String name) {
        // Empty input only restores friendAdapter, showing whatever the last search left in it,
        // and saves nothing to history.
        if (TextUtils.isEmpty(name)) {
            list_lv.setAdapter(friendAdapter);
        } else {
            // Focus moves off search_et before searching, so the field's focus listener does not
            // put the history list back over the results; it fires again only when the field
            // regains focus.
            top_ll.setFocusable(true);
            top_ll.setFocusableInTouchMode(true);
            top_ll.requestFocus();
            top_ll.requestFocusFromTouch();
            hideKeyboard();
            // The query is stored before filtering, so it lands in history even when nothing
            // matches.
            searchHistoryDaoHelper.saveFrindHistory(name);
            new AsyncTask<Void, Void, List<Friend>>() {
                @Override
                protected List<Friend> doInBackground(Void... params) {
                    return searchFriends(params);
                }

                @Override
                protected void onPostExecute(List<Friend> results) {
                    showResults(results);
                }

                protected List<Friend> searchFriends(Void... params) {
                    // Runs off the UI thread, loading every friend and filtering in memory; name
                    // is captured from the enclosing call, which is why that parameter is final.
                    List<Friend> friends = friendDaoHelper.findAll();
                    Logger.warn(tag, "friends.size:" + friends.size());
                    List<Friend> results = new ArrayList<>();
                    for (Friend friend : friends) {
                        // The friend's name and the query both go through
                        // StringUtil.toPinyinString before a substring test. For example, with 5
                        // stored friends of whom 2 match, results holds those 2 in findAll order.
                        if (StringUtil.toPinyinString(friend.getSName()).contains(StringUtil.toPinyinString(name))) {
                            results.add(friend);
                        }
                    }
                    return results;
                }

                protected void showResults(List<Friend> results) {
                    super.onPostExecute(results);
                    // When nothing matches, the installed adapter and its rows stay as they were,
                    // and only emptyHintView is turned on; in both cases not_input_ll is hidden.
                    if (results.size() > 0) {
                        list_lv.setAdapter(friendAdapter);
                        friendAdapter.replaceItems(results);
                        emptyHintView.setHintShown(false);
                    } else {
                        emptyHintView.setHintShown(true);
                    }
                    not_input_ll.setVisibility(View.GONE);
                }
            }.execute();
        }
    }

    @Override
    public void bindListeners() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithAnimation();
            }
        });
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(search_et.getText().toString());
            }
        });
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through the parent's adapter ties the lookup to whichever
                // adapter is installed, friends or history; anything that is neither, including
                // null, is ignored.
                Object data = parent.getAdapter().getItem(position);

                if (data != null && data instanceof Friend) {
                    Intent intent = new Intent(activity, FriendDetailActivity.class);
                    intent.putExtra("sDocId", ((Friend) data).getSDocId());
                    startActivityAnimated(intent);
                } else if (data != null && data instanceof SearchHistory) {
                    // The time -1 marker picks out the clear row that showSearchHistory appends;
                    // clicking it wipes the stored history and the adapter together.
                    if (((SearchHistory) data).getTime() == -1) {
                        searchHistoryDaoHelper.deleteAll();
                        historyAdapter.clearItems();
                        not_input_ll.setVisibility(View.VISIBLE);
                    } else {
                        // Filling the field first keeps the chosen query visible; search then
                        // records it in history and runs it.
                        search_et.setText(((SearchHistory) data).getHistoryId());
                        search(((SearchHistory) data).getHistoryId());
                    }
                }
            }
        });
        del_edit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which hides this button.
                search_et.setText("");
            }
        });
        search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showSearchHistory();
                }
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(search_et.getText().toString());
                }
                // Returning false lets the IME's default handling of the action continue after the
                // search starts.
                return false;
            }
        });
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the button's space reserved while the field is
                // empty.
                if (TextUtils.isEmpty(s)) {
                    del_edit_iv.setVisibility(View.INVISIBLE);
                } else {
                    del_edit_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
