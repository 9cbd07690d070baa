/*
 * Wraps a ListView of days 1 to MAX_DAYS, fed by DayPickerAdapter, in an AlertDialog. The setters
 * must run before the dialog is created, because onCreateDialog reads selectedDay and createdDays
 * once and works on a copy of the taken days. A tap on a free day passes that day to the callback,
 * when one is set, and then dismisses the dialog. A tap on a taken day does nothing, and the
 * dialog stays open.
 */
package com.aldetor.huixindoctor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.DayPickerAdapter;
import com.aldetor.huixindoctor.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the day of a post-operation plan among days 1..15. The plan's own day is marked; days
 * taken by other plans are greyed and cannot be picked. A pick is reported as an Integer.
 */
public class SelectPlanDayFragment extends DialogFragment {

    public static final String TAG = SelectPlanDayFragment.class.getSimpleName();
    /**
     * Days are offered from 1 through this value, inclusive.
     */
    private static final int MAX_DAYS = 15;

    /**
     * Stays 0 unless it is set; since no listed day is 0, no day is then marked and nothing is
     * freed.
     */
    private int selectedDay;
    /**
     * A null value counts as no taken days; the list passed in is copied and never changed here.
     */
    private List<Integer> createdDays;
    private ResultCallback resultCallback;

    public static SelectPlanDayFragment newInstance() {
        return new SelectPlanDayFragment();
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    public void setCreatedDays(List<Integer> createdDays) {
        this.createdDays = createdDays;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The plan's own day counts as free, so it stays marked and can be picked again.
        final List<Integer> takenDays = createdDays == null ? new ArrayList<Integer>() : new ArrayList<>(createdDays);
        // Integer.valueOf makes this remove(Object); a plain int would call remove(int index) and
        // drop an element by position. Only the first match is removed. For example, createdDays
        // [3, 5, 7] with selectedDay 5 gives takenDays [3, 7].
        takenDays.remove(Integer.valueOf(selectedDay));
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= MAX_DAYS; day++) {
            days.add(day);
        }
        DayPickerAdapter adapter = new DayPickerAdapter(getActivity());
        adapter.setCurrentDay(selectedDay);
        adapter.setSelectedDays(takenDays);
        adapter.replaceItems(days);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Integer day = (Integer) parent.getItemAtPosition(position);
                // contains compares with equals, so the boxed day from the adapter matches the
                // Integer entries.
                if (!takenDays.contains(day)) {
                    if (resultCallback != null) {
                        resultCallback.onResult(day);
                    }
                    dismiss();
                }
            }
        });
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.widget_select_plan_day_title)
                .setView(listView).create();
    }
}
