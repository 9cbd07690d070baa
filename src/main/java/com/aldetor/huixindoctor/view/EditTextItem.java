/*
 * Wraps a labelled text field that already exists in an Activity's layout, finds its title, input,
 * clear icon, hint, error, underline and right-hand views under one container id, and drives their
 * visibility and colors. The focus listener, the text watcher and validateInput share the focused,
 * clearIconEnabled and titleOnEmpty flags and the stored hint and error strings. A setter called
 * while the user is typing therefore takes effect at the next focus or text event. Validation runs
 * only when focus leaves the field, through the optional InputListener. A failure shows the stored
 * error message and a red underline until the next edit or focus gain.
 */
package com.aldetor.huixindoctor.view;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.util.InputTextUtils;

public class EditTextItem
{


    private TextView titleView;

    private EditText editText;

    /**
     * Helper text shown below the field. updateHintView shows the hint view only when this is
     * non-empty, and setHintText turns null into an empty string.
     */
    private CharSequence hintContent;

    private TextView errorView, hintView, rightText;

    private ImageView clearIcon;

    private Activity activity;


    /**
     * Text shown by showError. When it is empty, a failed validation hides the error view instead
     * of showing it.
     */
    private String errorMessage;

    private InputListener listener;

    /**
     * Inline hint put back into the EditText when focus leaves an empty field. setTitleAndError
     * sets it to the title.
     */
    private CharSequence defaultHint;

    private View lineView, rightLayout;

    /**
     * focused mirrors the EditText's focus, so the text watcher turns the underline green only
     * while editing. titleOnEmpty decides whether the title appears above an empty focused field.
     * compact is set by reset.
     */
    private boolean focused = false, compact = false, clearIconEnabled = true,
            titleOnEmpty = true;

    public void setClearIconEnabled(boolean clearIconEnabled)
    {
        this.clearIconEnabled = clearIconEnabled;
        // Turning the icon off hides it at once, but turning it back on does not show it. It
        // reappears at the next text change, or at the next focus gain if the field has text.
        if (!clearIconEnabled)
            clearIcon.setVisibility(View.GONE);
    }

    public void setEnabledState(boolean state)
    {
        editText.setEnabled(state);
        // The underline color also marks the enabled state: green when the field is editable, dark
        // gray when it is not.
        if (state)
            lineView.setBackgroundResource(R.color.green);
        else
            lineView.setBackgroundResource(R.color.gray_line_dark);
    }

    public void setWeight(float weight)
    {
        // The cast requires the right layout to sit directly inside a LinearLayout; otherwise this
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
        params.weight = weight;
        rightLayout.setLayoutParams(params);
    }

    public void setTitleOnEmpty(boolean titleOnEmpty)
    {
        this.titleOnEmpty = titleOnEmpty;
    }

    public TextView getTitleView()
    {
        return titleView;
    }

    public EditText getEditText()
    {
        return editText;
    }

    public ImageView getClearIcon()
    {
        return clearIcon;
    }

    public TextView getRightText()
    {
        return rightText;
    }

    public View getLineView()
    {
        return lineView;
    }

    public TextView getErrorView()
    {
        return errorView;
    }

    public TextView getHintView()
    {
        return hintView;
    }

    public void setDefaultHint(String hint)
    {
        defaultHint = hint;
    }

    public void setText(String content)
    {
        // Non-empty content puts the cursor after the last character, so setText with abc leaves
        // the selection at 3. Empty or null content clears the field.
        if (!TextUtils.isEmpty(content))
        {
            editText.setText(content);
            editText.setSelection(editText.getText().toString().length());
        }
        else
        {
            editText.setText("");
        }
    }

    public String getText()
    {
        return editText.getText().toString();
    }

