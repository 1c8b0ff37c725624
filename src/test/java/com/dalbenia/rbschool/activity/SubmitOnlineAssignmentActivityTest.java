/*
 * Tests the screen that takes a student's answer to an online assignment, built from the model
 * that DetailedOnlineAssignmentActivityTest.assignment creates. The screen shows the assignment's
 * maximum marks and character limit and takes a rich-text answer from the ARE editor. A file can
 * be attached through the device's content picker, or a picture can be put in through the editor's
 * image item and ImagePickerActivity. Submitting stores the answer HTML, file path, file size and
 * device id with the service. A success shows a toast and finishes the screen, while a blank
 * answer, a refused file type or a refused submit leave the screen open.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image;
import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.dalbenia.rbschool.model.OnlineAssignmentModel;
import com.google.gson.JsonObject;
import com.school.app.helpers.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class SubmitOnlineAssignmentActivityTest {
    SchoolService service;
    SubmitOnlineAssignmentActivity activity;

    @Before
    public void signIn() throws Exception {
        service = TestSupport.signedIn();
        // Fixes ANDROID_ID so the DeviceID saved with the answer can be compared.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c9a7e13b84d06");
    }

    /**
     * Waits for the progress dialog to close, which happens once the assignment's details have
     * loaded.
     */
    void start(int id, int scheduleId) throws Exception {
        OnlineAssignmentModel model = DetailedOnlineAssignmentActivityTest.assignment(id, scheduleId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOnlineAssignmentActivity.class)
                .putExtra("data", model);
        activity = Robolectric.buildActivity(SubmitOnlineAssignmentActivity.class, intent).setup().get();
        TestSupport.await(() -> !activity.progressDialog.isShowing());
    }

    /**
     * Both ids are compared as strings against the stored answer rows.
     */
    List<JsonObject> storedAnswers(String enrollmentId, String onlineAssignmentId) {
        return service.rows("onlineAssignmentAnswers", row -> SchoolService.is(row, "StudentEnrollmentID", enrollmentId)
                && SchoolService.is(row, "OnlineAssignmentID", onlineAssignmentId));
    }

    @Test
    public void writeAttachAndSubmitAnAnswerThatTheDetailsThenShow() throws Exception {
        start(703, 9103);
        assertEquals("Max Marks : 15", activity.maxMarksText.getText().toString());
        assertEquals("Character Limit : 300", activity.charLimitText.getText().toString());
        activity.descriptionEditor.setText("Collect taxes, keep the village roads and run the primary school.");

        // Attach file: the device's picker gives a document, which the screen takes by its name.
        activity.attachFileText.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        byte[] pdf = "%PDF-1.4 panchayat duties".getBytes(StandardCharsets.ISO_8859_1);
        // The "%20" in the document Uri is decoded, so the file's name is "panchayat duties.pdf".
        // The screen shows it without its extension.
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/panchayat%20duties.pdf");
        // Registers the bytes so the content resolver can open the Uri. The stored size equals the
        // length of this byte array.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(pdf));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, activity.attachedFileNameText.getVisibility());
        assertEquals("panchayat duties", activity.attachedFileNameText.getText().toString());

        activity.submitButton.performClick();
        TestSupport.await(() -> activity.isFinishing());
        assertEquals("Answer submitted successfully", ShadowToast.getTextOfLatestToast());
        List<JsonObject> stored = storedAnswers("5001", "703");
        assertEquals(1, stored.size());
        // The answer is stored as HTML, with the typed text between tags.
        assertTrue(stored.get(0).get("Answer").getAsString()
                .contains(">Collect taxes, keep the village roads and run the primary school.<"));
        // The stored path joins the uploads folder, the enrollment id and the file name with
        // backslashes.
        assertEquals("Uploads\\OnlineAssignments\\5001\\panchayat duties.pdf", stored.get(0).get("AnswerFilePath").getAsString());
        assertEquals(pdf.length, stored.get(0).get("AnswerFileSize").getAsInt());
        assertEquals("5f2c9a7e13b84d06", stored.get(0).get("DeviceID").getAsString());

        // The details of the same assignment now show the stored answer, not yet marked.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), DetailedOnlineAssignmentActivity.class)
                .putExtra("data", DetailedOnlineAssignmentActivityTest.assignment(703, 9103));
        // The details screen for the same assignment reads the stored answer. Obtained marks show
        // "--" because nothing has been marked yet.
        DetailedOnlineAssignmentActivity detailed = Robolectric.buildActivity(DetailedOnlineAssignmentActivity.class, details)
                .setup().get();
        TestSupport.await(() -> !detailed.loadingDialog.isShowing());
        assertEquals("Max Marks : 15", detailed.max_marks_tv.getText().toString());
        assertEquals("Obtained Marks : --", detailed.obtained_marks_tv.getText().toString());
    }

    @Test
    public void aPictureFromTheImageItemGoesIntoTheSubmittedAnswer() throws Exception {
        start(703, 9103);
        activity.descriptionEditor.setText("Our ward office: ");
        activity.descriptionEditor.setSelection(activity.descriptionEditor.length());
        // The toolbar's first child holds the tool items, and the last item is the image item.
        LinearLayout items = (LinearLayout) ((ARE_ToolbarDefault) activity.toolbar).getChildAt(0);
        TextView imageItem = (TextView) items.getChildAt(items.getChildCount() - 1);
        assertEquals("Image", imageItem.getText().toString());
        imageItem.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The image item starts an activity for ARE_Style_Image.REQUEST_CODE, and its intent
        // resolves to the app's ImagePickerActivity.
        assertEquals(ARE_Style_Image.REQUEST_CODE, started.requestCode);
        assertEquals(ImagePickerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);

        // The app's picker opens the device's picker, which hands it a content Uri.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, new Intent(started.intent)).setup().get();
        ShadowActivity.IntentForResult device = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("image/*", device.intent.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 PNG serves as the picked picture's bytes.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/ward%20office.png");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(device.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picker finishes once it has the picture. Its result code and intent are then passed
        // to the screen as its activity result.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The picture is copied into the cache directory under its decoded name, and the image
        // span's source is that path.
        String path = new File(activity.getCacheDir(), "ward office.png").getPath();
        AreImageSpan[] images = activity.descriptionEditor.getText().getSpans(0, activity.descriptionEditor.length(), AreImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(path, images[0].getSource());
        activity.submitButton.performClick();
        TestSupport.await(() -> activity.isFinishing());
        // The submitted HTML has an img tag with the cached path right after the typed text.
        assertTrue(storedAnswers("5001", "703").get(0).get("Answer").getAsString()
                .contains("Our ward office: <img src=\"" + path + "\">"));
    }

    @Test
    public void editorLimitToolbarArrowAndEmptyAnswer() throws Exception {
        start(701, 9101);
        assertEquals("Character Limit : 500", activity.charLimitText.getText().toString());
        // 600 characters against the limit of 500: the editor's filter keeps only the first 500.
        char[] longAnswer = new char[600];
        Arrays.fill(longAnswer, 'a');
        activity.descriptionEditor.setText(new String(longAnswer));
        assertEquals(500, activity.descriptionEditor.getText().length());

        ARE_ToolbarDefault toolbar = (ARE_ToolbarDefault) activity.toolbar;
        ImageView arrow = (ImageView) activity.findViewById(R.id.arrow);
        assertEquals(R.drawable.ic_keyboard_arrow_right_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // Scrolling the toolbar away from its start is what changes the arrow once the scroll is
        // dispatched.
        toolbar.scrollTo(200, 0);
        assertTrue(toolbar.getScrollX() > 0);
        // What the host does on the next frame after a scroll.
        ReflectionHelpers.callInstanceMethod(toolbar.getViewTreeObserver(), "dispatchOnScrollChanged");
        // After the scroll is dispatched, the arrow shows the other icon.
        assertEquals(R.drawable.ic_keyboard_arrow_dnew_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // An answer of only spaces counts as empty. The submit button and the save menu item both
        // refuse it with "Enter Answer".
        activity.descriptionEditor.setText("   ");
        activity.submitButton.performClick();
        assertEquals("Enter Answer", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Enter Answer", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The count for assignment 701 stays at 1, so the refused blank answer stored nothing.
        assertEquals(1, storedAnswers("5001", "701").size());
    }

    @Test
    public void onlyDocumentsAndPicturesInAnyCaseAreAcceptedAndSent() throws Exception {
        start(701, 9101);
        // Extensions are matched without regard to case, so .PDF and .JPG are accepted. The
        // accepted set also covers .docx and .heic, while .mp4 is refused.
        String[][] cases = {{"/storage/emulated/0/Download/Leaf Report.docx", "true"}, {"/sdcard/DCIM/leaf.heic", "true"},
                {"/sdcard/DCIM/leaf.jpg", "true"}, {"/storage/emulated/0/Download/Scan.PDF", "true"},
                {"/sdcard/DCIM/IMG_0042.JPG", "true"}, {"/sdcard/Movies/leaf.mp4", "false"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            activity.onFilesSelected(new ArrayList<>(Arrays.asList(c[0])));
            boolean accepted = Boolean.parseBoolean(c[1]);
            assertEquals(c[0], accepted ? View.VISIBLE : View.GONE, activity.attachedFileNameText.getVisibility());
            // filePart is set only for an accepted file.
            assertEquals(c[0], accepted, activity.filePart != null); // a refused file is not sent
            // An accepted file shows no toast, and a refused one shows the extension message.
            assertEquals(c[0], accepted ? null : "Only files with extension .doc,.pdf,.jpg,.png are allowed",
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void noWordLimitAndARefusedSubmitKeepTheScreen() throws Exception {
        // 704 has no questions, so no limit; the service refuses an answer from another organisation.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("orgnizationIdKey", "7").commit();
        // Assignment 704 has no questions, so it has no character limit, and the organisation id
        // set above makes the service refuse the submit.
        start(704, 9104);
        assertEquals("Max Marks : 25", activity.maxMarksText.getText().toString());
        // Without a limit, the limit text is empty and the editor has no input filters.
        assertEquals("", activity.charLimitText.getText().toString());
        assertEquals(0, activity.descriptionEditor.getFilters().length);

        activity.descriptionEditor.setText("1/2 + 1/4 = 3/4");
        activity.submitButton.performClick();
        // Waits for any toast, then idles the looper so the toast read next is the final failure
        // message.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Something went wrong, Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing was stored for assignment 704.
        assertEquals(0, storedAnswers("5001", "704").size());
    }
}
