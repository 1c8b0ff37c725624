/*
 * Lists transport notifications in a ListView from the list given to the constructor. getView
 * fills a row_transport_notification row with each notification's message and date, and inflates a
 * row only when no recycled one is passed in.
 */
package core.app.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.portal.core.models.TransportNotification;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

/** The transport notifications list: a row per notification with its message and date. */
public class NotificationAdapter extends BaseAdapter {
    Context context;
    ArrayList<TransportNotification> items;

    public NotificationAdapter(Context context, ArrayList<TransportNotification> items) {
        this.context = context;
        this.items = items;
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
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the row_transport_notification layout, so only its two texts
        // are reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_transport_notification, parent, false);
        }
        TransportNotification item = items.get(position);
        ((TextView) convertView.findViewById(R.id.txv_notification_message)).setText(item.getMessage());
        ((TextView) convertView.findViewById(R.id.txv_notification_date)).setText(item.getDate());
        return convertView;
    }
}
