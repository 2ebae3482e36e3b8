/*
 * Hosts the app's main screen: a WebView showing the school server's page for the signed-in
 * student, a navigation drawer that swaps fragments into main_frame, and a floating button that
 * opens a dialog for posting a message with up to five images. The ids read from the studetail
 * application object in onCreate feed both the page URL and the upload body. The image picker
 * returns to onActivityResult, which Base64-encodes each readable image into encodedImageList. The
 * dialog's submit handler then posts that list and the message as JSON through a Volley queue that
 * is created lazily and stopped in onDestroy. The options menu opens more fragments or logs out,
 * rewriting the stored account list in shared preferences.
 */
package com.school.management.school;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.school.management.school.adapter.SlideListAdapter;
import com.school.management.school.fragment.AboutFragment;
import com.school.management.school.fragment.AttendenceFragment;
import com.school.management.school.fragment.DiaryFragment;
import com.school.management.school.fragment.DirectoryFragment;
import com.school.management.school.fragment.EventsFragment;
import com.school.management.school.fragment.FeeDetailsFragment;
import com.school.management.school.fragment.FeedbackFragment;
import com.school.management.school.fragment.Galleryfragment;
import com.school.management.school.fragment.HomeWorkFragment;
import com.school.management.school.fragment.LibraryFragment;
import com.school.management.school.fragment.ProfileFragment;
import com.school.management.school.fragment.ResultFragment;
import com.school.management.school.fragment.TimeTableFragment;
import com.school.management.school.fragment.Transportfragment;
import com.school.management.school.model.studetail;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity  implements View.OnClickListener{
    LinearLayout attendence,layoutDrawer,library,transport,fee,diary,homework,result,timetable,directory,gallery,assessment,classromm;
    WebView webView;
    DrawerLayout  drawerLayout;
    LinearLayout layoutChat,layoutChatHide;
    Button back,submit;
    EditText messages;
    Bitmap bitmap;
    TextView login,login_icon,name,classes;
    CircleImageView profilePic;
    KProgressHUD kProgressHUD;
    ProgressDialog mProgressDialog;
    Toolbar mActionBarToolbar;
    /**
     * Text forms of the ids read from studetail in onCreate; all three go into the page URL, while
     * uploads send sid and cid but a fixed priv.
     */
    String sid,cid,priv;
    TextView totalImage;
    /**
     * Reused across submits: each submit overwrites the same keys, so a post carries only the
     * latest message, ids and image array.
     */
    private JSONObject jsonObject;
    String imageURI = null;
    public static final int REQCODE =100;
    String mes, singleImage= null,url;
    ArrayList<Uri> imagesUriList;
    /**
     * Base64 JPEG strings for the images picked in the current dialog; onActivityResult appends to
     * it, and it is cleared when a dialog opens and after a successful upload.
     */
    ArrayList<String> encodedImageList;
    /**
     * Null until the first submit creates it; onDestroy stops it only if it exists.
     */
    RequestQueue requestQueue;
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    SwipeRefreshLayout mySwipeRefreshLayout;
    FloatingActionButton add;
    ListView list;
    public  static final String urlUpload = "http://192.168.43.127/xampp/multipalImage.php";

    public static final String message ="message";
    public static final String imageList = "imageList";
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Read once in onCreate: 0 shows the hidden-chat layout in the dialog, 1 shows the chat
     * layout, and any other value leaves both as the layout file sets them.
     */
    int chat;

    // Drawer menu icons
    int[] icon = {
            R.string.fa_home,
            R.string.fa_dairy,
            R.string.fa_attendence,
            R.string.fa_home_work,
            R.string.fa_result,
            R.string.fa_time_table,
            R.string.fa_fee_detail,
            R.string.fa_trasport,
            R.string.fa_library,
            R.string.fa_gallery,
            R.string.fa_directory,
            R.string.fa_user_list

    };

    /**
     * Paired by index with icon for SlideListAdapter, and the click switch in onCreate uses the
     * same positions, so adding a row means changing the icon entry and every later case too.
     */
    String[] title = new String[]{
            "Home",
            "Diary",
            "Attendance",
            "Home Work",
            "Result",
            "Time Table",
            "Fee Details",
            "Transport",
            "Library",
            "Gallery",
            "Directory",
            "User List"

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Both must exist before the dialog and picker callbacks below run, since those callbacks
        // write into them.
        jsonObject = new JSONObject();
        encodedImageList = new ArrayList<>();
        // The cast needs the app's Application class to be studetail; with any other class
        // onCreate throws ClassCastException.
        final studetail globalVariable = (studetail) getApplicationContext();
        sid = String.valueOf(globalVariable.getSid());
        cid = String.valueOf(globalVariable.getCid());
        priv = String.valueOf(globalVariable.getPriv());
        chat = globalVariable.getChat();

        profilePic = (CircleImageView)findViewById(R.id.profile_image);
        name = (TextView)findViewById(R.id.name);
        // Picasso shows the placeholder drawable until the picture at getUrl() has loaded.
        Picasso.get().load(globalVariable.getUrl()).placeholder(R.drawable.me).into(profilePic);
        name.setText(globalVariable.getName());
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The profile goes through updateFragment, so it lands on the back stack like the
                // drawer entries.
                ProfileFragment profileFragment = new ProfileFragment();
                updateFragment(profileFragment);
            }
        });

        webView =  (WebView) findViewById(R.id.main_webview);
        // For sid 12, cid 4 and priv 3 this gives the base URL followed by
        // main.php?sid=12&cid=4&priv=3; the upload handlers reload this same string after every
        // attempt.
        url = UserSessionManager.getInstance(this).getBaseUrl()+"main.php?sid="+sid+"&cid="+cid+"&priv="+priv;

        Log.e("url", url);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        /**Set wide view port to load largeImage**/
        settings.setLoadWithOverviewMode(true);
        /**Disable built-in zoom controls**/
        settings.setBuiltInZoomControls(false);
        /**Support Zoom**/
        settings.setSupportZoom(true);
        // The server page relies on scripts; DOM storage enabled below lets those scripts keep
        // local data.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        settings.setDomStorageEnabled(true);
        final Activity activity = this;
        webView.setWebChromeClient(new WebChromeClient() {
            private int mOriginalSystemUiVisibility;
            private int mOriginalOrientation;
            private CustomViewCallback mCustomViewCallback;
            private View mCustomView;
            protected FrameLayout mFullscreenContainer;

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Returns the bundled poster image as the frame shown for a video before it plays.
                if (activity == null) {
                    return null;
                }
                return BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), R.drawable.video_poster);
            }

            // Undoes onShowCustomView: it removes the fullscreen view, restores the saved UI
            // visibility and orientation, then tells the page through the saved callback that
            // fullscreen has ended, so it must follow a show.
            @Override
            public void onHideCustomView() {
                ((FrameLayout) activity.getWindow().getDecorView()).removeView(this.mCustomView);
                this.mCustomView = null;
                activity.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
                activity.setRequestedOrientation(this.mOriginalOrientation);
                this.mCustomViewCallback.onCustomViewHidden();
                this.mCustomViewCallback = null;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second show request while a view is already up is treated as a request to
                // leave fullscreen.
                if (this.mCustomView != null) {
                    onHideCustomView();
                    return;
                }
                this.mCustomView = view;
                // Saved before they change so onHideCustomView can put the window back exactly as
                // it was.
                this.mOriginalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                this.mOriginalOrientation = activity.getRequestedOrientation();
                this.mCustomViewCallback = callback;
                ((FrameLayout) activity.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                activity.getWindow().getDecorView().setSystemUiVisibility(3846);
            }
        });

        // Set your WebView download listener
        webView.setDownloadListener(new DownloadListener() {

            // Listen for download events
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Create a new request
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Set request description
                request.setDescription("Download file...");
                // Set request title
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));

                // Tell media scanner to scan the file
                request.allowScanningByMediaScanner();
                // The notification stays visible while the file downloads and remains after
                // completion, so the user can open the file from it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file name is guessed from the URL, the Content-Disposition header and the
                // MIME type, as for the title, and the file goes to the public Downloads folder.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

                // Get the Download manager service
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                // Start download
                downloadManager.enqueue(request);
                // The toast only confirms that the request was queued; DownloadManager reports
                // progress and completion itself.
                Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Grant the requested resources only to pages from the school server
                if (isSameOrigin(request.getOrigin(), MainActivity.this.url)) {
                    // Grants every resource the page asked for, such as camera or microphone, in
                    // one step.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });

        // Load the page; video call links are handed to external apps
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null URLs and links with the fixed invite prefix go to whatever app handles
                // ACTION_VIEW; returning true keeps the WebView from loading them itself.
                if(url == null || url.startsWith("https://w2atb.app.goo.gl/?link=https%3A%2F%2Fmeet.jit.si%")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no app to handle the link the error is only logged, and the link
                        // still counts as handled, so nothing changes on screen.
                        e.printStackTrace();
                    }
                    return true;
                }else if(url != null && url.startsWith("intent://meet.jit.si/")) {
                    try {

                        Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                        // The page may name any component: open only what a browser could
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With component and selector cleared, the system picks the target from
                        // action, data and categories alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                else {
                    // Every other URL loads inside the WebView as normal.
                    return false;
                }
            }

        });

        add =(FloatingActionButton) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Images chosen for an earlier dialog are not sent with this one
                encodedImageList.clear();
                //dialog custom layout
                final Dialog openDialog = new Dialog(MainActivity.this);
                // A title-less dialog with the custom layout; setCancelable(true) lets Back close
                // it.
                openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                openDialog.setContentView(R.layout.customdialog_layout);
                openDialog.setCancelable(true);
                // These views are kept in activity fields, so they always point at the most
                // recently opened dialog; onActivityResult updates totalImage through that field.
                layoutChat=(LinearLayout)openDialog.findViewById(R.id.layout_chat);
                layoutChatHide = (LinearLayout)openDialog.findViewById(R.id.layout_hide_chat);
                back = (Button) openDialog.findViewById(R.id.back);
                totalImage = (TextView) openDialog.findViewById(R.id.total_image);
                messages = (EditText)openDialog.findViewById(R.id.messages);
                submit = (Button)openDialog.findViewById(R.id.submit);

                if(chat == 0)
                {
                    layoutChat.setVisibility(View.GONE);
                    layoutChatHide.setVisibility(View.VISIBLE);
                }
                else if(chat == 1)
                {
                    layoutChatHide.setVisibility(View.GONE);
                    layoutChat.setVisibility(View.VISIBLE);
                }

                TextView text = (TextView)openDialog.findViewById(R.id.dialog_text);
                text.setText(globalVariable.getName());

                CircleImageView image = (CircleImageView)openDialog.findViewById(R.id.dialog_image);
                Picasso.get().load(globalVariable.getUrl()).placeholder(R.drawable.me).into(image);

                Button chooseImageButton = (Button)openDialog.findViewById(R.id.choose_image);
                chooseImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "limit" extra caps the picker at five images; request code 2000 is
                        // the one onActivityResult accepts.
                        Intent intent = new Intent(MainActivity.this, AlbumSelectActivity.class);
                        //limit the number of images that can be selected
                        intent.putExtra("limit", 5);
                        startActivityForResult(intent, 2000);
                    }
                });

                back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openDialog.dismiss();

                    }
                });

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sending needs at least one encoded image or a non-blank message; text of
                        // only spaces counts as empty after trim.
                        boolean result = false;
                        JSONArray imagejson = new JSONArray();
                        mes = messages.getText().toString().trim();
                        if(encodedImageList !=null && encodedImageList.size()>0) {
                            for (String s : encodedImageList) {
                                imagejson.put(s);
                            }
                        }
                        // Example: with no images and a message of "  ", imagejson length and mes
                        // length are both 0, so the field shows an error and nothing is sent.
                        if (imagejson.length() > 0 || mes.length()>0) {
                            result = true;
                        } else {
                            messages.setError("Filed is requied if image is empty");

                        }
                        // if no error detected
                        if (result) {
                            // The button stays disabled while the request runs; the error handler
                            // enables it again, and on success the dialog is dismissed.
                            submit.setText("Uploading... Please wait ");
                            submit.setClickable(false);

                            try {
                                jsonObject.put("message",mes);
                                jsonObject.put("sid",sid);
                                jsonObject.put("cid",cid);
                                // The body always carries priv "3" rather than the priv read from
                                // studetail.
                                jsonObject.put("priv","3");
                                jsonObject.put(imageList, imagejson);

                            } catch (JSONException e) {
                                // A JSON error is only logged; the request is still sent with
                                // whatever keys were set.
                                Log.e("JSONObject Here", e.toString());
                            }
                            // Posts to multipalImage.php under the same base URL as the page.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                                    (Request.Method.POST, UserSessionManager.getInstance(MainActivity.this).getBaseUrl()+"multipalImage.php", jsonObject, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.e("Message from server", response.toString());
                                            totalImage.setText("Images Uploaded Successfully");
                                            // Reloads the main page so it shows the server's state
                                            // after the post.
                                            webView.loadUrl(url);
                                            encodedImageList.clear();
                                            openDialog.dismiss();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e("Message from server", error.toString());
                                            webView.loadUrl(url);
                                            // Not sent: the dialog stays with its message and images to send again
                                            Toast.makeText(MainActivity.this, "Message not sent, please try again", Toast.LENGTH_LONG).show();
                                            submit.setText("Submit");
                                            submit.setClickable(true);
                                        }
                                    });

                            // 6000000 ms is 100 minutes per attempt, leaving time for large Base64
                            // bodies on slow links.
                            int MY_SOCKET_TIMEOUT_MS=6000000;

                            // Volley's default retry count and backoff multiplier apply, so a post
                            // that times out may be sent again.
                            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    MY_SOCKET_TIMEOUT_MS,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            // One queue for the screen, made at its first post and stopped with it
                            if (requestQueue == null) {
                                requestQueue = Volley.newRequestQueue(getApplicationContext());
                            }
                            // Volley delivers onResponse and onErrorResponse on the main thread,
                            // so those handlers can change views directly.
                            requestQueue.add(jsonObjectRequest);
                        }
                    }
                });

                openDialog.show();
                // Set after show so the dialog spans the screen width while its height follows its
                // content.
                openDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        // Pushes sent to the "news" topic reach this device.
        FirebaseMessaging.getInstance().subscribeToTopic("news");


        //Toolbar
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        setTitle("Home");

        // Shows the navigation button on the toolbar that the drawer toggle below takes over.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutDrawer = (LinearLayout)findViewById(R.id.layoutDrawer);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new
                ActionBarDrawerToggle(this,drawerLayout,mActionBarToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // As the drawer listener, the toggle's icon follows open and close; syncState sets the
        // icon to the drawer's current state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // Getting reference to listview
        list = (ListView) findViewById(R.id.list);

        // Adapter with the drawer menu icons and titles
        SlideListAdapter adapter = new SlideListAdapter(
                this, icon, title);

        // Pass the array adapter to the listview
        list.setAdapter(adapter);

        // Perform item click on listview
        list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {

                        // Position 0 starts a fresh MainActivity and finishes this one, dropping
                        // fragment and web history; position 11 opens StudentList the same way;
                        // the other positions swap a new fragment into main_frame.
                        switch (position) {
                            case 0:
                                Intent intent = new
                                        Intent(getApplicationContext(),
                                        MainActivity.class);

                                startActivity(intent);

                                finish();

                                break;
                            case 1:
                                DiaryFragment diaryFragment = new DiaryFragment();
                                updateFragment(diaryFragment);
                                break;
                            case 2:
                                AttendenceFragment attendenceFragment = new AttendenceFragment();
                                updateFragment(attendenceFragment);
                                break;

                            case 3:
                                HomeWorkFragment homeWorkFragment = new HomeWorkFragment();
                                updateFragment(homeWorkFragment);
                                break;
                            case 4:
                                ResultFragment resultFragment = new ResultFragment();
                                updateFragment(resultFragment);
                                break;
                            case 5:
                                TimeTableFragment timeTableFragment = new TimeTableFragment();
                                updateFragment(timeTableFragment);
                                break;
                            case 6:
                                FeeDetailsFragment feeDetailsFragment = new FeeDetailsFragment();
                                updateFragment(feeDetailsFragment);
                                break;
                            case 7:
                                Transportfragment transportfragment = new Transportfragment();
                                updateFragment(transportfragment);
                                break;
                            case 8:
                                LibraryFragment libraryFragment = new LibraryFragment();
                                updateFragment(libraryFragment);
                                break;
                            case 9:
                                Galleryfragment galleryfragment = new Galleryfragment();
                                updateFragment(galleryfragment);

                                break;
                            case 10:
                                DirectoryFragment directoryFragment = new DirectoryFragment();
                                updateFragment(directoryFragment);
                                break;
                            case 11:
                                startActivity(new
                                        Intent(getApplicationContext(),
                                        StudentList.class));

                                finish();
                                break;

                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results (code 2000) that carry data are handled; a cancelled pick leaves
        // encodedImageList as it was.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {

            //The array list has the image paths of the selected images
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");

            StringBuffer stringBuffer = new StringBuffer();
            // Example: picking three files where one cannot be decoded adds two strings, while
            // totalImage reads "Selected Images: 3" because it shows images.size().
            for (int i = 0, l = images.size(); i < l; i++) {
                stringBuffer.append(images.get(i).path + "\n");
                Bitmap bitmap = BitmapFactory.decodeFile(images.get(i).path);
                if (bitmap == null) {
                    // not an image the decoder can read
                    continue;
                }
                ByteArrayOutputStream myByteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 100 is then Base64-encoded; Base64.DEFAULT breaks the output
                // into lines, and each full-size image stays in memory as a string until the list
                // is cleared.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, myByteArrayOutputStream);
                byte[] myByteArray = myByteArrayOutputStream.toByteArray();
                String imageString = Base64.encodeToString(myByteArray, Base64.DEFAULT);
                encodedImageList.add(imageString);

                    // The list is appended to, so picking again in the same dialog adds to the
                    // earlier picks, while the label shows only the latest pick's count.
                    totalImage.setText("Selected Images: "+images.size());


            }


        }
    }

    /**
     * Builds a spinning HUD labelled "Please wait" that cannot be cancelled and dims the screen to
     * half.
     */
    private void progressDialog() {
        kProgressHUD = new KProgressHUD(getApplicationContext());
        if(kProgressHUD.isShowing())
        {
            return;
        }
        else
        {
            kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

    }

    @Override
    public void onClick(View v) {

    }

    private static boolean isSameOrigin(Uri origin, String pageUrl) {
        if (origin == null || pageUrl == null) {
            return false;
        }
        Uri base = Uri.parse(pageUrl);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(origin.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(origin.getScheme())
                && base.getPort() == origin.getPort();
    }
    /**
     * Same encoding as the loop in onActivityResult: JPEG at quality 100, then Base64.DEFAULT.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    public void updateFragment(Fragment fragment)
    {
        // The drawer is closed first so the new content is not left behind it.
        if(drawerLayout.isDrawerOpen(layoutDrawer)) {
            drawerLayout.closeDrawer(layoutDrawer);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes whatever main_frame holds, and addToBackStack(null) lets Back undo it.
        // commit only schedules the transaction and throws IllegalStateException if called after
        // the activity's state has been saved.
        fragmentTransaction.replace(R.id.main_frame,fragment);
        fragmentTransaction.addToBackStack(null).commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Each inflated item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_school) {
            AboutFragment aboutFragment = new AboutFragment();
            updateFragment(aboutFragment);
            return true;

        }
        if (id == R.id.action_notify) {
            EventsFragment eventsFragment = new EventsFragment();
            updateFragment(eventsFragment);
            return true;

        }
        if (id == R.id.action_feedback) {
            FeedbackFragment feedbackFragment = new FeedbackFragment();
            updateFragment(feedbackFragment);
            return true;
        }
        if (id == R.id.action_logout) {
            //Read the stored accounts
            SharedPreferences arraySetting = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editorArraySetting = arraySetting.edit();
            int number = arraySetting.getInt("Number", 0);
            int[] savedSids = new int[number];
            int[] savedPrivs = new int[number];
            for(int x=0;x<number;x++){
                String val1 = "sid"+Integer.toString(x+1);
                String val2 = "priv"+Integer.toString(x+1);
                savedSids[x] = arraySetting.getInt(val1, 0);
                savedPrivs[x] = arraySetting.getInt(val2, 0);
            }
            editorArraySetting.commit();

            //Clear all preferences
            SharedPreferences settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Clears every key in MyPrefs, not only the account list.
            editor.clear();
            editor.commit();

            SharedPreferences arraySetting1 = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editorArraySetting1 = arraySetting1.edit();

            //Store every account except the current one again
            studetail globalVariable =(studetail)getApplicationContext();
            int sid=globalVariable.getSid();
            int priv =globalVariable.getPriv();
            int count=0;
            int minus=0;
            // Example: Number 3 with (11,3), (12,3), (13,3) and a current account of 12/3 stores
            // 11 as sid1 and 13 as sid2, so minus is 1 and Number becomes 2; every stored copy of
            // the current account is dropped.
            for(int i=0;i<number;i++) {
                if(sid==savedSids[i] && priv==savedPrivs[i]) {
                    // exists
                    minus++;
                } else {
                    // not exists
                    count++;
                    String sidValue1 = "sid" + Integer.toString(count);
                    String priValue1 = "priv" + Integer.toString(count);
                    editorArraySetting1.putInt(sidValue1, savedSids[i]);
                    editorArraySetting1.putInt(priValue1, savedPrivs[i]);
                }
            }
            number-=minus;

            editorArraySetting1.putInt("Number", number);
            editorArraySetting1.commit();
            //End Store
            if(number==0) {
                startActivity(new Intent(this, UserLogin.class));
            }
            else
            {
                startActivity(new Intent(this, StudentList.class));
            }
            // Finishing keeps Back from returning to the signed-out account's screen.
            finish();
            return true;

        }
        // Items not matched above get the default handling.
        return super.onOptionsItemSelected(item);
    }
    private void showProgressDialog() {
        // Only the first call builds and shows the dialog; once mProgressDialog is set, later
        // calls leave it as it is, even after hideProgressDialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }

    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // hide keeps the dialog object, unlike dismiss.
            mProgressDialog.hide();
        }
    }
    @Override
    public void onBackPressed() {

        // Order: close the drawer, then step back in web history, and only then the default
        // handling, which pops the fragment back stack that updateFragment fills before it
        // finishes the activity.
        if(drawerLayout.isDrawerOpen(layoutDrawer)) {
            drawerLayout.closeDrawer(layoutDrawer);
        }
        else if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends Volley's dispatch threads for this screen; the queue is null if
        // nothing was ever posted.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
