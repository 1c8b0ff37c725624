/*
 * Backs a list of chapters: the count and items come straight from the chapter list, and each
 * row's id is its position. Each row shows the chapter name and its topic count.
 */
package com.dalbenia.rbschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.rbschool.model.Chapter;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

/** The chapters of the selected subject: a row per chapter with its name and topic count. */
public class ChapterAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<Chapter> chapters;
    String subjectName;

    public ChapterAdapter(Context context, Activity activity, ArrayList<Chapter> chapters, String subjectName) {
        this.context = context;
        this.activity = activity;
        this.chapters = chapters;
        this.subjectName = subjectName;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused with only its texts reset, so a row is inflated only when the
        // list has none to hand back.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_chapter, parent, false);
        }
        // The count gets a suffix, so a chapter with 5 topics reads "5 Topics".
        Chapter chapter = chapters.get(position);
        ((TextView) convertView.findViewById(R.id.txv_chapter_name)).setText(chapter.getChapterName());
        ((TextView) convertView.findViewById(R.id.txv_topic_count)).setText(chapter.getTopicCount() + " Topics");
        return convertView;
    }
}
