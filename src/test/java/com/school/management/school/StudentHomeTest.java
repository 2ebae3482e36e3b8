/*
 * Checks the student home (MainActivity) after a TestServer login as student1. The tests cover the
 * home page URL and drawer, the page each drawer row, the profile picture and each menu item
 * opens, bus tracking on TransportMaps, the post dialog with its errors, images and failures,
 * logout, and how the home WebView handles downloads, outside links and permission requests. setUp
 * builds a fresh MainActivity before every test, and home is its main_webview.
 */
package com.school.management.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.school.management.school.fragment.EventsFragment;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentHomeTest {

    /**
     * The query every student page carries for student 101 in class 7; only main.php adds priv=3
     * after it.
     */
    static final String STUDENT = "sid=101&cid=7";
    MainActivity main;
    WebView home;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // TestServer.login returns the intent that opens the home screen, so MainActivity starts
        // with the student already chosen.
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login("student1", "pass1")).setup().get();
        home = (WebView) main.findViewById(R.id.main_webview);
    }

    /**
     * Depth-first search that returns the first WebView found, or null if there is none. Views
     * that are not groups stop the loop at once.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page that the screen now in main_frame loads. */
    private String shownPage() {
        // Idling runs the pending fragment transaction, so main_frame holds the newly opened
        // fragment before it is read.
        shadowOf(main.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // The shadow records the last loadUrl call, so this is the URL the fragment asked for, not
        // a page that loaded.
        return shadowOf(webView(shown.getView())).getLastLoadedUrl();
    }

    @Test
    public void homeLoadsTheStudentsPageWithTheDrawerAndSubscribesToNews() {
        assertEquals(TestServer.BASE + "main.php?" + STUDENT + "&priv=3", shadowOf(home).getLastLoadedUrl());
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.name)).getText().toString());
        ListView drawer = (ListView) main.findViewById(R.id.list);
        // 12 rows: rows 1 to 10 are the pages checked in the next test, and row 11 is User List.
        assertEquals(12, drawer.getAdapter().getCount());
        assertEquals("User List", drawer.getAdapter().getItem(11));
        // Opening the home subscribes the device to the "news" messaging topic.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
    }

    @Test
    public void eachDrawerEntryProfileAndMenuItemOpensItsPage() {
        // Page names as the server spells them, including "attendence"; they are listed in drawer
        // order.
        String[] pages = {"diary", "attendence", "home_work", "result", "time_table", "fee_detail", "transport", "library", "gallery", "directory"};
        ListView drawer = (ListView) main.findViewById(R.id.list);
        for (int i = 0; i < pages.length; i++) {
            // i + 1 skips row 0, so pages[0] goes with row 1 and pages[9] with row 10.
            shadowOf(drawer).performItemClick(i + 1);
            assertEquals(TestServer.BASE + pages[i] + ".php?" + STUDENT, shownPage());
        }
        main.findViewById(R.id.profile_image).performClick();
        assertEquals(TestServer.BASE + "profile.php?" + STUDENT, shownPage());

        shadowOf(main).clickMenuItem(R.id.action_school);
        assertEquals(TestServer.BASE + "about.php?" + STUDENT, shownPage());
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        assertEquals(TestServer.BASE + "feedback.php?" + STUDENT, shownPage());
        shadowOf(main).clickMenuItem(R.id.action_notify);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof EventsFragment);
        // Calendar.MONTH counts from 0, so the events page gets 1 to 12. In March, MONTH is 2 and
        // the URL ends in month=3.
        assertEquals(TestServer.BASE + "events.php?" + STUDENT + "&month=" + (Calendar.getInstance().get(Calendar.MONTH) + 1), shownPage());

        shadowOf(drawer).performItemClick(11);
        // The User List row leaves MainActivity and starts StudentList instead of swapping a
        // fragment.
        assertEquals(StudentList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackBusShowsTheBusWhereTheServerSaysAndMovesItUntilTheScreenCloses() throws Exception {
        // Row 7 is the transport page (pages[6]), whose track_bus button starts TransportMaps.
        shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(7);
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.track_bus).performClick();
        Intent maps = shadowOf(main).getNextStartedActivity();
        ActivityController<TransportMaps> screen = Robolectric.buildActivity(TransportMaps.class, maps).setup();
        TransportMaps activity = screen.get();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Waits for the first poll to place a marker titled "Bus Location".
        TestServer.waitFor(() -> activity.mCurrLocationMarker != null && "Bus Location".equals(activity.mCurrLocationMarker.getTitle()));
        LatLng first = activity.mCurrLocationMarker.getPosition();
        assertEquals(first, map[0].getCameraTarget());
        // The next poll, five seconds on, gets the next point of the route; the bus is the one marker.
        Thread.sleep(5000);
        // The test server answers each poll with the next point of the route, so the marker
        // position changes.
        TestServer.waitFor(() -> !first.equals(activity.mCurrLocationMarker.getPosition()));
        // The map holds only the current marker, so each move replaces the previous marker instead
        // of adding one.
        assertEquals(Arrays.asList(activity.mCurrLocationMarker), map[0].getMarkers());
        assertEquals(activity.mCurrLocationMarker.getPosition(), map[0].getCameraTarget());
        // Closed, the screen polls no more.
        screen.destroy();
        // Each poll writes one "Lat & Log" entry, so counting entries counts polls. Six seconds is
        // longer than the five-second interval, so any poll still running after destroy would add
        // an entry.
        int polls = ShadowLog.getLogsForTag("Lat & Log").size();
        Thread.sleep(6000);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(polls, ShadowLog.getLogsForTag("Lat & Log").size());
    }

    private Dialog openPostDialog() {
        // The add button opens the post dialog, which is then the latest dialog.
        main.findViewById(R.id.add).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPostedMessageShowsOnTheReloadedHomePage() throws Exception {
        final Dialog dialog = openPostDialog();
        // A student's dialog shows the chat fields and hides the alternate layout.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_chat).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_hide_chat).getVisibility());
        String message = "Sports kit needed " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.messages)).setText(message);
        // The home page is blanked first, so a reload after posting shows up as a change of URL.
        home.loadUrl("about:blank");
        dialog.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> !dialog.isShowing());
        assertEquals(TestServer.BASE + "main.php?" + STUDENT + "&priv=3", shadowOf(home).getLastLoadedUrl());
        // Fetching main.php straight from the server shows the message was stored, not just
        // displayed.
        assertTrue(TestServer.get("main.php?" + STUDENT + "&priv=3").contains(message));
    }

    @Test
    public void anEmptyPostShowsTheError() {
        Dialog dialog = openPostDialog();
        home.loadUrl("about:blank");
        dialog.findViewById(R.id.submit).performClick();
        // The error text is compared exactly as the app spells it.
        assertEquals("Filed is requied if image is empty", ((EditText) dialog.findViewById(R.id.messages)).getError().toString());
        assertTrue(dialog.isShowing());
        // The URL is still blank, so the failed check neither reloaded home nor closed the dialog.
        assertEquals("about:blank", shadowOf(home).getLastLoadedUrl());
    }

    /** The device's pictures, as MediaStore answers for them. */
    public static class MediaImages extends ContentProvider {
        /**
         * Set by a test before the provider is registered; query returns this cursor whatever uri
         * or selection it gets.
         */
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void chosenImagesComeBackToThePostDialog() throws Exception {
        Dialog dialog = openPostDialog();
        // The album picker reads the image id, file path and display name from these columns.
        MediaImages.cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
        for (int i = 0; i < 2; i++) {
            File file = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each row needs a real, decodable image file behind its path, so a 4×4 PNG is
                // written for each.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaImages.cursor.addRow(new Object[]{i, file.getPath(), file.getName()});
        }
        // Registering under MediaStore.AUTHORITY sends the picker's MediaStore queries to
        // MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);

        dialog.findViewById(R.id.choose_image).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The picker is started with a limit of 5 images per post.
        assertEquals(5, pick.getIntExtra("limit", 0));
        AlbumSelectActivity album = Robolectric.buildActivity(AlbumSelectActivity.class, pick).setup().get();
        ListView images = (ListView) album.findViewById(android.R.id.list);
        shadowOf(images).performItemClick(0);
        shadowOf(images).performItemClick(1);
        album.findViewById(android.R.id.button1).performClick();
        // Hands the picker's result back to MainActivity as if it had returned, which updates the
        // dialog's count.
        shadowOf(main).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals("Selected Images: 2", ((TextView) dialog.findViewById(R.id.total_image)).getText().toString());

        // A post the server does not take says so and stays to be sent again.
        UserSessionManager.getInstance(main).setSchool("Demo School", "http://127.0.0.1:1/");
        ((EditText) dialog.findViewById(R.id.messages)).setText("Class photos");
        dialog.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A failed upload shows this toast and leaves the dialog open with its fields.
        assertEquals("Message not sent, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Closed unsent, its images are not sent with the next message.
        dialog.findViewById(R.id.back).performClick();
        // The working base URL is restored before the next post is sent.
        UserSessionManager.getInstance(main).setSchool("Demo School", TestServer.BASE);
        final Dialog next = openPostDialog();
        String message = "No photos " + System.nanoTime();
        ((EditText) next.findViewById(R.id.messages)).setText(message);
        next.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> !next.isShowing());
        // The server page shows the message followed by a paragraph with its image count, so "0
        // image(s)" right after the text shows no earlier picks were attached.
        assertTrue(TestServer.get("main.php?" + STUDENT + "&priv=3").contains(message + "</p><p>0 image(s)"));
    }

    @Test
    public void logoutOfTheOnlyUserGoesToLogin() {
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(UserLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default of -1 means the read 0 was written by logout, not missing.
        assertEquals(0, main.getSharedPreferences(LoadingActivity.MyPREFERENCES, Context.MODE_PRIVATE).getInt("Number", -1));
    }

    @Test
    public void theHomePageDownloadsFilesOpensMeetLinksElsewhereAndGrantsOnlyItsServer() {
        // A download from the home page becomes one DownloadManager request.
        shadowOf(home).getDownloadListener().onDownloadStart(TestServer.BASE + "files/report.pdf", "", "attachment; filename=report.pdf", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        String meet = "intent://meet.jit.si/class7#Intent;scheme=org.jitsi.meet;package=org.jitsi.meet;end";
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, meet));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("org.jitsi.meet", started.getPackage());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        // With no app for the link, the tap leaves the app as it is.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, meet));
        // A page on the school's server returns false, so the WebView loads it itself.
        assertFalse(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, TestServer.BASE + "diary.php"));

        // Only an origin with the server's scheme, host and port is granted. A different port or
        // host is denied.
        assertEquals("granted", permission("http://127.0.0.1:8080"));
        assertEquals("denied", permission("http://127.0.0.1:9090"));
        assertEquals("denied", permission("https://example.org"));
    }

    /**
     * Sends a fake video-capture request with the given origin and reports which callback the
     * home's WebChromeClient called, or null if it called neither.
     */
    private String permission(final String origin) {
        final String[] answer = new String[1];
        shadowOf(home).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answer[0] = "granted";
            }

            @Override
            public void deny() {
                answer[0] = "denied";
            }
        });
        return answer[0];
    }
}
