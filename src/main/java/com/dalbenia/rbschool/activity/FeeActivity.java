/*
 * Hosts the fee payment fragment in its container under a "Fee Details" title, with an up button
 * that closes the screen.
 */
package com.dalbenia.rbschool.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.assignments.FeePaymentFragment;

import com.dalbenia.rbschool.R;

/** The fee screen, the home screen's "feedetails" target: it hosts FeePaymentFragment. */
public class FeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        setTitle("Fee Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only a fresh start adds the fragment. After the activity is recreated, the fragment
        // manager restores the existing one, and replacing it again would start it over.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FeePaymentFragment())
                    .commit();
        }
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
