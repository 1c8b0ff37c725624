/*
 * Drives the home screen: the signed-in user's profile, a pager of favourite shortcuts, the full
 * menu list and social media links. onActivityCreated copies IDs, URLs and the language from
 * shared preferences into fields; every onResume rebinds the views, logs an analytics event and
 * starts three SOAP requests in a chain, each launched from the previous task's onPostExecute:
 * badge counts, favourites, then the menu list. Badge counts are written back to preferences, and
 * the first menu entry sets the visitor management flag. Menu taps come back through openMenuItem,
 * which picks the screen or viewer to open.
 */
package app.assignments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.portal.core.adapters.FavouriteMenuAdapter;
import app.portal.core.adapters.MenuListAdapter;
import app.portal.core.api.ApiCaller;
import app.portal.core.listeners.MenuItemListener;
import app.portal.core.models.FavouriteItem;
import app.portal.core.models.MenuItemData;
import app.portal.core.utils.ActivityHelper;
import app.portal.core.utils.AlertUtils;
import app.portal.core.utils.ImageTransform;
import app.portal.core.utils.LoadingDialog;
import com.google.gson.Gson;
import org.ksoap2.serialization.SoapObject;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.activity.FeeActivity;
import com.dalbenia.rbschool.activity.NavigationActivity;
import com.dalbenia.rbschool.activity.SchoolStoreHomeActivity;
import com.dalbenia.rbschool.activity.WebViewActivity;
import com.dalbenia.rbschool.utils.NonScrollListView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements MenuItemListener so the menu adapter can hand row taps back here, and
 * View.OnClickListener for the social media icons.
 */
