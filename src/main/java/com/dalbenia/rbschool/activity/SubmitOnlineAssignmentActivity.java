/*
 * Shows one online assignment question and lets the student write a rich-text answer, attach at
 * most one file, and send both to the server. onCreate reads the assignment model from the intent
 * and the student and organization ids from shared preferences, then initViews builds the screen
 * and LoadAssignmentTask fetches max marks and a character limit over SOAP. The question HTML is
 * shown in a web view that can take its videos fullscreen, and the assignment's own files are
 * split into a document list and a media list. A picked file becomes filePart, which
 * submitAssignment sends through AssignmentApi with the answer HTML and ids as multipart fields.
 * stopMedia halts playing attachments before any submit and whenever the screen pauses or stops.
 */
package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.strategies.ImageStrategy;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Image;
import com.app.core.adapters.FilesAdapter;
import app.portal.core.api.ApiCaller;
import com.school.app.helpers.AttachFileClickListener;
import com.school.app.helpers.FullscreenToggleCallback;
import com.app.core.helpers.QuestionWebChromeClient;
import com.school.app.helpers.SubmitAnswerCallback;
import com.school.app.listeners.FileSelectionListener;
import com.school.app.network.ApiClient;
import com.school.app.network.AssignmentApi;
import app.portal.core.utils.AlertUtils;
import com.school.app.utils.FilePathParser;
import app.portal.core.utils.LoadingDialog;
import com.app.core.utils.VideoEnabledWebChromeClient;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.model.FilePathModelClass;
import com.dalbenia.rbschool.model.OnlineAssignmentFilesModel;
import com.dalbenia.rbschool.model.OnlineAssignmentModel;
import com.dalbenia.rbschool.utils.ExpandedListViewCustom;
import com.dalbenia.rbschool.utils.VideoEnabledWebView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements FileSelectionListener so a file picker can hand chosen paths back through
 * onFilesSelected.
 */
public class SubmitOnlineAssignmentActivity extends AppCompatActivity implements FileSelectionListener {
	public int pendingCount;
	public Button submitButton;
	public boolean isSubmitting;
	public String studentEnrollmentId,organizationId;
	public TextView attachFileText,attachedFileNameText;
	public LoadingDialog progressDialog;
	public LinearLayout mainLayout;
	public ExpandedListViewCustom attachedFilesList,mediaList;
	public VideoEnabledWebView questionView;
	public OnlineAssignmentModel assignmentModel;
	public AREditText descriptionEditor;
	public TextView maxMarksText,charLimitText;
	public ArrayList<String> fileUrls;
	/**
	 * Zero means no limit; LoadAssignmentTask sets it from the first question's "Wordslimitation"
	 * value.
	 */
	public int wordLimit = 0;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * selectedFilePath holds the first chosen path and is read by handleSelectedFile; answerHtml
	 * is filled from the editor just before each submit.
	 */
	public String selectedFilePath = "",answerHtml;


	public ARE_ToolItem_Image editorManager;
	public IARE_Toolbar toolbar;
	/**
	 * Stays null until a file with an accepted extension is picked; a refused file sets it back to
	 * null.
	 */
	public MultipartBody.Part	filePart = null;
	/**
	 * Only the image and video attachments of the assignment, kept so stopMedia can reach their
	 * players.
	 */
	public ArrayList<FilePathModelClass> mediaFiles;
	public FileSelectionListener listener;

	/**
	 * These static helpers read or set fields, or call methods, on a given activity instance, for
	 * code that holds the activity and not its members.
	 */
	public static FileSelectionListener getListener(SubmitOnlineAssignmentActivity activity) {
		return activity.listener;
	}

	/**
	 * Returns the part it stored, so a caller can assign and use it in one expression.
	 */
	public static MultipartBody.Part setFilePart(SubmitOnlineAssignmentActivity activity, MultipartBody.Part part) {
		activity.filePart = part;
		return part;
	}

	public static boolean setSubmitting(SubmitOnlineAssignmentActivity activity, boolean submitting) {
		activity.isSubmitting = submitting;
		return submitting;
	}

	public static void stopMedia(SubmitOnlineAssignmentActivity activity) {
		activity.stopMedia();
	}

	public static void checkNetworkAndSubmit(SubmitOnlineAssignmentActivity activity) {
		activity.checkNetworkAndSubmit();
	}

