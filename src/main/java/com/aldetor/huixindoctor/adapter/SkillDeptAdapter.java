/*
 * Shows departments as the groups of an expandable list, each with one child row that lays out the
 * department's skills as toggle chips in a FlowLayout. Tapping a chip flips both the chip's
 * selected state and the Skill's select flag. updateGroupTitle then recounts that department,
 * stores the count on the Dept and rewrites the matching group title to "name (n)", or to the
 * plain name when n is 0. Group titles are found through groupTextViews, each tagged at bind time
 * with the group position it currently shows. After each toggle, a SelectDoctorSkillActivity host
 * is told through checkSkillsChanged.
 */
package com.aldetor.huixindoctor.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.SelectDoctorSkillActivity;
import com.aldetor.huixindoctor.bean.Skill;
import com.aldetor.huixindoctor.bean.account.Dept;
import com.aldetor.huixindoctor.util.DensityUtils;
import com.aldetor.huixindoctor.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SkillDeptAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the same Dept objects the caller passed in, so select counts and skill flags set here
     * are also visible on the caller's objects.
     */
    private List<Dept> depts = new ArrayList<>();
    /**
     * Every group title view ever bound, each added once. A view's tag is rewritten on every
     * rebind, so it always names the group the view shows now.
     */
    private List<TextView> groupTextViews = new ArrayList<>();
    /**
     * One instance, built in initLayoutParams, is set on every skill chip: wrap-content with 10dp
     * left and bottom margins.
     */
    private MarginLayoutParams childLayoutParams;
    private Activity activity;

    public SkillDeptAdapter(Activity activity) {
        this.activity = activity;
        initLayoutParams();
    }

    /**
     * A null or empty list leaves the adapter empty. The counts are recomputed from each skill's
     * flag before the list is refreshed.
     */
    public void setDepts(List<Dept> depts) {
        this.depts.clear();
        if (depts != null && depts.size() > 0)
            this.depts.addAll(depts);
        updateSelectCounts();
    }

    @Override
    public int getGroupCount() {
        return depts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each department has exactly one child, the row that holds all of its skills.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getDept(groupPosition);
    }

    public Dept getDept(int groupPosition) {
        return depts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_select_skill_parent, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        Dept dept = depts.get(groupPosition);
        String deptName = dept.getDeptName();
        String displayDeptName = deptName;
        // Uses the count stored on the Dept, which setDepts and updateGroupTitle keep current.
        if (dept.getSelectCount() != 0) {
            displayDeptName = deptName + " (" + dept.getSelectCount() + ")";
        }
        holder.deptText.setText(displayDeptName);
        holder.deptText.setTag(groupPosition);
        // List.contains compares views by identity, so each recycled title view is tracked once
        // however often it is rebound.
        if (!groupTextViews.contains(holder.deptText)) {
            groupTextViews.add(holder.deptText);
        }
        if (isExpanded) {
            holder.arrowIcon.setBackgroundResource(R.drawable.up_arrow);
        } else {
            holder.arrowIcon.setBackgroundResource(R.drawable.down_arrow);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_select_skill_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.flowLayout.setTag(childPosition);
        final List<Skill> skills = depts.get(groupPosition).getSkills();
        // The FlowLayout may be recycled from another group, so its chips are cleared before this
        // group's skills are added; getSkills must not return null.
        holder.flowLayout.removeAllViews();
        for (final Skill skill : skills) {
            addSkillView(holder.flowLayout, skill, skills, groupPosition);
        }
        return convertView;
    }

    /**
     * Child rows are not selectable; taps are handled by each chip's own listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private void addSkillView(FlowLayout fLayout, final Skill skill, final List<Skill> skills, final int groupPosition) {
        TextView tv = new TextView(activity);
        tv.setTag(skill.getSkillId());
        tv.setText(skill.getSkillName());
        tv.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_color_check_seletor));
        tv.setBackgroundResource(R.drawable.btn_selector_bg_green_and_gray);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.min_text));
        tv.setPadding(DensityUtils.dip2px(activity, 12), DensityUtils.dip2px(activity, 3), DensityUtils.dip2px(activity, 12),
                DensityUtils.dip2px(activity, 3));
        tv.setLayoutParams(childLayoutParams);
        // A new chip starts unselected, so only selected skills need the state set.
        if (skill.isSelect()) {
            tv.setSelected(true);
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The view's selected state drives the toggle and the Skill flag follows it, which
                // keeps the two in step.
                if (tv.isSelected()) {
                    tv.setSelected(false);
                    skill.setSelect(false);

                } else {
                    tv.setSelected(true);
                    skill.setSelect(true);
                }
                updateGroupTitle(skills, groupPosition);
            }
        });
        fLayout.addView(tv);
    }

    private void initLayoutParams() {
        childLayoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        childLayoutParams.leftMargin = DensityUtils.dip2px(activity, 10);
        childLayoutParams.bottomMargin = DensityUtils.dip2px(activity, 10);
    }

    /**
     * Counts the flagged skills per department (2 of 5 flagged gives a count of 2), then notifies
     * the list so the titles redraw.
     */
    private void updateSelectCounts() {
        for (Dept dept : depts) {
            int selectCount = 0;
            for (Skill skill : dept.getSkills()) {
                if (skill.isSelect()) {
                    selectCount++;
                }
            }
            dept.setSelectCount(selectCount);
        }
        notifyDataSetChanged();
    }

    private void updateGroupTitle(final List<Skill> skills, final int groupPosition) {
        int selectCount = 0;
        for (Skill skill : skills) {
            if (skill.isSelect()) {
                selectCount++;
            }
        }

        // Only title views whose tag equals groupPosition are updated in place, so the title
        // visible for that group changes without rebuilding the list.
        for (TextView tv : groupTextViews) {
            if ((Integer) tv.getTag() == groupPosition) {
                getDept(groupPosition).setSelectCount(selectCount);
                String text;
                if (selectCount == 0) {
                    text = getDept(groupPosition).getDeptName();
                    tv.setText(text);
                } else {
                    text = getDept(groupPosition).getDeptName() + " (" + selectCount + ")";
                    tv.setText(text);
                }
            }
        }
        // Only a SelectDoctorSkillActivity host is notified; any other host gets no callback.
        if (activity instanceof SelectDoctorSkillActivity) {
            ((SelectDoctorSkillActivity) activity).checkSkillsChanged();
        }
    }

    class GroupViewHolder {
        public TextView deptText;
        public ImageView arrowIcon;

        public GroupViewHolder(View convertView) {
            arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            deptText = (TextView) convertView.findViewById(R.id.tv_dept);
        }
    }

    class ChildViewHolder {
        public FlowLayout flowLayout;

        public ChildViewHolder(View convertView) {
            flowLayout = (FlowLayout) convertView.findViewById(R.id.flowlayout);
        }
    }

    /**
     * Returns the live internal list, not a copy; changes made to it bypass setDepts and its count
     * refresh.
     */
    public List<Dept> getDepts() {
        return depts;
    }

}
