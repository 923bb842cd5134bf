package com.alvalix.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.vpn.view.NavigationMenuItem;
import com.free.connect.vpn.proxy.R;

import java.util.ArrayList;

/**
 * Items come from setMenuItems, which must run before the list is shown. Divider rows get no view
 * holder and their own view type, so a list recycles each row into one of its kind.
 */
public class NavigationMenuAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<NavigationMenuItem> menuItems = null;

    public NavigationMenuAdapter(Context context) {
        this.context = context;
    }

    public void setMenuItems(ArrayList<NavigationMenuItem> items) {
        this.menuItems = items;
    }

    public int getCount() {
        return menuItems.size();
    }

    public Object getItem(int position) {
        return menuItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return menuItems.get(position).isDivider() ? 1 : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationMenuItem menuItem = this.menuItems.get(position);
        View view = convertView;
        MenuItemViewHolder viewHolder = null;
        // 如果不是菜单分割线,则需要为该视图初始化,否则只解析view布局就可以
        if (convertView == null) {
            if (menuItem.isDivider()) {
                view = LayoutInflater.from(context).inflate(R.layout.snap_navigation_menu_divider, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.snap_navigation_menu_item, parent, false);
                viewHolder = new MenuItemViewHolder();
                viewHolder.iconView = view.findViewById(R.id.snap_navigation_menu_item_icon);
                viewHolder.textView = view.findViewById(R.id.snap_navigation_menu_item_text);
                ImageView adView = view.findViewById(R.id.snap_navigation_menu_item_ad);
                view.setTag(viewHolder);
            }
        } else {
            // The view type keeps a recycled row of the same kind; a divider carries no tag.
            viewHolder = (MenuItemViewHolder) view.getTag();
        }
        // Dividers have no holder and nothing to bind.
        if (!menuItem.isDivider() && viewHolder != null) {
            int icon = menuItem.getIconResId();
            if (viewHolder.iconView != null) {
                viewHolder.iconView.setImageResource(icon);
            }
            if (viewHolder.textView != null) {
                viewHolder.textView.setText(menuItem.getText());
            }
        }
        return view;
    }

    static class MenuItemViewHolder {
        ImageView iconView = null;
        TextView textView = null;
    }
}
