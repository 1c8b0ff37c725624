/*
 * Checks that the link screen shows the Title extra in the action bar, loads the Path extra into
 * its web view and keeps a loading dialog open until the page is done. Robolectric's web view
 * loads nothing, so the test calls the chrome client and web view client the screen registered on
 * the web view. Progress of 60 leaves the dialog open, onPageFinished closes it, and progress of
 * 100 closes it too.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalbenia.rbschool.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LearningLinkActivityTest {

    @Before
    public void signIn() throws Exception {
        TestSupport.signedIn();
    }

    @Test
    public void linkLoadsAndTheDialogClosesWhenThePageHasFinished() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningLinkActivity.class)
                .putExtra("Path", "https://www.school.example/learning/integers-number-line.html")
                .putExtra("Title", "Integers on the Number Line");
        // setup runs the activity through create, start and resume, so the URL has already been
        // handed to the web view here.
        LearningLinkActivity activity = Robolectric.buildActivity(LearningLinkActivity.class, intent).setup().get();

        assertEquals("Integers on the Number Line", activity.getSupportActionBar().getTitle());
        assertEquals("https://www.school.example/learning/integers-number-line.html",
                shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.loadingDialog.isShowing());

        // Robolectric's web view loads nothing: the page's progress and end come through the clients the screen set.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 60);
        // Partial progress must not close the dialog.
        assertTrue(activity.loadingDialog.isShowing());
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.loadingDialog.isShowing());

        // The dialog is reopened so that progress reaching 100 is checked as a separate way to
        // close it, without onPageFinished.
        activity.loadingDialog.show();
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertFalse(activity.loadingDialog.isShowing());
    }
}
