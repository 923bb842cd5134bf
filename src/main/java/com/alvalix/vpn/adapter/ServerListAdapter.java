/*
 * Shows a list of servers and marks the one whose display name matches the current selection. Each
 * row gets a flag icon, and in the lock-enabled list a lock appears when the fast servers have
 * expired. The constructor derives the selection from the current profile and the showLock flag,
 * and refreshSelection resets it later. setServers must run before the list reads the adapter,
 * since the count and every row come from that list. Rows are recycled through a holder kept in
 * each view's tag.
 */
package com.alvalix.vpn.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AppUtils;
import app.ads.CountryFlags;
import app.ads.VpnManager;
import com.alvalix.vpn.base.BaseApplication;
import com.alvalix.vpn.bean.ServerBean;
import com.free.connect.vpn.proxy.R;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {

    /**
     * Compared with each server's display name; the empty default matches no server whose name is
     * non-empty.
     */
    private String selectedServerName = "";
    private List<ServerBean> servers;
    private boolean showLock;

    public ServerListAdapter(boolean showLock) {
        this.showLock = showLock;
        // With no profile the default server name is selected. A vip profile is selected only in
        // the list built with showLock true, and any other profile only in the list built with
        // false. For example, a vip profile named X highlights X in the lock list and nothing in
        // the other.
        if(VpnManager.getInstance().getProfile() == null){
            selectedServerName = BaseApplication.getInstance().getString(R.string.server_name_default);
        }else if (VpnManager.getInstance().getProfile().vip) {
            if (showLock) {
                selectedServerName = VpnManager.getInstance().getProfile().name;
            }
        } else {
            if (!showLock) {
                selectedServerName = VpnManager.getInstance().getProfile().name;
            }
        }
    }

    /**
     * Unlike the constructor, this ignores the profile's fast flag. True selects the current
     * profile, or the default name when there is none, and false clears the selection.
     */
    public void refreshSelection(boolean selected) {
        // Cleared first so that passing false leaves nothing selected.
        selectedServerName = "";
        if (selected) {
            if (VpnManager.getInstance().getProfile() == null) {
                selectedServerName = BaseApplication.getInstance().getString(R.string.server_name_default);
            } else {
                selectedServerName = VpnManager.getInstance().getProfile().name;
            }
        }
        // Redraws the rows so the highlight moves at once.
        notifyDataSetChanged();
    }

    public void setServers(List<ServerBean> servers) {
        // Does not call notifyDataSetChanged, so a caller that swaps the list after display must
        // call it.
        this.servers = servers;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ServerViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_list, null);
            viewHolder.nameView = convertView.findViewById(R.id.server_name);
            viewHolder.iconView = convertView.findViewById(R.id.server_icon);
            viewHolder.selectionView = convertView.findViewById(R.id.selection);
            viewHolder.itemLayout = convertView.findViewById(R.id.server_item);
            viewHolder.lockView = convertView.findViewById(R.id.lock);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServerViewHolder) convertView.getTag();
        }
        ServerBean server = servers.get(position);
        // Both branches set visibility and colour, so a recycled row never keeps another row's
        // highlight.
        if (selectedServerName.equals(server.getDisplayName())) {
            viewHolder.selectionView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setTextColor(Color.parseColor("#2787FF"));
        } else {
            viewHolder.selectionView.setVisibility(View.GONE);
            viewHolder.nameView.setTextColor(Color.parseColor("#4D4D4D"));
        }
        Drawable flagDrawable = CountryFlags.getFlagDrawable(parent.getContext(), server.getCountryCode());
        // The default icon is used when no flag is found, or when the server has the default name
        // even though its country code has a flag.
        if (flagDrawable != null && !server.getDisplayName().equals(BaseApplication.getInstance().getString(R.string.server_name_default))) {
            viewHolder.iconView.setImageDrawable(flagDrawable);
        } else {
            viewHolder.iconView.setImageDrawable(CountryFlags.getDrawableById(parent.getContext(), R.drawable.icon_default));
        }
        // An empty country code shows the default name in place of the display name, yet selection
        // still matches on the display name.
        if (TextUtils.isEmpty(server.getCountryCode())) {
            viewHolder.nameView.setText(parent.getContext().getString(R.string.server_name_default));
        } else {
            viewHolder.nameView.setText(server.getDisplayName());
        }
        // When showLock is false the lock view keeps its inflated visibility; all rows of one
        // adapter share the flag, so recycling cannot carry a lock state over from the other mode.
        if (showLock) {
            if (AppUtils.isFastServerExpired()) {
                viewHolder.lockView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ServerViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private ImageView selectionView;
        private RelativeLayout itemLayout;
        private ImageView lockView;
    }
}
