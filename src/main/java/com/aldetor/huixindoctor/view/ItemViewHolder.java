/*
 * Holds the views of one list row, found by fixed ids under the row view, and sets its name, icon,
 * click handling and badge. The badge takes one of two forms, a plain red dot or a red number, and
 * setRedState chooses between them from a single count.
 */
package com.aldetor.huixindoctor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;

/*
 * ItemViewHolder.java 布局
 */
public class ItemViewHolder
{
    public TextView nameView;
    public TextView redDotView;
    public TextView hintView;
    public TextView redCountView;
    public View itemView;
    public ImageView iconView;

    public ItemViewHolder(View view)
    {
        itemView = view;
        nameView = (TextView) itemView.findViewById(R.id.item_name);
        redDotView = (TextView) itemView.findViewById(R.id.item_red);
        hintView = (TextView) itemView.findViewById(R.id.item_hint);
        redCountView = (TextView) itemView.findViewById(R.id.item_red_count);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        // The badges and the hint start hidden, so only the name and the icon show until a setter
        // changes them.
        redDotView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        redCountView.setVisibility(View.GONE);

    }

    public void setNameAndIcon(String name, int iconId)
    {
        nameView.setText(name);
        iconView.setImageResource(iconId);
    }

    public void setName(String name)
    {
        nameView.setText(name);
        // A row with only a name removes the icon with GONE.
        iconView.setVisibility(View.GONE);
    }

    public void setItemClickListener(View.OnClickListener listener)
    {
        itemView.setOnClickListener(listener);
    }

    public void setRedState(int count)
    {
        // A count of 0 hides both badges, -1 shows the dot alone, and any other value shows the
        // number. A count of 5 shows 5, and -2 shows -2.
        if (count == 0)
        {
            redDotView.setVisibility(View.GONE);
            redCountView.setVisibility(View.GONE);
            return;
        }
        if (count == -1)
        {
            redDotView.setVisibility(View.VISIBLE);
            redCountView.setVisibility(View.GONE);
        }
        else
        {
            redDotView.setVisibility(View.GONE);
            redCountView.setVisibility(View.VISIBLE);
            redCountView.setText("" + count);
        }
    }

    public void setItemVisibility(int visibility)
    {
        itemView.setVisibility(visibility);
    }

}
