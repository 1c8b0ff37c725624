/*
 * Reads each value from the launching intent in onCreate and writes it into a text view. Nothing
 * is loaded or sent, so the screen shows only what the extras carried.
 */
package app.assignments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.rbschool.R;

/**
 * Shows one assignment of the list, from the assignment_* extras the list's View action sends:
 * title, subject, code, category, status, max marks, file status and description.
 */
public class SubmitAssignment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_assignment);
        // The title extra fills both the screen title and the title field. A missing extra reads
        // as null and leaves its field empty. Max marks is read as a string, so an int extra under
        // that key would also read as null.
        setTitle(getIntent().getStringExtra("assignment_title"));
        ((TextView) findViewById(R.id.txv_assignment_title)).setText(getIntent().getStringExtra("assignment_title"));
        ((TextView) findViewById(R.id.txv_assignment_subject)).setText(getIntent().getStringExtra("assignment_subject"));
        ((TextView) findViewById(R.id.txv_assignment_code)).setText(getIntent().getStringExtra("assignment_code"));
        ((TextView) findViewById(R.id.txv_assignment_category)).setText(getIntent().getStringExtra("assignment_category"));
        ((TextView) findViewById(R.id.txv_assignment_status)).setText(getIntent().getStringExtra("assignment_status"));
        ((TextView) findViewById(R.id.txv_assignment_maxmarks)).setText(getIntent().getStringExtra("assignment_maxmarks"));
        ((TextView) findViewById(R.id.txv_assignment_filestatus)).setText(getIntent().getStringExtra("assignment_filestatus"));
        ((TextView) findViewById(R.id.txv_assignment_description)).setText(getIntent().getStringExtra("assignment_description"));
    }
}
