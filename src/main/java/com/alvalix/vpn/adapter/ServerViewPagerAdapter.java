/*
 * Pages through a list of views that the caller puts into pages, adding each view to the container
 * when it is shown and removing it when it is destroyed. The view itself is the page key, so
 * isViewFromObject compares by identity. The first page is titled FAST and every other page FREE.
 */
package com.alvalix.vpn.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServerViewPagerAdapter extends PagerAdapter {

    public List<View> pages = new ArrayList<View>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "FAST";
        } else {
            return "FREE";
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
