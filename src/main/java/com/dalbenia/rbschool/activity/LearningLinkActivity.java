/*
 * Shows a web page inside the app, taking the URL from the "Path" extra and the action-bar title
 * from "Title". onCreate enables JavaScript, DOM storage, a wide viewport and zoom, attaches link
 * clients that receive this activity, shows the loading dialog and then loads the URL. The Up
 * arrow behaves as Back, and onResume logs an analytics page event.
 */
package com.dalbenia.rbschool.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.rbschool.helpers.LinkWebViewClient;
import com.dalbenia.rbschool.helpers.LinkWebChromeClient;
import app.portal.core.utils.LoadingDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.rbschool.R;

public class LearningLinkActivity extends AppCompatActivity {

    public WebView webView;

    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_link);

        Bundle extras = getIntent().getExtras();
        // A missing "Path" extra gives "", which is passed to loadUrl unchanged.
        String subjectUrl = extras.getString("Path", "");
        String title = getIntent().getStringExtra("Title");
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(LearningLinkActivity.this, R.drawable.spinner_loading_imag);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.getAllowContentAccess();
        webSettings.setDomStorageEnabled(true);
        // Together with the wide viewport below, the page is laid out at its own viewport width
        // and zoomed out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Both clients get this activity, so they can reach its loading dialog and context.
        webView.setWebViewClient(new LinkWebViewClient(this));
        webView.setWebChromeClient(new LinkWebChromeClient(this));
        // Shown before the page starts loading. The clients above dismiss it when the page has loaded.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        webView.loadUrl(subjectUrl);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through the normal back handling, and returning true marks the event as
                // consumed.
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume () {
        super.onResume();
        String userName = getSharedPreferences("",MODE_PRIVATE).getString("usernamekey","");
        Bundle params = new Bundle();
        params.putString("user_name",userName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_LEARNING_LINKS",params);
    }
}
