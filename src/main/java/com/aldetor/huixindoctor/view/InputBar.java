/*
 * Drives an input bar found under a container in an Activity: an EditText with a left icon and a
 * right icon that works as a clear button. One TextWatcher, installed at setup, shows the right
 * icon while there is text and passes every callback to the watcher field when that field is set.
 * Extra watchers from addTextWatcher go straight to the EditText. Text color is set by resource id
 * and is reset to the normal text color whenever the field gains focus.
 */
package com.aldetor.huixindoctor.view;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.util.InputTextUtils;

public class InputBar
{
    private EditText editText;

    private ImageView leftIcon, rightIcon;

    private SimpleTextWatcher watcher;

    private String hint;

    private Activity activity;

    /**
     * clearIconEnabled is read on each text change, so changing it does not update the icon until
     * the next edit.
     */
    private boolean focused, clearIconEnabled = true;

    public InputBar(Activity activity, int containerId)
    {
        this.activity = activity;
        View parent = activity.findViewById(containerId);
        this.bindViews(parent);
        this.setupListeners();
        this.applyHint();
    }

    public InputBar(Activity activity, int containerId, String hint)
    {
        this(activity, containerId);
        // hint is assigned only after the delegated constructor has run applyHint with no hint, so
        // applyHint must be called again here for the hint to appear.
        this.hint = hint;
        this.applyHint();
    }

    private void applyHint()
    {
        // A null or empty hint leaves any hint from the layout in place.
        if (!TextUtils.isEmpty(hint))
            editText.setHint(hint);
    }

    private void bindViews(View parent)
    {
        // The listeners set up next use all three views, so each id must exist under the
        // container.
        leftIcon = (ImageView) parent.findViewById(R.id.iv_left);
        rightIcon = (ImageView) parent.findViewById(R.id.iv_right);
        editText = (EditText) parent.findViewById(R.id.et_content);
    }

    private void setupListeners()
    {
        rightIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clearing the text fires the text watcher, which hides this icon again.
                editText.setText("");
                editText.requestFocus();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                focused = hasFocus;
                if (hasFocus)
                {
                    // Gaining focus restores the normal text color, which undoes setErrorColor.
                    editText.setTextColor(activity.getResources().getColor(R.color.black_text));
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (watcher != null)
                    watcher.onTextChanged(s, start, before, count);
                // With the clear icon disabled, the icon is forced to GONE on every change.
                if (clearIconEnabled)
                {
                    if (TextUtils.isEmpty(s))
                        rightIcon.setVisibility(View.GONE);
                    else
                        rightIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    rightIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                if (watcher != null)
                    watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (watcher != null)
                    watcher.afterTextChanged(s);
            }
        });
    }

    public void addTextWatcher(SimpleTextWatcher watcher)
    {
        // The watcher is added directly to the EditText next to the internal one, so it sees every
        // change without going through the watcher field.
        editText.addTextChangedListener(watcher);
    }

    public void setLeftIcon(int resid)
    {
        // This sets the icon's background, not its image; setRightIcon does the same.
        leftIcon.setBackgroundResource(resid);
    }

    public void setText(String content)
    {
        editText.setText(content);
    }

    public void setRightIcon(int resid)
    {
        rightIcon.setBackgroundResource(resid);
    }

    public void setMaxLength(int maxLength)
    {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }

    public void setInputType(int type)
    {
        editText.setInputType(type);
    }

    public String getText()
    {
        return editText.getText().toString();
    }

    public void focusAndShowKeyboard()
    {
        editText.requestFocus();
        // Setting the same text again fires the text watchers once more before the keyboard is
        // requested with a delay of 500.
        setText(getText());
        InputTextUtils.showKeyboardDelayed(activity, 500);
    }

    public void setTextColor(int color)
    {
        // color is a color resource id, resolved through the activity's resources.
        editText.setTextColor(activity.getResources().getColor(color));
    }

    public void clearFocusAndHideKeyboard()
    {
        // Losing focus does not change the color, because the focus listener acts only when focus
        // is gained.
        editText.clearFocus();
        InputTextUtils.hideKeyboard(activity);
    }

    public void setErrorColor()
    {
        // The red color stays until the field next gains focus.
        setTextColor(R.color.red_text);
    }

    public void setPasswordMode(boolean passwordMode)
    {
        // true masks the text; false shows it plain.
        if (passwordMode)
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public EditText getEditText()
    {
        return editText;
    }

    public void setClearIconEnabled(boolean clearIconEnabled)
    {
        this.clearIconEnabled = clearIconEnabled;
    }
}
