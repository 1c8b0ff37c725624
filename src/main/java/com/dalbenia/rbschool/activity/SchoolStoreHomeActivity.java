package com.dalbenia.rbschool.activity;

import android.os.Bundle;

import com.dalbenia.rbschool.R;

/** The school portal's store page, under the payonline_url setting, in a web view. */
public class SchoolStoreHomeActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("URL", getResources().getString(R.string.payonline_url) + "/SchoolStore");
        getIntent().putExtra("Title", "School Store");
        super.onCreate(savedInstanceState);
    }
}
