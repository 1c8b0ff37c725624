package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.assignments.AssignmentsFragment;
import app.assignments.AttendanceFragment;
import app.assignments.MenuHomeFragment;

import com.dalbenia.rbschool.R;

/**
 * The app's main screen. It shows the fragment of the ToActivity target it was started with,
 * titled with MenuTitle, or the home screen when there is none.
 */
public class NavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        String menuTitle = getIntent().getStringExtra("MenuTitle");
        if (menuTitle != null) {
            setTitle(menuTitle);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragmentFor(getIntent().getStringExtra("ToActivity")))
                    .commit();
        }
    }

    /** The fragment that shows a menu target; targets this app has no screen for show home. */
    Fragment fragmentFor(String target) {
        if ("attendance".equals(target)) {
            return new AttendanceFragment();
        }
        if ("assignments".equals(target)) {
            Bundle args = new Bundle();
            args.putInt("academic_year_id", Integer.parseInt(
                    getSharedPreferences("", Context.MODE_PRIVATE).getString("AcademicyearIdKey", "0")));
            Fragment fragment = new AssignmentsFragment();
            fragment.setArguments(args);
            return fragment;
        }
        return new MenuHomeFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            startActivity(new Intent(this, NavigationActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
