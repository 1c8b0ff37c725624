/*
 * Rebuilds the chapter list from the ChapterJson extra with Gson and picks the chapter at
 * ChapterPos. It then lists that chapter's topics, with the chapter name as the title and the
 * subject name as the subtitle.
 */
package com.dalbenia.rbschool.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.rbschool.helpers.ChapterListType;
import com.dalbenia.rbschool.model.Chapter;
import com.dalbenia.rbschool.model.Topic;

import com.dalbenia.rbschool.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists the topics of one chapter: the chapter at ChapterPos of the ChapterJson list, titled with
 * the chapter and the SubjectName.
 */
public class LearningTopicsActivity extends AppCompatActivity {
    public String subjectName, subjectGuid;
    public Chapter chapter;
    public ListView topicsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_topics);
        Bundle extras = getIntent().getExtras();
        subjectName = extras.getString("SubjectName", "");
        subjectGuid = extras.getString("SubjectGUID", "");
        // ChapterJson must hold a JSON chapter list. ChapterListType supplies the generic list
        // type, which Gson needs to build Chapter objects rather than plain maps.
        ArrayList<Chapter> chapters = new Gson().fromJson(extras.getString("ChapterJson", ""),
                new ChapterListType(this).getType());
        // ChapterPos defaults to 0 and must lie inside the list, or get throws.
        chapter = chapters.get(extras.getInt("ChapterPos", 0));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(chapter.getChapterName());
        getSupportActionBar().setSubtitle(subjectName);

        topicsList = (ListView) findViewById(R.id.lst_topics);
        // As ArrayAdapter does, each row shows the Topic's toString() in txv_topic_name of the
        // row_topic layout.
        topicsList.setAdapter(new ArrayAdapter<Topic>(this, R.layout.row_topic, R.id.txv_topic_name,
                chapter.getTopics()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
