/*
 * Feeds an expandable FAQ list with five question titles, each with exactly one answer as its only
 * child. loadStrings fills both arrays from resources and puts the app name into titles two to
 * five and into the fifth answer. It must run before the list reads the adapter, because every
 * count and view reads those arrays. Row views are recycled through holders kept in each view's
 * tag, and the group icon follows the expanded state.
 */
package com.alvalix.vpn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.vpn.base.BaseApplication;
import com.free.connect.vpn.proxy.R;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Indexed by group position, in step with titles.
     */
    private String[] summaries;
    private String[] titles;

    public void loadStrings() {
        titles = new String[]{
                BaseApplication.getInstance().getString(R.string.faq_title_1),
                String.format(BaseApplication.getInstance().getString(R.string.faq_title_2), BaseApplication.getInstance().getResources().getString(R.string.app_name)),
                String.format(BaseApplication.getInstance().getString(R.string.faq_title_3), BaseApplication.getInstance().getResources().getString(R.string.app_name)),
                String.format(BaseApplication.getInstance().getString(R.string.faq_title_4), BaseApplication.getInstance().getResources().getString(R.string.app_name)),
                String.format(BaseApplication.getInstance().getString(R.string.faq_title_5), BaseApplication.getInstance().getResources().getString(R.string.app_name))};

        summaries = new String[]{
                BaseApplication.getInstance().getString(R.string.faq_sumary_1),
                BaseApplication.getInstance().getString(R.string.faq_sumary_2),
                BaseApplication.getInstance().getString(R.string.faq_sumary_3),
                BaseApplication.getInstance().getString(R.string.faq_sumary_4),
                String.format(BaseApplication.getInstance().getString(R.string.faq_sumary_5), BaseApplication.getInstance().getResources().getString(R.string.app_name))};
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has a single child.
        return summaries[groupPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 here, which is enough because a child id only needs to be unique within its
        // group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        // Inflate once and cache the text view; a recycled view already carries its holder in its
        // tag.
        if (convertView == null) {
            // With a null root, the layout's root layout_ attributes are not applied against the
            // list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item_summary, null);
            viewHolder = new ChildViewHolder();
            viewHolder.summaryText = convertView.findViewById(R.id.item_summary);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.summaryText.setText(summaries[groupPosition]);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return titles[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // Five once loadStrings has run; before that titles is null and this throws.
        return titles.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids and stay stable because the arrays do not change after loading.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item_title, null);
            viewHolder = new GroupViewHolder();
            viewHolder.titleText = convertView.findViewById(R.id.item_title);
            viewHolder.iconView = convertView.findViewById(R.id.ic_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(titles[groupPosition]);
        // A recycled view may come from a row in the other state, so both branches set the icon.
        if (isExpanded) {
            viewHolder.iconView.setBackgroundResource(R.drawable.ic_faq_item_title_selected);
        } else {
            viewHolder.iconView.setBackgroundResource(R.drawable.ic_faq_item_title_default);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Holds because ids are positions in arrays that are fixed once loaded.
        return true;
    }

    class ChildViewHolder {
        public TextView summaryText;
    }

    class GroupViewHolder {
        public TextView titleText;
        public ImageView iconView;
    }
}
