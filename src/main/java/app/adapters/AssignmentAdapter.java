/*
 * Binds a list of assignment items to list rows: getView fills a row's text fields from the item
 * at the given position and then records that row on the item. A recycled row is reused when one
 * is offered. The list is held by reference, so later changes to it appear after the owner
 * notifies the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.portal.core.models.AssignmentItem;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

/**
 * The assignments list: a row per assignment with its title, subject, category, status and
 * marks out of the maximum. Each item keeps its row, so the screen can clear a highlight.
 */
public class AssignmentAdapter extends BaseAdapter {
    Context context;
    ArrayList<AssignmentItem> items;

    public AssignmentAdapter(Context context, ArrayList<AssignmentItem> items) {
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
        // The position serves as the id, so an id follows a row's place in the list, not a
        // particular assignment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when no recycled row is offered; a reused row keeps its old text
        // until each field below overwrites it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_assignment, parent, false);
        }
        AssignmentItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.txv_assignment_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.txv_assignment_subject)).setText(item.getSubject());
        ((TextView) convertView.findViewById(R.id.txv_assignment_category)).setText(item.getCategory());
        ((TextView) convertView.findViewById(R.id.txv_assignment_status)).setText(item.getStatus());
        // Empty marks show as a dash, so an unmarked item out of 20 reads "- / 20".
        String marks = item.getMarks().length() > 0 ? item.getMarks() : "-";
        ((TextView) convertView.findViewById(R.id.txv_assignment_marks)).setText(marks + " / " + item.getMaxMarks());
        // The row just bound is stored on the item, so the item points at the view that now shows
        // it.
        item.setItemView(convertView);
        return convertView;
    }
}
