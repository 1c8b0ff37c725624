/*
 * Fills the home screen's menu list from a list of MenuItemData that it holds by reference, not a
 * copy. Each row is bound in getView with its title, a badge count read from shared preferences
 * under the item's badge key, and a click that passes the item to MenuItemListener.openMenuItem.
 */
package app.portal.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.portal.core.listeners.MenuItemListener;
import app.portal.core.models.MenuItemData;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

/**
 * The home screen's menu list: a row per menu with its title and, for a menu that has one, its
 * stored badge count. Tapping a row hands the menu to the listener.
 */
public class MenuListAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<MenuItemData> items;
    MenuItemListener listener;
    SharedPreferences prefs;

    public MenuListAdapter(Context context, Activity activity, ArrayList<MenuItemData> items,
                           MenuItemListener listener) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        // Preferences are opened once here and read on every bind, so a badge shows whatever count
        // is stored at the moment its row is drawn.
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled and a new one is inflated only when none is offered, so every field
        // below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_menu, parent, false);
        }
        final MenuItemData item = items.get(position);
        ((TextView) convertView.findViewById(R.id.txv_menu_title)).setText(item.getTitle());
        TextView badge = (TextView) convertView.findViewById(R.id.txv_badge);
        // A null key means no badge, and a missing stored value also reads as 0; a stored 3 shows
        // "3", while 0 or a negative count hides the badge.
        int count = item.getBadgeKey() == null ? 0 : prefs.getInt(item.getBadgeKey(), 0);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind so a recycled row opens the item it now shows, not
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openMenuItem(item);
            }
        });
        return convertView;
    }
}