	public static IARE_Toolbar getToolbar(SubmitOnlineAssignmentActivity activity) {
		return activity.toolbar;
	}

	public static boolean isSubmitting(SubmitOnlineAssignmentActivity activity) {
		return activity.isSubmitting;
	}

	public static LoadingDialog getProgressDialog(SubmitOnlineAssignmentActivity activity) {
		return activity.progressDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_online_assignment);
		// Kept as the FileSelectionListener returned by getListener.
		listener = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setTitle("Submit Answer");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		assignmentModel = getIntent().getParcelableExtra("data");
		// Prefs must be ready before initViews, which reads the enrollment and organization ids
		// from them.
		prefs = getSharedPreferences("", MODE_PRIVATE);

		prefsEditor = prefs.edit();
		// initViews must run first: it creates the dialog and text views that LoadAssignmentTask
		// uses, and sets studentEnrollmentId, which the task sends.
		initViews();
		loadAssignmentDetails();
	}

	/**
	 * Loads the assignment details if network is available
	 */
	public final void loadAssignmentDetails() {

		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);


		// The fetch starts only when an active network is both available and connected; otherwise
		// only a toast is shown and the max marks and limit stay unset.
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			new SubmitOnlineAssignmentActivity.LoadAssignmentTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * To fetch file from storage
	 */
	@Override
	public void onFilesSelected(ArrayList<String> paths) {

		// Only the first path is used; a null or empty list, or an empty first path, leaves the
		// current attachment as it was.
		if (paths != null) {
			if (paths.size() > 0) {
				selectedFilePath = paths.get(0);
				if (selectedFilePath != null && selectedFilePath.length() > 0) {
					handleSelectedFile();
				}
			}
		}

	}


	/**
	 * It populate questions from server
	 */
	public class LoadAssignmentTask extends AsyncTask<String, String, String> {

		@Override
		public void onPreExecute() {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		/**
		 * Filled on the background thread and read in onPostExecute; it stays null if the call
		 * throws, which leads to the error alert.
		 */
		public SoapObject response;
		@Override
		public String doInBackground(String... param) {

			try {

				// Sends the enrollment id with the assignment and schedule ids as ints; both ids
				// are unboxed here.
				response = ApiCaller.getStudentOnlineAssignment(getApplicationContext(),studentEnrollmentId,assignmentModel.getOnlineAssignmentId().intValue(),assignmentModel.getAssignmentScheduleId().intValue());


			} catch (Exception e) {
				e.printStackTrace();


			}
			return null;
		}

		@Override
		public void onPostExecute(final String result) {

			// The dialog is closed before parsing, so it also closes when parsing fails.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try {

				if (response != null) {
					if (response.getProperty("get_StudentOnlineAssignmentResult") != null) {
						String responseData = response.getProperty("get_StudentOnlineAssignmentResult").toString();


					JSONObject jsonObject = new JSONObject(responseData);


					// The result is a JSON string; a missing "MaxMarks" or "QuestionBankQuestions"
					// key throws and ends in the error alert.
					maxMarksText.setText("Max Marks : "+jsonObject.getInt("MaxMarks"));
					JSONArray questionBankArray =  jsonObject.getJSONArray("QuestionBankQuestions");
					// Only the first question's limit is read; with no questions wordLimit keeps
					// its earlier value.
					if(questionBankArray.length()>0){
						JSONObject questionObject = (JSONObject) questionBankArray.get(0);
						wordLimit = questionObject.getInt("Wordslimitation");

					}

					if(wordLimit>0){
						// The limit is applied as a character count, for example a value of 500
						// lets the editor hold at most 500 characters and shows "Character Limit :
						// 500".
						descriptionEditor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(wordLimit)});
						charLimitText.setText("Character Limit : " + wordLimit);
					}

				} else {
						AlertUtils.showUnexpectedError(SubmitOnlineAssignmentActivity.this);
					}
				} else {
					AlertUtils.showUnexpectedError(SubmitOnlineAssignmentActivity.this);

				}
			} catch (Exception e) {

				e.printStackTrace();
				AlertUtils.showUnexpectedError(SubmitOnlineAssignmentActivity.this);

			}

		}
	}



	/**
	 *  To Handle file selected from storage
	 */

	public final void handleSelectedFile(){

		// The multipart part is built from the path before the extension is checked, under the
		// form field name "file" with the file's own name.
		final File file = new File(selectedFilePath);
		final RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
		filePart = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

		FilePathParser pathUtil = new FilePathParser(selectedFilePath, '/', '.');
		String fileName = pathUtil.getFileName();
		String extension= pathUtil.getExtension().toLowerCase();
		// The name is shown even for a refused file, but the view holding it is hidden just below
		// in that case.
		attachedFileNameText.setText(fileName);

		// The extension is compared in lower case, so "doc" (and "docx"), "pdf", "png", "jpg",
		// "jpeg", "heic" and "heif" pass in any case. A refused file is not sent.
		if(extension.contains("doc") || extension.contains("pdf") || extension.contains("png") || extension.contains("jpg") || extension.contains("jpeg") || extension.equalsIgnoreCase("heic") || extension.equalsIgnoreCase("heif")){
			attachedFileNameText.setVisibility(View.VISIBLE);
		}else{
			Toast.makeText(getApplicationContext(), "Only files with extension .doc,.pdf,.jpg,.png are allowed", Toast.LENGTH_SHORT).show();
			attachedFileNameText.setVisibility(View.GONE);
			filePart = null;
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();

	}

	public final void initViews() {

		fileUrls = new ArrayList<>();
		fileUrls.clear();

		// Missing ids fall back to "0", which is then sent as is to the server.
		studentEnrollmentId = prefs.getString("studentEnrollmentIdKey","0");
		organizationId = prefs.getString("orgnizationIdKey","0");

		progressDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
		attachFileText = (TextView) findViewById(R.id.txv_attach_file);
		attachedFileNameText = (TextView) findViewById(R.id.txv_attached_file_name);
		attachedFileNameText.setVisibility(View.GONE);

		attachFileText.setOnClickListener(new AttachFileClickListener(this));


		descriptionEditor =  (AREditText) findViewById(R.id.edt_description);
		maxMarksText = (TextView) findViewById(R.id.max_marks_tv);
		toolbar = (IARE_Toolbar) findViewById(R.id.areToolbar);
		questionView = (VideoEnabledWebView) findViewById(R.id.questio_tv);
		submitButton =(Button)findViewById(R.id.btn_submit);
		mainLayout = (LinearLayout)findViewById(R.id.ll_main);
		attachedFilesList = (ExpandedListViewCustom) findViewById(R.id.list_files);
		mediaList = (ExpandedListViewCustom) findViewById(R.id.list_images_videos);
		charLimitText =(TextView)findViewById(R.id.char_limit_tv);

		ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view);
		// Hides the editor cursor while the page is scrolled down from the top and shows it again
		// once scrolled back to the top.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {

				int scrollY = scrollView.getScrollY();
				if(scrollY > 0){
					descriptionEditor.setCursorVisible(false);
				} else {
					descriptionEditor.setCursorVisible(true);
				}

			}
		});



		questionView.getSettings().setJavaScriptEnabled(true);
		questionView.getSettings().setDefaultFontSize(16);
		questionView.setHorizontalScrollBarEnabled(false);
		questionView.setVerticalScrollBarEnabled(false);

		//Handle webviewClient
		questionView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {

			}
		});

		//Set up whenevr video in question are maximized or minimized
		ViewGroup nonVideoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
		// The chrome client swaps the question out for a fullscreen video view and back, using the
		// main layout, the non-video layout and a loading view while a video starts.
		VideoEnabledWebChromeClient webChromeClient = new QuestionWebChromeClient(this, mainLayout,nonVideoLayout, loadingView, questionView);
		webChromeClient.setFullscreenListener(new FullscreenToggleCallback(this));
		questionView.setWebChromeClient(webChromeClient);

		try {
			// Base64 lets loadData take the HTML without percent-escaping characters such as '#'
			// or '%' in the question.
			String encodedData = Base64.encodeToString(assignmentModel.getQuestion().getBytes("UTF-8"), Base64.DEFAULT);
			questionView.loadData(encodedData, "text/html; charset=utf-8", "base64");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}



		// Initialize the manager with the specified toolbar and editor.
		editorManager = AlertUtils.createEditorManager(toolbar, descriptionEditor, false);

		setupScrollArrow();

		//Validate and submit assignment
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Media is stopped before the answer is checked, so a click always halts playback.
				stopMedia();

				if(descriptionEditor.getText().toString().trim().length() > 0 ){
					//Send to server
					answerHtml = descriptionEditor.getHtml().trim();
					checkNetworkAndSubmit();

				}else{
					Toast.makeText(SubmitOnlineAssignmentActivity.this,"Enter Answer",Toast.LENGTH_SHORT).show();
				}

			}
		});


		List<OnlineAssignmentFilesModel> filesModelList = assignmentModel.getFiles();
		if (filesModelList != null && filesModelList.size() > 0) {
			ArrayList<FilePathModelClass> documentFiles = new ArrayList<FilePathModelClass>();

			// mediaFiles is only created when the assignment has files. Otherwise it stays
			// null, and stopMedia checks for that.
			mediaFiles = new ArrayList<FilePathModelClass>();
			documentFiles.clear();
			mediaFiles.clear();
			for (int i = 0; i < filesModelList.size(); i++) {
				OnlineAssignmentFilesModel fileModel = filesModelList.get(i);
				String fileUrl = fileModel.getFilePath();
				// The raw server path is kept in fileUrls before the separators and spaces are
				// changed below.
				fileUrls.add(fileUrl);
				String type = fileModel.getFileType();

				//Normalize path separators from server
				fileUrl = fileUrl.replace("\\","/");

				//Replace space with %20 for valid url
				fileUrl = fileUrl.replace(" ","%20");

				// For example "Uploads\My File.mp4" becomes "Uploads/My%20File.mp4", so the name
				// is "My%20File.mp4".
				String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
				FilePathModelClass filePathModelClass = new FilePathModelClass();
				filePathModelClass.setFileName(fileName);
				filePathModelClass.setFilePath(fileUrl);
				filePathModelClass.setFileType(type);
				String extension = new FilePathParser(fileUrl, '/', '.').getExtension();
				// Extensions match in any case; videos and png, jpg and jpeg go to the media list,
				// and everything else, including pdf or heic, goes to the document list.
				if (extension.equalsIgnoreCase("AVI") || extension.equalsIgnoreCase("MP4") || extension.equalsIgnoreCase("M4P") || extension.equalsIgnoreCase("M4V") || extension.equalsIgnoreCase("WMV") || extension.equalsIgnoreCase("MOV") || extension.equalsIgnoreCase("WEBM") || extension.equalsIgnoreCase("MPG") || extension.equalsIgnoreCase("MP2") || extension.equalsIgnoreCase("MPEG") || extension.equalsIgnoreCase("MPE") || extension.equalsIgnoreCase("MPV") || extension.equalsIgnoreCase("OGG") || extension.equalsIgnoreCase("FLV") || extension.equalsIgnoreCase("MKV") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
					mediaFiles.add(filePathModelClass);
				} else {
					documentFiles.add(filePathModelClass);
				}
			}

			//Load attached files items adapter
			FilesAdapter attachedFilesAdapter = new FilesAdapter(this, this, documentFiles, "Assignments");
			attachedFilesList.setAdapter(attachedFilesAdapter);


			//Load attached media items i.e., videos and images
			FilesAdapter mediaAdapter = new FilesAdapter(this, this, mediaFiles, "Assignments");
			mediaList.setAdapter(mediaAdapter);
		}

	}






	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save_icon_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save:
				// Mirrors the submit button: stop media, refuse a blank answer, else store the
				// HTML and submit.
				stopMedia();
				if (descriptionEditor.getText().toString().trim().length() > 0) {
					//Send to server
					answerHtml = descriptionEditor.getHtml().trim();
					checkNetworkAndSubmit();
				} else {
					Toast.makeText(SubmitOnlineAssignmentActivity.this,"Enter Answer",Toast.LENGTH_SHORT).show();
				}
				return true;

			case android.R.id.home:
				// The toolbar up button closes the screen without a submit.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {

		// Stops any playing attachment when the screen leaves the foreground.
		stopMedia();

		super.onPause();
	}

	@Override
	public void onStop() {

			stopMedia();

		super.onStop();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches need result code 100. A request code equal to ARE_Style_Image.REQUEST_CODE
		// puts the first picked path into the editor, using the editor's image strategy when it
		// has one. Any other request code treats it as the file attachment.
		if (resultCode == 100 && ARE_Style_Image.REQUEST_CODE == requestCode) {
			final ARE_Style_Image imagePlugin = (ARE_Style_Image) this.editorManager.getStyle();
			if (data != null) {
				final ArrayList<String> imagePaths = data.getStringArrayListExtra("FilePaths");
				// Only the first picked image is inserted into the editor.
				if (imagePaths.size() > 0) {
					final ImageStrategy imageStrategy = this.descriptionEditor.getImageStrategy();
					if (imageStrategy != null) {
						imageStrategy.uploadAndInsertImage(imagePaths.get(0), imagePlugin);
					} else {
						imagePlugin.insertImage(imagePaths.get(0), AreImageSpan.ImageType.URI);
					}
				}
			}
		} else {
			if (resultCode == 100 && data != null) {
				final ArrayList<String> filePaths = data.getStringArrayListExtra("FilePaths");
				if (filePaths.size() > 0) {
					// With an empty list the earlier selectedFilePath is kept, so
					// handleSelectedFile runs again on the previous file.
					selectedFilePath = filePaths.get(0);
				}
				if (selectedFilePath != null && selectedFilePath.length() > 0) {
					handleSelectedFile();
				}
			}
		}
	}

	/**
	 * Check whether Network is available or not
	 */
	public final void checkNetworkAndSubmit(){

		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


		// Same check as loadAssignmentDetails: without an available, connected network nothing is
		// sent.
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			submitAssignment();

		} else {
			Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Submits Answer to server
	 */
	public final void submitAssignment() {

		try {

			// Every field is sent as its own text/plain part; the ids are sent as their string
			// forms.
			RequestBody onlineAssignmentId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(assignmentModel.getOnlineAssignmentId()));
			RequestBody assignmentScheduleId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(assignmentModel.getAssignmentScheduleId()));
			RequestBody sEnrollId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(studentEnrollmentId));
			RequestBody orgId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(organizationId));
			// The answer HTML is URL-encoded as UTF-8 first, for example "<p>a b</p>" is sent as
			// "%3Cp%3Ea+b%3C%2Fp%3E".
			RequestBody answerContent = RequestBody.create(MediaType.parse("text/plain"), URLEncoder.encode(answerHtml, "UTF-8"));
			RequestBody deviceIdRequest = RequestBody.create(MediaType.parse("text/plain"), ApiCaller.deviceId);

			if(progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}

			// The base URL comes from the payonline_url string resource.
			AssignmentApi saveAnswerApi = ApiClient.getClient(getResources().getString(R.string.payonline_url)).create(AssignmentApi.class);
			// filePart is passed as is. It is null unless an accepted file was picked; when null
			// the answer is sent without a file part. The response is handled by SubmitAnswerCallback.
			saveAnswerApi.submitAnswer(filePart,onlineAssignmentId,assignmentScheduleId,sEnrollId,answerContent,orgId,deviceIdRequest).enqueue(new SubmitAnswerCallback(this));


			// The dialog is closed once the call is queued, not when its response arrives.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Adds an arrow button to display more actions in the toolbar.
	 */
	public final void setupScrollArrow() {

		final ImageView arrow = (ImageView) findViewById(R.id.arrow);


		// The arrow reacts only when the toolbar is the library's default toolbar; with any other
		// toolbar its image never changes.
		if (toolbar instanceof ARE_ToolbarDefault) {
			ARE_ToolbarDefault defaultToolbar = (ARE_ToolbarDefault) toolbar;
			defaultToolbar.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					int scrollX = defaultToolbar.getScrollX();
					// Once the toolbar is scrolled right at all, the arrow switches image; no
					// shown code switches it back.
					if (scrollX > 0) {
						arrow.setImageResource(R.drawable.ic_keyboard_arrow_dnew_24dp);
					}
				}
			});
		}

		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}


	/**
	 * Stops any playing media attachment and restores its preview.
	 */
	public final void stopMedia() {

		// For each media item whose holder has a player, playback stops and the thumbnail and play
		// icon return while the progress view hides.
		if(mediaFiles != null && mediaFiles.size() > 0){
			for (FilePathModelClass model : mediaFiles) {

				if(model.getMediaHolder() != null) {
					if(model.getMediaHolder().getPlayer() != null) {
						// Items never played have no holder or player and are skipped.
						model.getMediaHolder().getPlayer().stop();
						model.getThumbnail().setVisibility(View.VISIBLE);
						model.getPlayIcon().setVisibility(View.VISIBLE);
						model.getProgressView().setVisibility(View.GONE);
					}
				}
			}
		}

	}

}
