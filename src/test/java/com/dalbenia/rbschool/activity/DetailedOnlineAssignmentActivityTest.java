/*
 * Opens DetailedOnlineAssignmentActivity with an OnlineAssignmentModel in the "data" extra and
 * checks what it shows once its loading dialog closes. This covers the header fields, the
 * description sent to a WebView, the marks fetched for the assignment and schedule ids, and the
 * assignment, answer and corrected files split into document lists and media lists. It also drives
 * in-place video playback through a pause, and the question WebView's full-screen video. The
 * controller is kept so tests can pause or stop the activity after it starts.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.core.utils.VideoEnabledWebChromeClient;
import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.dalbenia.rbschool.model.FilePathModelClass;
import com.dalbenia.rbschool.model.OnlineAssignmentFilesModel;
import com.dalbenia.rbschool.model.OnlineAssignmentModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DetailedOnlineAssignmentActivityTest {
    ActivityController<DetailedOnlineAssignmentActivity> controller;
    DetailedOnlineAssignmentActivity activity;

    @Before
    public void signIn() throws Exception {
        TestSupport.signedIn();
    }

    /** An assignment as the assignment list passes it: the ids the service knows, and its files. */
    static OnlineAssignmentModel assignment(int id, int scheduleId) {
        OnlineAssignmentModel model = new OnlineAssignmentModel();
        model.onlineAssignmentId = id;
        model.assignmentScheduleId = scheduleId;
        model.subject = "Science";
        model.heading = "Photosynthesis";
        model.question = "<p>Explain how a leaf makes food.</p>";
        // The description contains % and #, and the test later decodes what the WebView received
        // to check it arrived unchanged.
        model.description = "<p>Read chapter 7 (100% of it) #first</p>";
        model.assignmentDate = "04/03/2024";
        model.dueDate = "15/03/2024";
        model.submittedDate = "11/03/2024";
        return model;
    }

    /**
     * Calling this again in the same test replaces both controller and activity, as the last test
     * does.
     */
    void start(OnlineAssignmentModel model) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedOnlineAssignmentActivity.class)
                .putExtra("data", model);
        controller = Robolectric.buildActivity(DetailedOnlineAssignmentActivity.class, intent).setup();
        activity = controller.get();
        TestSupport.await(() -> !activity.loadingDialog.isShowing());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAssignmentItsFilesAndMarks() throws Exception {
        OnlineAssignmentModel model = assignment(701, 9101);
        // The HTML tags in the remarks are dropped: "<b>Well labelled</b>" shows as "Well
        // labelled".
        model.remarks = "<b>Well labelled</b>";
        // The paths use backslashes. The video URL checked below shows them turned into slashes,
        // with spaces as %20, under the payonline_url base.
        model.files.add(new OnlineAssignmentFilesModel("Uploads\\OnlineAssignments\\Chapter 7 notes.pdf", "pdf", "Document"));
        model.files.add(new OnlineAssignmentFilesModel("Uploads\\OnlineAssignments\\leaf cells.mp4", "mp4", "Video"));
        model.files.add(new OnlineAssignmentFilesModel("Uploads\\OnlineAssignments\\chloroplast.jpeg", "jpeg", "Image"));
        model.answerFilePath = "Uploads\\OnlineAssignments\\5001\\leaf diagram.jpg";
        model.correctedFilePath = "Uploads\\OnlineAssignments\\5001\\corrected copy.pdf";
        start(model);

        assertEquals("Science", activity.tv_subject.getText().toString());
        assertEquals("Photosynthesis", activity.tv_heading.getText().toString());
        // The assignment and submitted dates are wrapped in parentheses; the due date is not.
        assertEquals("(04/03/2024)", activity.assignment_date_tv.getText().toString());
        assertEquals("15/03/2024", activity.assignment_due.getText().toString());
        assertEquals("(11/03/2024)", activity.submitted_due.getText().toString());
        assertEquals("Well labelled", activity.remarks_tv.getText().toString());
        // The activity passes the description to the WebView Base64-encoded, so it is decoded here
        // before comparing.
        String description = shadowOf(activity.webDesc).getLastLoadData().data;
        assertEquals(model.description, new String(Base64.decode(description, Base64.DEFAULT), StandardCharsets.UTF_8));
        // Max 20 and obtained 17 come from the service for ids 701 and 9101, not from the model.
        assertEquals("Max Marks : 20", activity.max_marks_tv.getText().toString());
        assertEquals("Obtained Marks : 17", activity.obtained_marks_tv.getText().toString());

        // Of the three assignment files, only the pdf goes to descList; the video and image go to
        // mediaList. The answer jpg goes to ansMediaList and the corrected pdf to correctedList.
        ListAdapter files = activity.descList.getAdapter();
        assertEquals(1, files.getCount());
        assertEquals("Chapter 7 notes.pdf", text(files.getView(0, null, activity.descList), R.id.txv_file_name));
        assertEquals(2, activity.mediaList.getAdapter().getCount());
        assertEquals(0, activity.ansList.getAdapter().getCount());
        assertEquals(1, activity.ansMediaList.getAdapter().getCount());
        assertEquals(1, activity.correctedList.getAdapter().getCount());
        assertEquals(0, activity.correctedMediaList.getAdapter().getCount());

        // The video row: tapped, it plays in place; when the screen pauses, it stops.
        View row = activity.mediaList.getAdapter().getView(0, null, activity.mediaList);
        // descFiles entry 0 belongs to the video row, and its views were attached when getView ran
        // for row 0.
        FilePathModelClass video = activity.descFiles.get(0);
        assertEquals(View.VISIBLE, video.getPlayIcon().getVisibility());
        // Tapping play sets the video URI on the VideoView and starts it, shows the progress view
        // and hides the thumbnail.
        video.getPlayIcon().performClick();
        ShadowVideoView player = shadowOf(video.getMediaHolder());
        assertEquals(activity.getString(R.string.payonline_url) + "/Uploads/OnlineAssignments/leaf%20cells.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.VISIBLE, video.getProgressView().getVisibility());
        assertEquals(View.GONE, video.getThumbnail().getVisibility());
        // The shadow VideoView never prepares a real player, so the test makes one. It registers
        // 5000 ms of media for the URI, prepares the player, and hands it to the view's prepared
        // listener, which starts it.
        MediaPlayer mediaPlayer = new MediaPlayer();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getVideoURIString()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        mediaPlayer.setDataSource(player.getVideoURIString());
        mediaPlayer.prepare();
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
        // Pausing the activity stops the player, brings back the play icon and thumbnail, and
        // hides the progress view.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mediaPlayer).getState());
        assertEquals(View.VISIBLE, video.getPlayIcon().getVisibility());
        assertEquals(View.VISIBLE, video.getThumbnail().getVisibility());
        assertEquals(View.GONE, video.getProgressView().getVisibility());
        // The image row shows its picture without a play icon.
        activity.mediaList.getAdapter().getView(1, null, activity.mediaList);
        // The image row's play icon is hidden.
        assertEquals(View.GONE, activity.descFiles.get(1).getPlayIcon().getVisibility());
    }

    @Test
    public void aQuestionVideoSwitchesToFullScreenAndBack() throws Exception {
        start(assignment(701, 9101));
        // Calling onShowCustomView on the question WebView's chrome client directly acts as the
        // page asking for full screen.
        VideoEnabledWebChromeClient client = (VideoEnabledWebChromeClient) shadowOf(activity.webQuestion).getWebChromeClient();
        View video = new FrameLayout(activity);
        // A one-element array lets the lambda record that the hide callback ran.
        boolean[] hidden = {false};
        client.onShowCustomView(video, () -> hidden[0] = true);
        FrameLayout videoLayout = (FrameLayout) activity.findViewById(R.id.videoLayout);
        // Going full screen hides the main layout, puts the video in videoLayout, hides the action
        // bar and sets FLAG_FULLSCREEN.
        assertEquals(View.INVISIBLE, activity.ll_main.getVisibility());
        assertSame(video, videoLayout.getChildAt(0));
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        client.onHideCustomView();
        assertEquals(View.VISIBLE, activity.ll_main.getVisibility());
        assertEquals(0, videoLayout.getChildCount());
        // The action bar is checked only after the main looper idles, because its return shows up
        // once queued work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onHideCustomView ran the callback that was passed to onShowCustomView.
        assertTrue(hidden[0]);
    }

    @Test
    public void nullsGiveDashesAndFilesSplitByExtension() throws Exception {
        // 702's answer has no marks yet.
        OnlineAssignmentModel model = assignment(702, 9102);
        // The string "null" for remarks shows as "--". An answer path of "null" and an empty
        // corrected path both mean no file, so those lists stay null and their adapters are never
        // set.
        model.remarks = "null";
        model.answerFilePath = "null";
        model.correctedFilePath = "";
        // README has no extension and the docx is a document, so both go to descList. The
        // upper-case MKV and HEIC files still go to mediaList, so extension matching ignores case.
        model.files.add(new OnlineAssignmentFilesModel("Uploads\\OnlineAssignments\\README", "", "Document"));
        model.files.add(new OnlineAssignmentFilesModel("Uploads\\OnlineAssignments\\letter format.docx", "docx", "Document"));
        model.files.add(new OnlineAssignmentFilesModel("Uploads\\OnlineAssignments\\sample letter.MKV", "MKV", "Video"));
        model.files.add(new OnlineAssignmentFilesModel("Uploads\\OnlineAssignments\\postcard.HEIC", "HEIC", "Image"));
        start(model);

        assertEquals("--", activity.remarks_tv.getText().toString());
        assertEquals(2, activity.descList.getAdapter().getCount());
        assertEquals(2, activity.mediaList.getAdapter().getCount());
        assertNull(activity.ansFiles);
        assertNull(activity.ansList.getAdapter());
        assertNull(activity.correctedFiles);
        assertNull(activity.correctedMediaList.getAdapter());
        // The max marks of 10 come from the service for 702; the obtained marks show "--" because
        // there are none yet.
        assertEquals("Max Marks : 10", activity.max_marks_tv.getText().toString());
        assertEquals("Obtained Marks : --", activity.obtained_marks_tv.getText().toString());
        // Runs the pause and stop paths with no player started; the test fails only if they throw.
        controller.pause().stop();
    }

    @Test
    public void noAnswerKeepsObtainedMarksAndAnUnknownAssignmentAlerts() throws Exception {
        // For 703 with schedule 9103, max is 15 and the obtained marks text stays empty. With no
        // files, descList has no adapter.
        start(assignment(703, 9103));
        assertEquals("Max Marks : 15", activity.max_marks_tv.getText().toString());
        assertEquals("", activity.obtained_marks_tv.getText().toString());
        assertNull(activity.descList.getAdapter());

        // For schedule 9999 the service returns no marks, so the max text stays empty and an alert
        // is shown.
        start(assignment(703, 9999));
        assertEquals("", activity.max_marks_tv.getText().toString());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
    }
}