    public void setClearIconVisible(Boolean visible)
    {
        clearIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * true masks the text; false shows it plain.
     */
    public void setPasswordMode(boolean passwordMode)
    {
        if (passwordMode)
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void setInputType(int inputType)
    {
        editText.setInputType(inputType);
    }

    public void setErrorMessage(String errorMessage)
    {
        // The message is stored and shown at once. An empty string hides the error view.
        this.errorMessage = errorMessage;
        showError();
    }

    public void setMaxLength(int maxLength)
    {
        // setFilters replaces every filter already on the field, not just an earlier length limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }

    public void setGravity(int gravityStyle)
    {
        editText.setGravity(gravityStyle);
    }

    public void setTextSize(float sizeSp)
    {
        editText.setTextSize(sizeSp);
    }

    private void initListeners()
    {
        clearIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clearing the text fires the text watcher, which hides the icon and notifies the
                // listener with empty text.
                editText.setText("");
                editText.requestFocus();
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String text = editText.getText().toString();
                focused = hasFocus;
                if (hasFocus)
                {
                    errorView.setVisibility(View.GONE);


                    // While the field has focus, the title takes the place of the inline hint. The
                    // hint is therefore blanked here and restored from defaultHint when focus
                    // leaves an empty field.
                    editText.setHint("");
                    updateHintView();
                    lineView.setBackgroundResource(R.color.green);
                    // An empty field shows only the title. A field with text shows the clear icon
                    // instead, if the icon is enabled.
                    if (TextUtils.isEmpty(text))
                    {
                        if (titleOnEmpty)
                            titleView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        if (clearIconEnabled)
                            clearIcon.setVisibility(View.VISIBLE);
                    }
                    titleView.setTextColor(activity.getResources().getColor(
                            R.color.green));
                } else
                {
                    // A disabled icon is set INVISIBLE rather than GONE, so it keeps its space in
                    // the layout.
                    if (clearIconEnabled)
                        clearIcon.setVisibility(View.GONE);
                    else
                        clearIcon.setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(text))
                    {
                        titleView.setVisibility(View.INVISIBLE);
                        editText.setHint(defaultHint);
                    }
                    else
                    {
                        titleView.setTextColor(activity
                                .getResources().getColor(R.color.shenhui));
                    }
                    // validateInput first resets the underline to gray and then decides whether to
                    // show the error.
                    validateInput(text);
                }

            }

        });

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // INVISIBLE keeps the icon's space while the field is empty, unlike the GONE used
                // when focus leaves an enabled icon.
                if (TextUtils.isEmpty(s))
                {
                    if (clearIconEnabled)
                        clearIcon.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if (clearIconEnabled)
                        clearIcon.setVisibility(View.VISIBLE);

                    // Any text brings the title up, so a field filled through setText also shows
                    // its label.
                    if (titleOnEmpty)
                        titleView.setVisibility(View.VISIBLE);
                }

                if (listener != null)
                {
                    listener.onTextChanged(s);
                }
                if (focused)
                    lineView.setBackgroundResource(R.color.green);
                // Every edit hides a shown error. The error appears again only if validation fails
                // at the next loss of focus.
                errorView.setVisibility(View.GONE);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    public void setInputListener(InputListener listener)
    {
        this.listener = listener;
    }

    private void validateInput(String text)
    {
        lineView.setBackgroundResource(R.color.gray_line_dark);
        // With empty text or no listener, validation is skipped and the error view is left as it
        // is.
        if (TextUtils.isEmpty(text) || listener == null)
            return;
        if (!listener.validate(text))
        {


            showError();
        }
        else
        {
            errorView.setVisibility(View.GONE);
        }
    }

    public EditTextItem(Activity activity, int resId, String defaultHint)
    {
        // The single string serves as both the title and the inline hint, with no error message.
        this(activity, resId);
        setTitleAndError(defaultHint, "");
    }

    public EditTextItem(Activity activity, int resId, String title, String errorMsg)
    {
        // This delegates to the three-argument constructor, whose empty error message is then
        // replaced by errorMsg.
        this(activity, resId, title);
        setTitleAndError(title, errorMsg);
    }

    public EditTextItem(Activity activity, int id)
    {
        this.activity = activity;
        // The container is looked up in the activity's current content view, so the layout must
        // already be set and must contain the item's child ids.
        View parent = activity.findViewById(id);
        bindViews(parent);
        initListeners();
    }

