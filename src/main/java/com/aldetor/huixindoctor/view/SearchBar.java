/*
 * Finds the container and EditText in the given root and attaches a text watcher and an
 * editor-action listener once, in the constructor. Both read the listener fields when an event
 * fires. Listeners can therefore be set, replaced or cleared to null at any time, and events are
 * dropped while the matching listener is null.
 */
package com.aldetor.huixindoctor.view;

import android.app.Activity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;

/**
 * A search field bound inside a root view that includes layout/widget_search_bar. Text changes
 * and the keyboard's search action are reported to the listeners.
 */
public class SearchBar {

    public interface OnTextChangeListener {
        void onTextChanged(CharSequence s);
    }

    public interface OnSearchListener {
        void onSearch(CharSequence s);
    }

    private View container;
    private EditText editText;
    private OnTextChangeListener textChangeListener;
    private OnSearchListener searchListener;

    public SearchBar(Activity activity, View root) {
        container = root.findViewById(R.id.search_bar);
        editText = (EditText) root.findViewById(R.id.search_bar_et);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs for every change to the text, including calls to setText,
                // so setText also reports to this listener.
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Other actions, or a search with no
                // listener set, return false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null) {
                    // The live Editable is passed rather than a String, so a listener that keeps
                    // the text should call toString.
                    searchListener.onSearch(editText.getText());
                    return true;
                }
                return false;
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public View getContainer() {
        return container;
    }

    /**
     * Returns a String snapshot, unlike the Editable handed to the listeners.
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Sets the text and puts the cursor at its end.
     */
    public void setText(String text) {
        editText.setText(text);
        // After setText, length() is the new text's length, so the cursor lands after the last
        // character.
        editText.setSelection(editText.length());
    }

    /**
     * The text shown while the field is empty.
     */
    public void setInitialText(String text) {
        editText.setHint(text);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }
}
