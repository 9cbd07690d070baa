/*
 * Renders a list of day numbers for picking a day, labelling each row "第NN天" with the number
 * padded to two digits. A row marks the current day with an icon. It marks days already in the
 * selected list with a status label and lighter text, and a selected day loses the current-day
 * icon. setSelectedDays and setCurrentDay feed getView, so both should be set before the list
 * draws.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;

import java.text.DecimalFormat;
import java.util.List;

public class DayPickerAdapter extends BaseListAdapter<Integer> {

    /**
     * Pads to at least two digits: 7 becomes "07", 12 stays "12", and 123 prints in full as "123".
     */
    private DecimalFormat dayFormat = new DecimalFormat("00");
    private int currentDay;
    /**
     * getView calls contains on this list for every row, so it must be set before the first draw;
     * a null list throws there.
     */
    private List<Integer> selectedDays;

    public DayPickerAdapter(Context context) {
        super(context);
    }

    public void setSelectedDays(List<Integer> selectedDays) {
        this.selectedDays = selectedDays;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder viewHolder;
        final int dayIndex = this.items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_day, parent, false);
            viewHolder = new DayViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DayViewHolder) convertView.getTag();
        }
        // Rows are recycled, so every indicator is reset to its default before the checks below
        // apply this day's state.
        viewHolder.currentSelectIcon.setVisibility(View.GONE);
        viewHolder.selectStatusText.setVisibility(View.GONE);
        viewHolder.dayNameText.setTextColor(context.getResources().getColor(R.color.black_dark));
        if (dayIndex == currentDay) {
            viewHolder.currentSelectIcon.setVisibility(View.VISIBLE);
        }
        // Checked after the current-day test so that a day that is both current and selected ends
        // with the status label shown and the icon hidden. For example, day 5 with currentDay 5
        // and selectedDays [5].
        if (selectedDays.contains(dayIndex)) {
            viewHolder.selectStatusText.setVisibility(View.VISIBLE);
            viewHolder.currentSelectIcon.setVisibility(View.GONE);
            viewHolder.dayNameText.setTextColor(context.getResources().getColor(R.color.black_light_piu));
        }
        viewHolder.dayNameText.setText(String.format("第%1$s天", dayFormat.format(dayIndex)));
        return convertView;
    }

    class DayViewHolder {

        public TextView selectStatusText;
        public ImageView currentSelectIcon;
        public TextView dayNameText;

        public DayViewHolder(View convertView) {

            currentSelectIcon = (ImageView) convertView.findViewById(R.id.current_select_iv);
            dayNameText = (TextView) convertView.findViewById(R.id.day_name_tv);
            selectStatusText = (TextView) convertView.findViewById(R.id.select_status_tv);
        }
    }
}
