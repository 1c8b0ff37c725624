/*
 * Lists the conversations of one group and lets the user search them by text. onCreate reads the
 * group from the launching intent, and initViews reads the stored ids and finds the views. The
 * load itself starts in onResume, so the list is fetched again each time the screen comes back.
 * LoadConversationsTask calls the SOAP service off the main thread, parses the JSON reply with
 * Gson into ConversationModel items, copies them into allConversations and
 * unfilteredConversations, and draws them with showConversations. Typing in the search menu
 * redraws the container from those lists. For each row, bindMediaLists splits the conversation's
 * files between two lists.
 */
package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;

import androidx.core.view.MenuItemCompat;

import com.google.gson.Gson;
import app.portal.core.api.ApiCaller;
import core.app.shared.base.ConversationClickListener;
import core.app.shared.base.ConversationListTypeToken;
import core.app.shared.base.CommentClickListener;
import core.app.shared.base.LikeClickListener;
import core.app.shared.base.NewConversationClickListener;
import com.app.core.adapters.FilesAdapter;
import core.app.shared.model.ConversationModel;
import core.app.shared.model.MediaFile;
import app.portal.core.utils.ActivityHelper;
import app.portal.core.utils.AlertUtils;
import com.school.app.utils.FilePathParser;
import app.portal.core.utils.ImageTransform;
import app.portal.core.utils.LoadingDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.model.FilePathModelClass;
import com.dalbenia.rbschool.model.GroupsConversationModel;
import com.dalbenia.rbschool.utils.ExpandedListViewCustom;
import com.dalbenia.rbschool.utils.SmartTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ViewGroupConversationsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {


    //Variables
    private ConnectivityManager connectivityManager;
    private Intent intent;
    /**
     * Read from the "group_info" extra; its group id goes into every request and its name into the
     * title.
     */
    private GroupsConversationModel group;
    private SearchView searchView;
    private FloatingActionButton newConversationButton;
    private LinearLayout conversationsContainer;

    private ArrayList<GroupsConversationModel> groups;
    /**
     * allConversations and unfilteredConversations are rebuilt as separate lists from the same
     * load. Search reads the first list, and clearing the query redraws the second. Both stay empty
     * until a load gets a response.
     */
    private ArrayList<ConversationModel> allConversations = new ArrayList<>();
    private ArrayList<ConversationModel> unfilteredConversations = new ArrayList<>();

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private LoadingDialog progressDialog;

    private TextView noDataView;

    /**
     * Filled from preferences in initViews. When a key is missing the value stays null, and the
     * task's parseInt then throws inside its catch, ending in the error path.
     */
    private String enrollmentId;
    private String organizationId;
    private int academicYearId;

    // Splits the attached files into media (videos and images) and other files
    private void bindMediaLists(List<MediaFile> files, ExpandedListViewCustom filesList, ExpandedListViewCustom videosList) {


        ArrayList<FilePathModelClass> fileItems = new ArrayList<>();
        fileItems.clear();

        ArrayList<FilePathModelClass> mediaItems = new ArrayList<>();
        mediaItems.clear();

        // Each file becomes a FilePathModelClass whose file name and display name are both the
        // MediaFile name.
        for (MediaFile file: files) {

            FilePathModelClass fileInfo = new FilePathModelClass();
            fileInfo.setFileName(file.getName());
            fileInfo.setFilePath(file.getPath());
            fileInfo.setDisplayName(file.getName());

            // The extension is taken by FilePathParser from the path, with '/' and '.' as the
            // separators.
            FilePathParser extractor = new FilePathParser(file.getPath(), '/', '.');
            String extractedExtension = extractor.getExtension();

            // Case is ignored, so an extension of "mp4" or "JPG" goes to the media list and "pdf"
            // goes to the file list. Among images, only png, jpg and jpeg count as media.
            if (extractedExtension.equalsIgnoreCase("AVI") || extractedExtension.equalsIgnoreCase("MP4") || extractedExtension.equalsIgnoreCase("M4P")
                    || extractedExtension.equalsIgnoreCase("M4V") || extractedExtension.equalsIgnoreCase("WMV")
                    || extractedExtension.equalsIgnoreCase("MOV") || extractedExtension.equalsIgnoreCase("WEBM") || extractedExtension.equalsIgnoreCase("MPG")
                    || extractedExtension.equalsIgnoreCase("MP2") || extractedExtension.equalsIgnoreCase("MPEG") || extractedExtension.equalsIgnoreCase("MPE")
                    || extractedExtension.equalsIgnoreCase("MPV") || extractedExtension.equalsIgnoreCase("OGG") || extractedExtension.equalsIgnoreCase("FLV")
                    || extractedExtension.equalsIgnoreCase("MKV") || extractedExtension.equalsIgnoreCase("png")
                    || extractedExtension.equalsIgnoreCase("jpg") || extractedExtension.equalsIgnoreCase("jpeg")) {

                mediaItems.add(fileInfo);
            } else {

                fileItems.add(fileInfo);
            }
        }

        // Both adapters get the same "Announcements" label; only their item lists differ.
        FilesAdapter filesAdapter = new FilesAdapter(getApplicationContext(), this, fileItems, "Announcements");
        FilesAdapter videosAdapter = new FilesAdapter(getApplicationContext(), this, mediaItems, "Announcements");

        // Both list views belong to the row being built, so each row shows only its own
        // conversation's files.
        filesList.setAdapter(filesAdapter);
        videosList.setAdapter(videosAdapter);
    }

    //Show Conversation
    private void showConversations(ArrayList<ConversationModel> conversations) {

        // Old rows are removed first, so each call shows exactly the given list, and an empty list
        // leaves the container blank.
        conversationsContainer.removeAllViews();

        for (ConversationModel conversation : conversations) {

            // Each row is a fresh view inflated without a parent and added to the container at the
            // end of the loop.
            View row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.conversation_list_item, null);

            ImageView pictureView = (ImageView) row.findViewById(R.id.img);
            TextView conversationBy = (TextView) row.findViewById(R.id.txv_Name);
            // Joining with "" turns a null name into the text "null" instead of throwing.
            conversationBy.setText("" + conversation.getName());

            TextView classView = (TextView) row.findViewById(R.id.txv_class);
            classView.setText("" + conversation.getClassName());

            // A missing or empty image URL loads the placeholder drawable itself, so every row
            // still gets the same transform and the 40 by 40 centre crop.
            if (conversation.getImageUrl() != null && conversation.getImageUrl().length() > 0) {
                Picasso.get()
                        .load(conversation.getImageUrl())
                        .placeholder(R.drawable.nopicture)
                        .transform(new ImageTransform(100, 2))
                        .resize(40, 40)
                        .centerCrop()
                        .into(pictureView);
            } else {
                Picasso.get()
                        .load(R.drawable.nopicture)
                        .placeholder(R.drawable.nopicture)
                        .transform(new ImageTransform(100, 2))
                        .resize(40, 40)
                        .centerCrop()
                        .into(pictureView);
            }

            CardView topView = (CardView) row.findViewById(R.id.cv_main);
            TextView topic = (TextView) row.findViewById(R.id.txv_topic);
            SmartTextView message = (SmartTextView) row.findViewById(R.id.txv_desc);
            TextView likeLabel = (TextView) row.findViewById(R.id.txv_like);
            TextView likeCount = (TextView) row.findViewById(R.id.txv_like_count);
            TextView commentsLabel = (TextView) row.findViewById(R.id.txv_comments);
            TextView commentCount = (TextView) row.findViewById(R.id.txv_comments_count);
            TextView timeView = (TextView) row.findViewById(R.id.txv_date_time);

            timeView.setText(conversation.getDateTime() + "");

            // Types 5 and 6 colour the time label with the primary colour; every other type gets
            // red.
            if (conversation.getType() == 5 || conversation.getType() == 6) {

                timeView.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            } else {

                timeView.setBackgroundColor(getResources().getColor(R.color.red));
            }

            ExpandedListViewCustom filesList = (ExpandedListViewCustom) row.findViewById(R.id.listview_files);
            ExpandedListViewCustom videosList = (ExpandedListViewCustom) row.findViewById(R.id.listview__videos);

            // The conversation's file list is passed on as it is, to be split into media and other
            // files.
            bindMediaLists(conversation.getFiles(), filesList, videosList);

            topic.setText(conversation.getTopic());

            // Mention and hashtag detection are both switched off for the description.
            message.setSmartText(conversation.getDescription());
            message.setDetectMentions(false);
            message.setDetectHashTags(false);

            likeCount.setText(conversation.getLikeCount() + " Likes");
            commentCount.setText(conversation.getCommentCount() + " Comments");

            // Each clickable view carries its conversation as its tag, and each listener is given
            // this activity.
            topView.setTag(conversation);
            likeCount.setTag(conversation);
            commentCount.setTag(conversation);

            likeCount.setOnClickListener(new LikeClickListener(this));
            commentCount.setOnClickListener(new CommentClickListener(this));

            topView.setOnClickListener(new ConversationClickListener(this));
            conversationsContainer.addView(row);
        }
    }

    // Getting Conversations from Server
    private class LoadConversationsTask extends AsyncTask<String, String, String> {

        /**
         * Holds the reply between doInBackground and onPostExecute; it is null when the call threw
         * or returned null.
         */
        SoapObject result;


        @Override
        protected String doInBackground(String... strings) {

            try {

                // A null group or non-numeric ids throw here; the catch leaves result null, and
                // onPostExecute then shows the no-data view and the error handler.
                result = ApiCaller.getGroupConversations(getApplicationContext(), Integer.parseInt(enrollmentId), academicYearId, Integer.parseInt(organizationId), group.getGroupId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Dismissed before the reply is read so that it closes on every outcome; onStop may
            // already have closed it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // This outer catch swallows any exception raised in the null-result branch or by the
            // inner catch's own calls.
            try {

                if (result != null) {
                    try {
                        if (result.getProperty("GET_SchoolConversationTopicsResult") != null) {

                            String json = result.getProperty("GET_SchoolConversationTopicsResult").toString();
                            if (json != null) {

                                ArrayList<ConversationModel> list = new ArrayList<>();
                                Gson gson = new Gson();
                                // Gson reads the array using the element type from
                                // ConversationListTypeToken.
                                list = gson.fromJson(json, new ConversationListTypeToken(this).getType());

                                // Fresh lists replace the old ones on every load, so items from an
                                // earlier resume never mix with the new reply.
                                unfilteredConversations = new ArrayList<>();
                                unfilteredConversations.clear();

                                allConversations = new ArrayList<>();
                                allConversations.clear();

                                // An empty array hides the container and shows the no-data text
                                // without redrawing, so the container is hidden rather than
                                // cleared.
                                if (list.size() > 0) {

                                    unfilteredConversations.addAll(list);
                                    allConversations.addAll(list);

                                    // For example, a reply of four items puts the same four into
                                    // both lists and draws four rows.
                                    showConversations(list);
                                    conversationsContainer.setVisibility(View.VISIBLE);
                                    noDataView.setVisibility(View.GONE);
                                } else {

                                    conversationsContainer.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                conversationsContainer.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A reply lacking the property hides the list and shows the no-data
                            // text along with a long toast.
                            conversationsContainer.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        // A failure while parsing or drawing shows a toast and closes the screen
                        // instead.
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    conversationsContainer.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    // A null result hides the list and hands the failure to
                    // ActivityHelper.handleError.
                    ActivityHelper.handleError(ViewGroupConversationsActivity.this);
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        @Override
        protected void onPreExecute() {

            // Shows the dialog only when it exists and is not already showing.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView; filtering happens on every
        // text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Case-insensitive substring match on topic or description. For example, "trip" matches
        // the topic "School Trip". Before a load has answered there is nothing to match. Each
        // topic and description must be non-null.
        if (newText.length() > 0) {

            ArrayList<ConversationModel> filteredData = new ArrayList<>();

            // Scans allConversations in order, so the matches keep the order in which they were
            // loaded.
            for (int index = 0; index < allConversations.size(); index++) {

                ConversationModel conversation = allConversations.get(index);

                String topic = conversation.getTopic();
                String description = conversation.getDescription();

                if (topic.toLowerCase().contains(newText.toLowerCase()) ||
                        description.toLowerCase().contains(newText.toLowerCase())) {

                    filteredData.add(conversation);
                }
            }

            // An empty match list blanks the container, but the container stays visible and the
            // no-data text is left as it was.
            showConversations(filteredData);
        } else {

            // Clearing the query redraws every loaded conversation.
            showConversations(unfilteredConversations);
        }
        return false;
    }


    // On Create method
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_group_conversations);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        // A missing extra leaves group null; the title is then not set, and the load's group
        // lookup throws inside its catch.
        group = intent.getParcelableExtra("group_info");
        groups = intent.getParcelableArrayListExtra("groups");

        if (group != null) {

            setTitle(group.getGroupName()+ "");
        }

        // Views are set up here, but nothing is fetched until onResume starts the load.
        initViews();
    }


    //Initviews
    private void initViews() {

        preferences = getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE);
        editor = preferences.edit();

        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        // Parsed here outside any catch, so a stored academic year must be an integer string; a
        // missing key gives 0.
        academicYearId = Integer.parseInt(preferences.getString("AcademicyearIdKey", "0"));
        // Built here because onResume, which follows onCreate, starts the task that shows this
        // dialog in onPreExecute.
        progressDialog = new LoadingDialog(ViewGroupConversationsActivity.this, R.drawable.spinner_loading_imag);

        newConversationButton = (FloatingActionButton) findViewById(R.id.new_conversion_fab);
        conversationsContainer = (LinearLayout) findViewById(R.id.lst_conversations);
        noDataView = (TextView) findViewById(R.id.no_data_tv);

        // The floating button hands new-conversation clicks to NewConversationClickListener, which
        // is given this activity.
        newConversationButton.setOnClickListener(new NewConversationClickListener(this));
    }

    // Check Network
    private void checkNetworkAndLoad() {

        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network must exist, be available and be connected; otherwise only a toast
        // shows and the screen keeps whatever it last showed.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {

            new LoadConversationsTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    //Create Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchItem.setVisible(true);
        // The menu item's action view must be the androidx SearchView this class listens to.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // The text box inside the SearchView is looked up so that its text, hint and cursor can be
        // made white.
        EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(AlertUtils.getColor(getApplicationContext(), R.color.white));
        searchText.setHintTextColor(AlertUtils.getColor(getApplicationContext(), R.color.white));
        AlertUtils.setCursorColor(searchText, getResources().getColor(R.color.white));

        // Registering this activity sends every query change to onQueryTextChange.
        searchView.setOnQueryTextListener(this);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // Closes the screen on the home button, but still lets the superclass handle the item
            // and returns its result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return to the screen, so the list reloads each
        // time, provided a network is present.
        checkNetworkAndLoad();
    }

    @Override
    protected void onStop() {

        // Closes the dialog once the screen stops being visible, so a task still running does not
        // leave it on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }
}