    public void reset()
    {
        // Switches to a compact multi-line style: no floating title, no clear icon, left-aligned
        // text at size 16.8, the right layout removed, and 10-pixel padding on each side.
        compact = true;
        this.setTitleOnEmpty(false);
        this.setSingleLine(false);
        this.setClearIconEnabled(false);
        this.setGravity(Gravity.LEFT);
        this.setTextSize(16.8f);
        rightLayout.setVisibility(View.GONE);
        editText.setPadding(10, 0, 10, 0);

    }

    public void setRightVisibility(int visible)
    {
        rightLayout.setVisibility(visible);
    }

    public void setRightLayoutVisibility(int visible)
    {
        rightLayout.setVisibility(visible);
    }

    public void setSingleLine(boolean singleLine)
    {
        editText.setSingleLine(singleLine);
    }

    public void setSingleLineMode()
    {
        editText.setSingleLine(true);
    }

    public void setTitleAndError(String title, String errorMsg)
    {
        // The title also becomes defaultHint and the current inline hint, so an empty unfocused
        // field shows it inside the box.
        defaultHint = title;
        errorMessage = errorMsg;
        titleView.setText(title);
        editText.setHint(title);
    }

    public void setHintText(CharSequence msg)
    {
        if (!TextUtils.isEmpty(msg))
            hintContent = msg;
        else
            hintContent = "";
        updateHintView();
    }

    private void updateHintView()
    {
        if (!TextUtils.isEmpty(hintContent))
        {
            hintView.setVisibility(View.VISIBLE);

            // The hint and the error share the space below the field. Showing a hint hides the
            // error, and showError hides the hint.
            errorView.setVisibility(View.GONE);
        }
        else
        {
            hintView.setVisibility(View.GONE);
        }
        hintView.setText(hintContent);
    }

    public void setHintString(String content)
    {
        // Unlike setHintText, this stores null as given. TextUtils.isEmpty treats null as empty,
        // so the hint view is hidden in either case.
        hintContent = content;
        updateHintView();
    }

    public void showError()
    {
        if (!TextUtils.isEmpty(errorMessage))
        {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorMessage);
            hintView.setVisibility(View.GONE);

            // The red underline marks the error until the next edit or focus gain turns it green.
            lineView.setBackgroundResource(R.color.red_text);
        }
        else
        {
            errorView.setVisibility(View.GONE);
        }
    }

    public void setRightText(String msg)
    {
        // An empty message leaves the right layout and its text unchanged.
        if (!TextUtils.isEmpty(msg))
        {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setText(msg);
        }
    }

    public void focusAndShowKeyboard()
    {
        editText.requestFocus();
        // Setting the same text again runs setText, which moves the cursor to the end before the
        // keyboard is requested with a delay of 500.
        setText(getText());
        InputTextUtils.showKeyboardDelayed(activity, 500);
    }

    private void bindViews(View parent)
    {
        rightLayout = parent.findViewById(R.id.edit_right_ll);
        titleView = (TextView) parent.findViewById(R.id.edit_name_tv);
        rightText = (TextView) parent.findViewById(R.id.edit_right_tv);
        errorView = (TextView) parent.findViewById(R.id.edit_err_tv);
        lineView = parent.findViewById(R.id.line);
        clearIcon = (ImageView) parent.findViewById(R.id.edit_clear_iv);
        editText = (EditText) parent.findViewById(R.id.edit_text_et);
        hintView = (TextView) parent.findViewById(R.id.edit_hint_tv);
        // In the start state only the input and the underline show. The title and the right layout
        // are INVISIBLE, so they keep their space; the other views are GONE.
        clearIcon.setVisibility(View.GONE);
        rightLayout.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        titleView.setVisibility(View.INVISIBLE);

    }

    /**
     * validate returns false to have the stored error shown when focus leaves the field.
     * onTextChanged is called for every edit, including text set from code.
     */
    public interface InputListener
    {
        boolean validate(String content);

        void onTextChanged(CharSequence s);
    }

}
