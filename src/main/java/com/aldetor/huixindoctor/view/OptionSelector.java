/*
 * Inflates a layout holding a title and a ListView, binds a SelectItemAdapter, and passes each
 * tapped row's SelectItem to the callback. The caller fills the rows with setItems and places
 * getView in a dialog. The selector never closes that dialog itself.
 */
package com.aldetor.huixindoctor.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.SelectItemAdapter;
import com.aldetor.huixindoctor.bean.SelectItem;
import com.aldetor.huixindoctor.util.ResultCallback;

import java.util.List;

/**
 * A titled list of options for a dialog (ConfirmDialog.show(context, getView())); tapping a row
 * reports its SelectItem to the callback.
 */
public class OptionSelector {

    private View view;
    private SelectItemAdapter adapter;

    public OptionSelector(Activity activity, String title, final ResultCallback callback) {
        // Inflated without a parent, so the view can be handed to any dialog.
        view = activity.getLayoutInflater().inflate(R.layout.widget_option_selector, null);
        ((TextView) view.findViewById(R.id.option_selector_title_tv)).setText(title);
        adapter = new SelectItemAdapter(activity);
        ListView listView = (ListView) view.findViewById(R.id.option_selector_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item is read from the adapter by position, so it comes from the latest
                // setItems list.
                callback.onResult(adapter.getItem(position));
            }
        });
    }

    /**
     * Replaces all rows; this works before or after the view is shown.
     */
    public void setItems(List<SelectItem> items) {
        adapter.replaceItems(items);
    }

    public View getView() {
        return view;
    }
}
