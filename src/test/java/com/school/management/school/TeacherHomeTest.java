/*
 * Drives the teacher's home screen in Robolectric against the local school server, logged in as
 * teacher1, whose answers give sid 201, class 7 and priv 2. Each test builds a fresh
 * TeacherActivity from the intent that TestServer.login gets back. It then taps drawer entries,
 * menu items or views and checks the URL that the shown fragment's WebView loaded last. Network
 * answers arrive on the main looper, so checks that depend on them go through TestServer.waitFor,
 * while a fragment swap needs the looper idled only once, which shown does.
 */
package com.school.management.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.school.management.school.teacherfragment.ClassTimeTable;
import com.school.management.school.teacherfragment.EventTeacher;
import com.squareup.picasso.PicassoProvider;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {

    /**
     * The tid and priv query part that the teacher-only pages carry, where tid is the login's sid.
     */
    static final String TEACHER = "tid=201&priv=2";
    TeacherActivity teacher;

    @Before
    public void setUp() throws Exception {
        // Picasso takes its context from PicassoProvider, so the provider is set up before any
        // activity is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Logs in through UserLogin; a priv other than 3 makes openHome start TeacherActivity, and
        // that started intent is replayed here to build the screen.
        teacher = Robolectric.buildActivity(TeacherActivity.class, TestServer.login("teacher1", "pass1")).setup().get();
    }

    private Fragment shown() {
        // Idling first lets the fragment transaction from a drawer or menu tap commit before the
        // frame is read.
        shadowOf(teacher.getMainLooper()).idle();
        return teacher.getSupportFragmentManager().findFragmentById(R.id.teacher_main_frame);
    }

    private static String page(Fragment fragment) {
        return shadowOf(StudentHomeTest.webView(fragment.getView())).getLastLoadedUrl();
    }

    @Test
    public void homeShowsThisMonthsEventsAndTheClassesWhoseTapOpensTheirStudents() throws Exception {
        Fragment events = teacher.getSupportFragmentManager().findFragmentById(R.id.teacher_home_fragment);
        assertTrue(events instanceof EventTeacher);
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, which is the number the URL
        // carries.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(TestServer.BASE + "events.php?sid=201&cid=7&month=" + month, page(events));
        // Taps a month other than the current one: in March the April button (month 4), and in any
        // other month March (3).
        events.getView().findViewById(month == 3 ? R.id.apr : R.id.mar).performClick();
        assertEquals(TestServer.BASE + "events.php?sid=201&cid=7&month=" + (month == 3 ? 4 : 3), page(events));

        final RecyclerView classes = (RecyclerView) teacher.findViewById(R.id.class_list_recycler);
        TestServer.waitFor(() -> classes.getAdapter() != null);
        assertEquals(2, classes.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would give null.
        classes.measure(0, 0);
        classes.layout(0, 0, 480, 800);
        classes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is the second class, 8, and its cid reaches student.php in place of the
        // teacher's own 7.
        assertEquals(TestServer.BASE + "student.php?" + TEACHER + "&cid=8", page(shown()));
    }

    @Test
    public void eachDrawerEntryAndMenuItemOpensItsPage() {
        // Entry i of the array belongs to drawer position i + 1. The null at position 5 skips the
        // time table, whose page waits for its class list and is checked in its own test. The
        // first entry carries no class arguments, so StudentFragment falls back to the teacher's
        // cid 7.
        String[] pages = {"student.php?" + TEACHER + "&cid=7", "diary_teacher.php?" + TEACHER, "attendance_teacher.php?" + TEACHER,
                "co_add_marks.php?" + TEACHER, null, "transport.php?sid=201&cid=7", "library_teacher.php?" + TEACHER,
                "gallery.php?sid=201&cid=7", "directory.php?sid=201&cid=7"};
        ListView drawer = (ListView) teacher.findViewById(R.id.list);
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                shadowOf(drawer).performItemClick(i + 1);
                assertEquals(TestServer.BASE + pages[i], page(shown()));
            }
        }
        shadowOf(teacher).clickMenuItem(R.id.action_school);
        assertEquals(TestServer.BASE + "about.php?sid=201&cid=7", page(shown()));
        shadowOf(teacher).clickMenuItem(R.id.action_feedback);
        assertEquals(TestServer.BASE + "feedback.php?sid=201&cid=7", page(shown()));
        // Position 10 starts the StudentList activity instead of swapping a fragment, so it is
        // read from the started intents.
        shadowOf(drawer).performItemClick(10);
        assertEquals(StudentList.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeTableOpensTodayAndLoadsTheChosenClassAndDay() throws Exception {
        shadowOf((ListView) teacher.findViewById(R.id.list)).performItemClick(5);
        final ClassTimeTable timeTable = (ClassTimeTable) shown();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The six tabs run Monday to Saturday. DAY_OF_WEEK for Monday (2) gives tab 0 and Saturday
        // (7) gives 5, and Sunday (1) also opens Saturday's tab 5.
        int today = day == 1 ? 5 : day - 2;
        TabLayout tabs = (TabLayout) timeTable.getView().findViewById(R.id.class_time_table_tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertEquals(today, tabs.getSelectedTabPosition());

        final Spinner classes = (Spinner) timeTable.getView().findViewById(R.id.select_class);
        TestServer.waitFor(() -> classes.getAdapter() != null);
        assertEquals(2, classes.getAdapter().getCount());
        // Once the class list is in, the page is the first class on today's tab.
        TestServer.waitFor(() -> page(timeTable).contains("cid=7"));
        assertEquals(TestServer.BASE + "class_time_table.php?sid=201&cid=7&week=" + today, page(timeTable));

        classes.setSelection(1);
        TestServer.waitFor(() -> page(timeTable).contains("cid=8"));
        assertEquals(TestServer.BASE + "class_time_table.php?sid=201&cid=8&week=" + today, page(timeTable));
        // The next tab wraps: from Saturday, tab 5, (5 + 1) % 6 selects Monday, tab 0.
        tabs.getTabAt((today + 1) % 6).select();
        assertEquals(TestServer.BASE + "class_time_table.php?sid=201&cid=8&week=" + (today + 1) % 6, page(timeTable));

        // Back from another page lists each class once.
        shadowOf((ListView) teacher.findViewById(R.id.list)).performItemClick(2);
        shadowOf(teacher.getMainLooper()).idle();
        teacher.onBackPressed();
        final Spinner again = (Spinner) shown().getView().findViewById(R.id.select_class);
        TestServer.waitFor(() -> again.getAdapter() != null);
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void leavingTheTimeTableBeforeItsClassesArriveClosesItsLoadingDialog() throws Exception {
        shadowOf((ListView) teacher.findViewById(R.id.list)).performItemClick(5);
        // Commits the time table right away, so the loading dialog it opens is the latest dialog
        // when it is captured.
        teacher.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        teacher.onBackPressed();
        teacher.getSupportFragmentManager().executePendingTransactions();
        // Checks only once something has been logged under the Response tag, which happens after
        // the fragment has been left.
        TestServer.waitFor(() -> !ShadowLog.getLogsForTag("Response").isEmpty());
        assertFalse(loading.isShowing());
    }

    @Test
    public void theExamPageShowsOneLoadingDialogThroughARedirect() {
        shadowOf((ListView) teacher.findViewById(R.id.list)).performItemClick(4);
        WebView exam = StudentHomeTest.webView(shown().getView());
        WebViewClient client = shadowOf(exam).getWebViewClient();
        int before = ShadowDialog.getShownDialogs().size();
        // Two onPageStarted calls for one onPageFinished act out a redirect from the bare
        // co_add_marks.php to the full URL. Every dialog shown since the count taken above must
        // end closed, and dialogs from earlier screens are left out of the check.
        client.onPageStarted(exam, TestServer.BASE + "co_add_marks.php", null);
        client.onPageStarted(exam, page(shown()), null);
        client.onPageFinished(exam, page(shown()));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(before, dialogs.size())) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void trackBusReadsARouteSouthOfTheEquatorAndOutlastsAFailedPoll() throws Exception {
        shadowOf((ListView) teacher.findViewById(R.id.list)).performItemClick(6);
        shown().getView().findViewById(R.id.track_bus).performClick();
        Intent maps = shadowOf(teacher).getNextStartedActivity();
        final TransportMaps bus = Robolectric.buildActivity(TransportMaps.class, maps).setup().get();
        // Waits until the marker carries the title Bus Location, then checks its point: the
        // negative latitude, south of the equator, must come through with its sign.
        TestServer.waitFor(() -> bus.mCurrLocationMarker != null && "Bus Location".equals(bus.mCurrLocationMarker.getTitle()));
        assertEquals(new LatLng(-33.8688, 151.2093), bus.mCurrLocationMarker.getPosition());

        // Points the school at a base URL where no server answers, so the second map's request
        // fails and logs an Exception. That map is still expected to keep the marker it starts
        // with, titled Bus Driver.
        UserSessionManager.getInstance(teacher).setSchool("Demo School", "http://127.0.0.1:1/");
        TransportMaps offline = Robolectric.buildActivity(TransportMaps.class, maps).setup().get();
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("Lat & Log").stream().anyMatch(log -> log.msg.startsWith("Exception")));
        assertEquals("Bus Driver", offline.mCurrLocationMarker.getTitle());
    }
}
