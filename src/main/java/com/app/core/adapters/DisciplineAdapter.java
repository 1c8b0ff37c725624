/*
 * Binds a list of DisciplineItem records to RecyclerView cards inflated from row_discipline. The
 * list is held by reference and not copied, so changes to it show only after the adapter is
 * notified. Each holder looks up its four text views once when the card is created, so every later
 * bind only sets text.
 */
package com.app.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.models.DisciplineItem;

import com.dalbenia.rbschool.R;

import java.util.List;

/** The records of a discipline incident: a card per record with what it was, remarks, action and who reported it. */
public class DisciplineAdapter extends RecyclerView.Adapter<DisciplineAdapter.Holder> {
    Context context;
    List<DisciplineItem> items;

    public DisciplineAdapter(Context context, List<DisciplineItem> items) {
        this.context = context;
        this.items = items;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView subCategory, remarks, actionTaken, reportedBy;

        public Holder(View view) {
            super(view);
            subCategory = (TextView) view.findViewById(R.id.txv_sub_category);
            remarks = (TextView) view.findViewById(R.id.txv_remarks);
            actionTaken = (TextView) view.findViewById(R.id.txv_action_taken);
            reportedBy = (TextView) view.findViewById(R.id.txv_reported_by);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_discipline, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DisciplineItem item = items.get(position);
        holder.subCategory.setText(item.getSubCategoryName());
        holder.remarks.setText(item.getRemarks());
        // Action taken and reporter are placed into the discipline_action_taken and
        // discipline_reported_by format strings, so their wording comes from resources, while the
        // sub-category and remarks show as raw text.
        holder.actionTaken.setText(context.getString(R.string.discipline_action_taken, item.getActionTaken()));
        holder.reportedBy.setText(context.getString(R.string.discipline_reported_by, item.getReportedBy()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
