/*
 * Draws a guide plan as a vertical timeline with one row per GuidePlan, where a plan whose day
 * index is -1 is drawn as an "add" row instead of a day entry. getView sets the timeline segments
 * above and below each dot from the row's position and fills the day and content for normal rows.
 * It also wires the add, edit and delete taps. Those taps never change the list; they send
 * Messages to the Handler given to setHandler. The what codes are 1 for add, 2 for edit and 3 for
 * delete, and the last two carry the plan as obj. setHandler must therefore be called before any
 * row can be tapped.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.GuidePlan;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;

import java.text.DecimalFormat;

public class PlanAdapter extends BaseListAdapter<GuidePlan> {
    /**
     * Pads to at least two digits, so day 3 shows as "第03天".
     */
    private DecimalFormat dayFormat = new DecimalFormat("00");
    private Handler handler;

    public PlanAdapter(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.plan_list_item, parent, false);
            viewHolder = new PlanViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlanViewHolder) convertView.getTag();
        }
        // Defaults for a recycled row: both segments beside the dot are shown and the add-row
        // segment is hidden.
        viewHolder.leftLine1.setVisibility(View.VISIBLE);
        viewHolder.leftLine2.setVisibility(View.VISIBLE);
        viewHolder.leftLine3.setVisibility(View.GONE);

        final GuidePlan plan = getItem(position);
        // The first row has no segment above its dot and, when it is the only row, none below
        // either. The last of several rows keeps the upper segment but hides the lower one. With 4
        // rows, position 0 hides line1, positions 1 and 2 show both, and position 3 hides line2.
        if (position == 0) {
            viewHolder.leftLine1.setVisibility(View.INVISIBLE);
            if (getCount() == 1) {
                viewHolder.leftLine2.setVisibility(View.INVISIBLE);
            }
        } else if (position == getCount() - 1) {
            viewHolder.leftLine1.setVisibility(View.VISIBLE);
            viewHolder.leftLine2.setVisibility(View.INVISIBLE);
        }
        // The add row shows its own segment only when other rows exist. It drops the upper segment
        // with GONE rather than INVISIBLE, so that segment takes no space.
        if (plan.getDayIndex() == -1) {
            if (getCount() == 1) {
                viewHolder.leftLine3.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.leftLine3.setVisibility(View.VISIBLE);
            }
            viewHolder.addItemLayout.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setVisibility(View.GONE);
            viewHolder.leftLine1.setVisibility(View.GONE);
        } else {
            viewHolder.addItemLayout.setVisibility(View.GONE);
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(String.format("第%1$s天", dayFormat.format(plan.getDayIndex())));
            viewHolder.contentText.setText(plan.getContent());
        }

        // Listeners are attached again on every bind, so a recycled row reports the plan it shows
        // now, not the one it showed before.
        viewHolder.addItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }
        });
        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(2, plan);
                handler.sendMessage(msg);
            }
        });
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.show(context, "", "确认删除该条内容吗?", "取消", "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a negative-button result sends message 3 with the plan; a
                                // positive-button result sends nothing.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        Message msg = handler.obtainMessage(3, plan);
                                        handler.sendMessage(msg);
                                        break;
                                }
                            }
                        });
            }
        });
        return convertView;
    }

    class PlanViewHolder {
        TextView leftLine1;
        View leftPoint;
        TextView leftLine2;
        TextView leftLine3;

        ImageView editIcon;
        TextView timeText;
        ImageView deleteIcon;
        TextView contentText;
        View itemLayout;
        View addItemLayout;

        public PlanViewHolder(View convertView) {
            leftLine1 = (TextView) convertView.findViewById(R.id.left_line_1);
            leftPoint = convertView.findViewById(R.id.left_point);
            leftLine2 = (TextView) convertView.findViewById(R.id.left_line_2);
            leftLine3 = (TextView) convertView.findViewById(R.id.left_line_3);
            editIcon = (ImageView) convertView.findViewById(R.id.edit_iv);
            timeText = (TextView) convertView.findViewById(R.id.time_tv);
            deleteIcon = (ImageView) convertView.findViewById(R.id.del_iv);
            contentText = (TextView) convertView.findViewById(R.id.text_tv);
            itemLayout = convertView.findViewById(R.id.item_ll);
            addItemLayout = convertView.findViewById(R.id.item_add_ll);
        }
    }
}
