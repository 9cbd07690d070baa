/*
 * Shows friends in an expandable list grouped by the uppercase first letter of their name.
 * Non-Latin first characters use their pinyin initial, and "#" is used when no initial can be
 * derived. setFriends stores the list and calls rebuildGroups, which groups and sorts into a new
 * map assigned to both allGroups and displayGroups, and every count, lookup and view method reads
 * displayGroups. The Filter searches allGroups on its worker thread, and publishResults swaps
 * displayGroups and notifies. After setFriends, callers must call refresh, because only
 * publishResults notifies by itself.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.ListMultiMap;
import com.aldetor.huixindoctor.util.StringUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FriendListAdapter extends BaseExpandableListAdapter {
    /**
     * Delegates to getFriend, so it indexes displayGroups and reflects the current filter.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return getFriend(groupPosition, childPosition);
    }

    private static final String TAG = FriendListAdapter.class.getSimpleName();
    private Context context;

    public FriendListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's own list when setFriends gets a non-null argument, and grouping reads
     * from it.
     */
    private List<Friend> friends = new ArrayList<>();

    /**
     * Source for every group and child lookup; it is the same object as allGroups until a filter
     * publishes a different map.
     */
    public ListMultiMap<String, Friend> displayGroups = new ListMultiMap<>();
    /**
     * Volatile so that the filter's worker thread sees the map that rebuildGroups last assigned.
     */
    public volatile ListMultiMap<String, Friend> allGroups = new ListMultiMap<>();

    /**
     * Only notifies; regrouping happens in setFriends and rebuildGroups.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public ListMultiMap<String, Friend> getGroups() {
        return displayGroups;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    /**
     * A null argument empties the list and its groups. The adapter never notifies by itself;
     * callers call refresh.
     */
    public void setFriends(List<Friend> friends) {
        if (friends == null) {
            this.friends = new ArrayList<>();
            rebuildGroups();
        } else {
            // The list is kept by reference, so later changes made by the caller appear only after
            // another rebuildGroups.
            this.friends = friends;
            rebuildGroups();
        }
    }

    /**
     * Sorts the keys in place, then each group's friends by SName. In key order, keys whose first
     * character StringUtil.isLetter accepts come before those it rejects, and within each side
     * keys are ordered by raw char code; for example "B" (66) comes before "M" (77).
     */
    public void sortGroups(ListMultiMap<String, Friend> groups) {
        final Collator collator = Collator.getInstance(Locale.CHINA);

        Collections.sort(groups.getKeys(), new Comparator() {
            public int compare(Object o, Object o1) {
                return compareStrings((String) o, (String) o1);
            }

            public int compareStrings(String s1, String s2) {
                // Keys produced by addFriendToGroup are never empty, so charAt(0) always has a
                // value for them.
                char c1 = s1.charAt(0);
                char c2 = s2.charAt(0);
                if (StringUtil.isLetter(c1) && !StringUtil.isLetter(c2)) {
                    return -1;
                }
                if (!StringUtil.isLetter(c1) && StringUtil.isLetter(c2)) {
                    return 1;
                }
                return c1 - c2;
            }
        });

        for (int i = 0; i < groups.keyCount(); i++) {
            Collections.sort(groups.getValuesAt(i), new Comparator() {
                public int compare(Object o, Object o1) {
                    return compareFriends((Friend) o, (Friend) o1);
                }

                public int compareFriends(Friend friend, Friend friend1) {
                    // Chinese-locale collation orders names by that locale's rules rather than by
                    // raw code units.
                    return collator.compare(friend.getSName(), friend1.getSName());
                }
            });
        }
    }

    // 返回字符拼音首字母的大写形式，无法转换时返回null
    private String getGroupLetter(char ch) {
        String pinyin = StringUtil.toPinyin(ch);
        if (pinyin == null) {
            return null;
        }
        return String.valueOf(pinyin.charAt(0)).toUpperCase();
    }

    private void addFriendToGroup(ListMultiMap<String, Friend> groups, Friend friend) {
        // Friends with a null or empty name go into no group, so they never appear in the list or
        // in filter results.
        if (friend == null || TextUtils.isEmpty(friend.getSName())) {
            return;
        }

        // For example, 'm' (109) becomes 'M' (109 - 32 = 77), and 'K' is used as is. Any other
        // first character goes through the pinyin lookup and falls back to "#".
        int c = friend.getSName().charAt(0);
        String letter = null;
        if (c >= 'a' && c <= 'z') {
            letter = String.valueOf((char) (c - 32));
        } else if (c >= 'A' && c <= 'Z') {
            letter = String.valueOf((char) c);
        } else {
            letter = getGroupLetter((char) c);
            if (letter == null) {
                letter = "#";
            }
        }
        groups.putValue(letter, friend);
    }

    public void rebuildGroups() {
        // Built in a new map, so a filter running on its worker thread keeps reading the old one.
        ListMultiMap<String, Friend> groups = new ListMultiMap<>();
        for (Friend friend : friends) {
            addFriendToGroup(groups, friend);
        }
        sortGroups(groups);
        // The finished map replaces allGroups in one assignment, so a reader sees either the old
        // grouping or the complete new one. Because displayGroups is reset too, any filtered view
        // is dropped until the filter runs again.
        allGroups = groups;

        // displayGroups and allGroups become the same object.
        displayGroups = allGroups;
    }

    /**
     * Created lazily by getFilter and reused for every later call.
     */
    private Filter filter;

    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults result = new FilterResults();
                    // A non-null constraint is turned into its String form so that the String cast
                    // below works for any CharSequence.
                    if (constraint == null) {
                        constraint = null;
                    } else {
                        constraint = constraint.toString();
                    }
                    // A null or whitespace-only constraint returns allGroups itself, with count 1
                    // even when it has no keys.
                    if (constraint == null || ((String) constraint).trim().length() == 0) {
                        result.count = 1;
                        result.values = allGroups;
                        return result;
                    }

                    String filterString = constraint.toString();

                    if (filterString.isEmpty()) {
                        result.count = 1;
                        result.values = allGroups;
                        return result;
                    }

                    ListMultiMap<String, Friend> filteredGroups = new ListMultiMap<>();
                    // Read once into a local so the loop works on a single map even if
                    // rebuildGroups swaps allGroups meanwhile.
                    ListMultiMap<String, Friend> groups = allGroups;
                    for (int i = 0; i < groups.keyCount(); i++) {
                        for (Friend friend : groups.getValuesAt(i)) {
                            // First test: the pinyin of the whole name contains the pinyin of the
                            // filter text.
                            if (StringUtil.toPinyinString(friend.getSName()).contains(StringUtil.toPinyinString(filterString))) {
                                addFriendToGroup(filteredGroups, friend);
                            } else if (filterString.length() <= friend.getSName().length()) {
                                int count = 0;
                                for (int j = 0, k = 0; j < filterString.length(); j++, k++) {
                                    if (StringUtil.toPinyinString(friend.getSName().substring(k, k + 1)).charAt(0) == filterString.substring(j, j + 1).charAt(0)) {
                                        count++;
                                    }
                                }
                                if (count == filterString.length()) {
                                    // Matches are regrouped through addFriendToGroup, so the
                                    // filtered map uses the same letter keys as allGroups, filled
                                    // in the order the loop visits friends.
                                    addFriendToGroup(filteredGroups, friend);
                                }
                            }
                        }
                    }
                    // The count only marks empty (0) or not (1); publishResults does not read it.
                    result.count = filteredGroups.getKeys().isEmpty() ? 0 : 1;
                    result.values = filteredGroups;

                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Any non-null result, an empty map included, replaces displayGroups, so a
                    // search with no match shows no groups.
                    if (results == null) {
                        return;
                    }

                    displayGroups = (ListMultiMap<String, Friend>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the letter key string, which getGroupView shows as the title.
        return displayGroups.getKeys().get(groupPosition);
    }

    public Friend getFriend(int groupPosition, int childPosition) {
        return displayGroups.getValuesAt(groupPosition).get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return displayGroups.keyCount();
    }

    public int getChildrenCount(int groupPosition) {
        return displayGroups.getValuesAt(groupPosition).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are positions, which shift whenever displayGroups changes; hasStableIds returns
        // false to match this.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_list_indicator_view, parent, false);
            groupHolder = new GroupViewHolder(convertView);
            // Set clickable, so the header view handles its own clicks.
            convertView.setClickable(true);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        String group = (String) getGroup(groupPosition);
        groupHolder.titleText.setText(group);
        // 第一个隐藏分割线
        groupHolder.line.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Friend friend = getFriend(groupPosition, childPosition);

        FriendViewHolder holder;
        if (null == convertView) {
            // Inflated with no parent, unlike the group rows.
            convertView = View.inflate(context, R.layout.my_friends_item, null);
            holder = new FriendViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        // 显示头像
        ImageLoader.display(friend.getIcon(), holder.iconImage);
        // 显示名字
        holder.nameText.setText(friend.getSName());
        // The group and child positions are stored as tags on the two divider views on every bind,
        // so they stay current after a row is recycled.
        holder.line.setTag(groupPosition);
        holder.line1.setTag(childPosition);
        // 显示城市
        holder.cityText.setText(friend.getCity());
        // The last child in a group shows line1 instead of line, and every other child shows line.
        // Both are set on every bind because rows are recycled across positions.
        holder.line.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.GONE : View.VISIBLE);
        holder.line1.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.VISIBLE : View.GONE);
        // An empty or null hospital hides the department block; otherwise its text is filled in.
        if (TextUtils.isEmpty(friend.getHospital())) {
            holder.deptLayout.setVisibility(View.GONE);
        } else {
            holder.deptLayout.setVisibility(View.VISIBLE);
            holder.deptText.setText(friend.getHospital());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupViewHolder {
        private TextView titleText;
        private View line;

        public GroupViewHolder(View parent) {
            titleText = (TextView) parent.findViewById(R.id.groupTitleTv);
            line = parent.findViewById(R.id.line);
        }
    }

    private static class FriendViewHolder {
        private ImageView iconImage;
        private TextView nameText;
        private View line;
        private View line1;
        private TextView cityText;
        private TextView deptText;
        private View deptLayout;

        public FriendViewHolder(View parent) {
            deptLayout = parent.findViewById(R.id.dept_ll);
            line1 = parent.findViewById(R.id.line1);
            cityText = (TextView) parent.findViewById(R.id.city_tv);
            iconImage = (ImageView) parent.findViewById(R.id.user_icon_iv);
            nameText = (TextView) parent.findViewById(R.id.name_tv);
            deptText = (TextView) parent.findViewById(R.id.dept_tv);
            line = parent.findViewById(R.id.line);
        }
    }
}
