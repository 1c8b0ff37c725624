/*
 * Lists a submitted form's fields in a ListView. getCount and getItem read the list passed in.
 * getView fills a row_dynamic_form row with each field's label and value, and reuses a recycled
 * row when the list offers one.
 */
package core.app.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.portal.core.models.DynamicFormField;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

/** A submitted form's fields: a row per field with its label and the value entered. */
public class DynamicFormAdapter extends BaseAdapter {
    Context context;
    ArrayList<DynamicFormField> items;

    /**
     * Keeps the caller's list itself rather than a copy, so getCount and getView read whatever the
     * list holds at the time.
     */
    public DynamicFormAdapter(Context context, ArrayList<DynamicFormField> items) {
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
        // The id is just the position, so it does not follow a field if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_dynamic_form, parent, false);
        }
        DynamicFormField item = items.get(position);
        ((TextView) convertView.findViewById(R.id.txv_field_label)).setText(item.getLabel());
        ((TextView) convertView.findViewById(R.id.txv_field_value)).setText(item.getValue());
        return convertView;
    }
}