public class MenuHomeFragment extends Fragment implements MenuItemListener,
        View.OnClickListener {

    public static final String TAG = MenuHomeFragment.class.getName();
    Activity activity;
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * IDs are kept as strings with a "0" default and parsed to int inside each background task; a
     * value that is not a number makes that request fail and the error screen appear.
     */
    String organisationName = null, userId = "0", studentEnrollmentId = "0",
            orgnizationId = "0", userTypeId = "0", branchId = "0", academicYearId = "0";
    String facebookUrl = "", photoPath = "";
    /**
     * languageId is sent with the favourites and menu requests; visitorManagementEnabled is copied
     * from the first menu entry, where 1 means enabled.
     */
    int languageId, visitorManagementEnabled = 0;
    ConnectivityManager connectivityManager;
    NonScrollListView menuList;
    /**
     * One dialog shared by all three tasks: each shows it before its request and dismisses it
     * afterwards, and onPause dismisses it if still showing. It is recreated on every initViews
     * call.
     */
    LoadingDialog loadingDialog;
    ImageView profilePicView, facebookIcon, youtubeIcon, blogIcon, twitterIcon, pinterestIcon, instagramIcon,
            googlePlusIcon, websiteIcon;
    TextView nameView, classView, branchView;
    Typeface tahomaTypeface;
    LinearLayout socialMediaLayout;
    RelativeLayout profileLayout, favouritesLayout;

    ViewPager pager;
    CirclePageIndicator indicator;
    ScrollView scrollView;
    /**
     * Set to this fragment in onActivityCreated and handed to MenuListAdapter, so menu taps reach
     * openMenuItem.
     */
    MenuItemListener listener;
    FirebaseAnalytics analytics;
    MenuItem visitorMenuItem;

    String tumblrUrl = "", twitterUrl = "", blogUrl = "", linkedInUrl = "", instagramUrl = "",
            youtubeUrl = "", branchWebsiteUrl = "";

    /**
     * Both lists are replaced by freshly parsed lists on each successful response rather than
     * filled in place.
     */
    ArrayList<MenuItemData> menuItems = new ArrayList<>();
    ArrayList<FavouriteItem> favouriteItems = new ArrayList<>();
    String profilePicPath = "", userName = "", spareText1 = "", spareText2 = "", branchName = "";

    public MenuHomeFragment() {
    }

    /**
     * Routes a tapped entry in a fixed order: a target of feedetails or schoolstore (any case)
     * opens that activity; otherwise a web URL opens in the in-app web view; otherwise an intent
     * URL opens through an external chooser; otherwise the target name goes to NavigationActivity.
     * URLs that are null, empty or the literal text "null" count as absent, so an entry with
     * webUrl "null" and a real intentUrl takes the chooser branch.
     */
    @Override
    public void openMenuItem(FavouriteItem menuItem) {
        String intentUrl = menuItem.getIntentUrl();
        String webUrl = menuItem.getWebUrl();
        Intent browserIntent;
        String toActivity = menuItem.getTarget();
        if (toActivity != null && toActivity.equalsIgnoreCase("feedetails")) {
            browserIntent = new Intent(context, FeeActivity.class);
            startActivity(browserIntent);
        } else if (toActivity != null && toActivity.equalsIgnoreCase("schoolstore")) {
            browserIntent = new Intent(context, SchoolStoreHomeActivity.class);
            startActivity(browserIntent);
        } else if (webUrl != null && webUrl.length() > 0 && !webUrl.equalsIgnoreCase("null")) {
            String url = AlertUtils.formatUrl(context, webUrl);
            browserIntent = new Intent(context, WebViewActivity.class);
            browserIntent.putExtra("URL", url);
            browserIntent.putExtra("Title", menuItem.getTitle());
            startActivity(browserIntent);
        } else if (intentUrl != null && intentUrl.length() > 0
                && !intentUrl.equalsIgnoreCase("null")) {
            String url = AlertUtils.formatUrl(context, intentUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Wrapping in a chooser lets the user pick which installed app handles the link.
            intent = Intent.createChooser(intent, "Choose");
            startActivity(intent);
        } else {
            // Only this fallback finishes the hosting activity after starting NavigationActivity,
            // so back does not return to it.
            Intent intent = new Intent(context, NavigationActivity.class);
            intent.putExtra("ToActivity", toActivity);
            intent.putExtra("MenuTitle", menuItem.getTitle());
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Starts FavouriteMenuTask only when an active network is available and connected; otherwise a
     * toast is shown and the favourites and menu list stay unloaded for this resume.
     */
    private void loadFavourites() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            new FavouriteMenuTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network check as loadFavourites, guarding MenuListTask; it is called only after
     * favourites load.
     */
    private void loadMenuList() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            new MenuListTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs prefs and the views from initViews. The stored path has every "~" removed, e.g.
     * "~/img/a.jpg" becomes "/img/a.jpg"; a NoPicture path that lacks the payonline_url resource
     * gets that resource prepended.
     */
    public void loadProfile() {
        profilePicPath = prefs.getString("ProfilePicPath", "");
        profilePicPath = profilePicPath.replace("~", "");
        if (profilePicPath != null
                && profilePicPath.contains("NoPicture")
                && !profilePicPath.contains(getResources().getString(
                R.string.payonline_url))) {
            profilePicPath = getResources().getString(R.string.payonline_url)
                    + profilePicPath;
        }
        // Empty paths and the literal text "null" fall back to the bundled nopicture drawable;
        // both branches use the same 100x100 centre crop and ImageTransform(100, 2).
        if (profilePicPath != null && !profilePicPath.equalsIgnoreCase("null") &&
                profilePicPath.length() > 0) {
            Picasso.get()
                    .load(profilePicPath).transform(new ImageTransform(100, 2))
                    .resize(100, 100).centerCrop().into(profilePicView);
        } else {
            Picasso.get()
                    .load(R.drawable.nopicture)
                    .transform(new ImageTransform(100, 2)).resize(100, 100)
                    .centerCrop().into(profilePicView);
        }

        profileLayout.setOnClickListener(new ProfileClickListener(this));

        userName = prefs.getString("Name", "");
        nameView.setText(userName);
        branchName = prefs.getString("branchnameKey", "");
        branchView.setText(branchName);
        // Class and section are joined, e.g. class "5" and section "B" show "5 - B"; missing keys
        // leave just " - ".
        classView.setText(prefs.getString("Class", "")
                + " - " + prefs.getString("SectionNameKey", ""));
        nameView.setTypeface(tahomaTypeface);
    }

    /**
     * Must run after onCreateView because it reads getView(); onResume calls it on every resume,
     * so views, click listeners, the loading dialog and the profile are all rebuilt each time, and
     * profile changes saved to preferences show up on return.
     */
    public void initViews() {
        loadingDialog = new LoadingDialog(activity,
                R.drawable.spinner_loading_imag);
        profilePicView = (ImageView) getView().findViewById(
                R.id.img_profile_pic);
        nameView = (TextView) getView().findViewById(R.id.txv_name);
        classView = (TextView) getView().findViewById(R.id.txv_class);
        branchView = (TextView) getView().findViewById(R.id.txv_branch_name);
        // The font is loaded from assets on each call and applied to the name view in loadProfile.
        tahomaTypeface = Typeface.createFromAsset(context.getAssets(),
                "Tahoma.ttf");
        favouritesLayout = (RelativeLayout) getView().findViewById(R.id.rl_favourites);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        indicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
        scrollView = (ScrollView) getView().findViewById(R.id.scrl);
        menuList = (NonScrollListView) getView().findViewById(R.id.lst_menus);
        menuList.setDividerHeight(0);
        facebookIcon = (ImageView) getView().findViewById(R.id.facebook);
        youtubeIcon = (ImageView) getView().findViewById(R.id.youtube);
        blogIcon = (ImageView) getView().findViewById(R.id.blog);
        twitterIcon = (ImageView) getView().findViewById(R.id.twitter);
        socialMediaLayout = (LinearLayout) getView().findViewById(R.id.social_media_ll);
        websiteIcon = (ImageView) getView().findViewById(R.id.websiteurl);
        pinterestIcon = (ImageView) getView().findViewById(R.id.pinterest);
        instagramIcon = (ImageView) getView().findViewById(R.id.instagram_img);
        googlePlusIcon = (ImageView) getView().findViewById(R.id.googleplus);
        profileLayout = (RelativeLayout) getView().findViewById(R.id.profile_rl);

        // onClick tells the icons apart by comparing the clicked view with these fields, so they
        // must be assigned before any click arrives.
        facebookIcon.setOnClickListener(this);
        blogIcon.setOnClickListener(this);
        youtubeIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        pinterestIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);
        googlePlusIcon.setOnClickListener(this);
        websiteIcon.setOnClickListener(this);

        loadProfile();
    }

    /**
     * Runs once the host activity exists and before onResume, which relies on prefs, activity,
     * context and analytics set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets this fragment adjust the options menu
        setHasOptionsMenu(true);

        activity = getActivity();
        // The application context, not the activity, is used for toasts, system services,
        // preferences and API calls.
        context = activity.getApplicationContext();
        listener = this;
        analytics = FirebaseAnalytics.getInstance(activity);
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each read falls back to the field's current value, so a missing key leaves the "0",
        // empty or null default in place.
        organisationName = prefs.getString("OrganisationNameKey",
                organisationName);
        userId = prefs.getString("UseridKey", userId);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        orgnizationId = prefs.getString("orgnizationIdKey", orgnizationId);
        userTypeId = prefs.getString("UserTypeIdKey", userTypeId);
        branchId = prefs.getString("BranchIdKey", branchId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        facebookUrl = prefs.getString("FacebookURL", facebookUrl);
        tumblrUrl = prefs.getString("TumblerURL", tumblrUrl);
        blogUrl = prefs.getString("BlogURL", blogUrl);
        instagramUrl = prefs.getString("InstagramURL", instagramUrl);
        branchWebsiteUrl = prefs.getString("BranchWebsiteUrl", branchWebsiteUrl);
        linkedInUrl = prefs.getString("LinkedInURL", linkedInUrl);
        languageId = prefs.getInt("ChangedLanguageId", 0);
        twitterUrl = prefs.getString("TwitterURL", twitterUrl);
        youtubeUrl = prefs.getString("YouTubeURL", youtubeUrl);
    }

    /**
     * Opens the clicked icon's URL with ACTION_VIEW. A null, empty or literal "null" URL shows a
     * not-found toast. The facebook, twitter and website branches show the same toast when parsing
     * or starting the intent throws, for example when no app can handle the link.
     */
    @Override
    public void onClick(View view) {
        Uri uri = null;
        Intent viewIntent = null;
        String toastMsg = "";
        if (view == facebookIcon) {
            try {
                toastMsg = "Facebook Url not found";
                String url = facebookUrl;
                if (url != null && !url.equalsIgnoreCase("null") && url.length() > 0) {
                    viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(viewIntent);
                } else {
                    Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (view == blogIcon) {
            if (blogUrl != null && blogUrl.length() > 0 && !blogUrl.equalsIgnoreCase("null")) {
                uri = Uri.parse(blogUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                Toast.makeText(context, "Blog Url not found",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (view == youtubeIcon) {
            if (youtubeUrl != null && youtubeUrl.length() > 0 && !youtubeUrl.equalsIgnoreCase("null")) {
                uri = Uri.parse(youtubeUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                Toast.makeText(context, "youtube Url not found",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (view == twitterIcon) {
            try {
                toastMsg = "Twitter Url not found";
                if (twitterUrl != null && twitterUrl.length() > 0 && !twitterUrl.equalsIgnoreCase("null")) {
                    uri = Uri.parse(twitterUrl);
                    viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(viewIntent);
                } else {
                    Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (view == instagramIcon) {
            try {
                if (instagramUrl != null && instagramUrl.length() > 0 && !instagramUrl.equalsIgnoreCase("null")) {
                    uri = Uri.parse(instagramUrl);
                    viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(viewIntent);
                } else {
                    Toast.makeText(context, "Instagram Url not found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        } else if (view == websiteIcon) {
            try {
                toastMsg = "Branch Website Url not found";
                if (branchWebsiteUrl != null && branchWebsiteUrl.length() > 0 && !branchWebsiteUrl.equalsIgnoreCase("null")) {
                    uri = Uri.parse(branchWebsiteUrl);
                    viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(viewIntent);
                } else {
                    Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the home and search actions while this screen is shown; findItem returns null when the
     * menu lacks either item, so both must be present.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem homeItem = menu.findItem(R.id.action_home);
        homeItem.setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_home, container,
                false);
    }

    @Override
    public void onPause() {
        // loadingDialog is created in initViews during onResume, so it exists by the time onPause
        // runs.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Views are rebuilt before the badge request so the tasks' callbacks find current views.
        initViews();
        // Uses the usernamekey preference, not the Name key shown in the profile.
        String userName = prefs.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", userName);
        analytics.getInstance(activity).logEvent("PAGE_MENU_HOME", params);
        // Starts the request chain: badge counts, then favourites, then the menu list.
        loadBadgeCounts();
        super.onResume();
    }

    /**
     * Same network check as the other loaders; without a connection the whole chain stops here.
     */
    private void loadBadgeCounts() {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager
                        .getActiveNetworkInfo().isConnected()) {
            new BadgeCountTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches unread counts for the enrolment, academic year and organisation, stores them in
     * preferences, then triggers loadFavourites. response is written in the background and read on
     * the UI thread afterwards.
     */
    class BadgeCountTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        public void onPreExecute() {
            loadingDialog.show();
        }

        /**
         * Any exception, including a NumberFormatException from parsing the IDs, is swallowed
         * here. response then stays null and onPostExecute shows the error screen.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                response = ApiCaller.getBadgeCounts(context, Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId), Integer.parseInt(orgnizationId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null response means the call threw or returned nothing, and the error screen is
            // shown instead of continuing.
            if (response != null) {
                try {
                    if (response.getProperty("GET_StudentBadgeCountsResult") != null) {
                        String val = response.getProperty("GET_StudentBadgeCountsResult")
                                .toString();
                        Log.e(TAG, "GET_StudentBadgeCountsResult:: " + val);
                        // The result property holds a JSON string, e.g. {"UnreadMessagesCount":4}
                        // stores 4 under Message; keys absent from the JSON leave the stored
                        // counts unchanged.
                        JSONObject jsonObj = new JSONObject(val);
                        if (jsonObj.has("UnreadAnnouncemntCount")) {
                            int announcementsCount = jsonObj.getInt("UnreadAnnouncemntCount");
                            prefsEditor.putInt("Announcement", announcementsCount);
                        }
                        if (jsonObj.has("UnreadMessagesCount")) {
                            int messageCount = jsonObj.getInt("UnreadMessagesCount");
                            prefsEditor.putInt("Message", messageCount);
                        }
                        if (jsonObj.has("UnreadAssignmentCount")) {
                            int assignmentCount = jsonObj.getInt("UnreadAssignmentCount");
                            prefsEditor.putInt("Assignments", assignmentCount);
                        }
                        if (jsonObj.has("UnreadDairyCount")) {
                            int diaryCount = jsonObj.getInt("UnreadDairyCount");
                            prefsEditor.putInt("Diary", diaryCount);
                        }
                        if (jsonObj.has("UnreadGalleryCount")) {
                            int galleryCount = jsonObj.getInt("UnreadGalleryCount");
                            // Gallery counts are stored under the Event key.
                            prefsEditor.putInt("Event", galleryCount);
                        }
                        // commit writes synchronously, so the counts are saved before favourites
                        // load.
                        prefsEditor.commit();
                    }
                    // Favourites load even when the result property is missing, as long as the
                    // response itself arrived.
                    loadFavourites();
                } catch (Exception e) {
                    // Bad JSON or a non-integer count lands here: a toast is shown and the host
                    // activity is finished, ending the chain.
                    e.printStackTrace();
                    Toast.makeText(context,
                            "Something went wrong, Try again",
                            Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                ActivityHelper.showError(activity);
            }
        }

    }

    /**
     * Fetches favourite shortcuts for the organisation, user type, branch and language, fills the
     * pager and, on success, triggers the menu list.
     */
    class FavouriteMenuTask extends AsyncTask<String, String, String> {
        SoapObject response;

        public void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                response = ApiCaller.getFavouriteMenus(context,
                        Integer.parseInt(orgnizationId),
                        Integer.parseInt(userTypeId),
                        Integer.parseInt(branchId),
                        languageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("Get_MobileApp_FavouriteMenuListResult") != null) {
                        String val = response
                                .getProperty("Get_MobileApp_FavouriteMenuListResult")
                                .toString();
                        // A result of "0" means nothing to show: the favourites area stays as it
                        // was and the menu list is not requested.
                        if (val.equals("0")) {
                            // Do Nothing..
                        } else {
                            Gson parser = new Gson();
                            Type listType = new FavouriteListType(this).getType();
                            // The old list is emptied, then the field is pointed at the newly
                            // parsed list that the new adapter receives.
                            favouriteItems.clear();
                            favouriteItems = parser.fromJson(val, listType);

                            FavouriteMenuAdapter adapter = new FavouriteMenuAdapter(context,
                                    activity, favouriteItems);
                            pager.setAdapter(adapter);
                            // The indicator is bound after the adapter is set so it reflects the
                            // new page count.
                            indicator.setViewPager(pager);
                            favouritesLayout.setVisibility(View.VISIBLE);
                            // The menu list is requested only after favourites parse and display
                            // without error.
                            loadMenuList();
                        }
                    }
                } catch (Exception e) {
                    // Parsing or view failures show the error screen and the menu list is not
                    // loaded.
                    e.printStackTrace();
                    ActivityHelper.showError(activity);
                }
            } else {
                ActivityHelper.showError(activity);
            }
        }

    }

    /**
     * Fetches the full menu for the same organisation, user type, branch and language and fills
     * the list.
     */
    class MenuListTask extends AsyncTask<String, String, String> {
        SoapObject response;

        public void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                response = ApiCaller.getMenuList(context,
                        Integer.parseInt(orgnizationId),
                        Integer.parseInt(userTypeId),
                        Integer.parseInt(branchId),
                        languageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("GetMobileAppMenuList_NewResult") != null) {
                        String val = response.getProperty("GetMobileAppMenuList_NewResult")
                                .toString();
                        if (val.equals("0")) {
                            // Do Nothing..
                        } else {
                            Gson parser = new Gson();
                            Type listType = new MenuListType(this).getType();
                            menuItems.clear();
                            menuItems = parser.fromJson(val, listType);

                            // Passing listener makes taps on menu rows call openMenuItem.
                            MenuListAdapter adapter = new MenuListAdapter(context, activity, menuItems, listener);
                            menuList.setAdapter(adapter);
                            // Scrolls back to the top after the list is refilled.
                            scrollView.smoothScrollTo(0, 0);

                            // The visitor management flag is read from the first entry only and
                            // saved as IsVisitorManagementEnabled; 1 shows the visitor menu item
                            // while any other value hides it, and an empty list leaves the flag
                            // untouched.
                            if (menuItems != null && menuItems.size() > 0) {
                                MenuItemData firstItem = menuItems.get(0);
                                if (firstItem != null) {
                                    visitorManagementEnabled = firstItem.getVisitorManagementFlag();
                                    prefsEditor.putInt("IsVisitorManagementEnabled", visitorManagementEnabled).commit();
                                    if (visitorMenuItem != null) {
                                        if (visitorManagementEnabled == 1)
                                            visitorMenuItem.setVisible(true);
                                        else
                                            visitorMenuItem.setVisible(false);
                                    }
                                }
                            }
                            // The social media row appears only after a menu result other than "0"
                            // is shown.
                            socialMediaLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityHelper.showError(activity);
                }
            } else {
                ActivityHelper.showError(activity);
            }
        }


    }
}
