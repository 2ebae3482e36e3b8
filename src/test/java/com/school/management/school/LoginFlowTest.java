/*
 * Drives the sign-in path through Robolectric against the local TestServer. It covers splash to
 * school list to login, field and password errors, the student and teacher homes, the splash after
 * a restart, and several saved users with logout of one. State carries from screen to screen
 * through the UserSessionManager singleton, the studetail application object and the preference
 * file named by LoadingActivity.MyPREFERENCES.
 */
package com.school.management.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.school.management.school.model.studetail;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before any screen or login helper sends requests to
        // TestServer.BASE.
        TestServer.start();
        // Picasso is registered before screens are built, because the home and list screens load
        // images through it.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the splash to its end and returns the screen it starts, or null. */
    private static Intent splash(LoadingActivity loading) {
        // Ten seconds of looper time lets the splash's delayed start run. getNextStartedActivity
        // is null if the splash started nothing.
        shadowOf(loading.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shadowOf(loading).getNextStartedActivity();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. Hidden views
     * are searched too, and the search stops at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void offlineSplashShowsTheConnectionErrorAndGoesNowhere() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // A null next intent shows the offline splash stays where it is.
        assertNull(splash(loading));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Please Check Your Internet Connection"));
    }

    @Test
    public void freshAppGoesFromSplashToSchoolListToLogin() {
        // No school has been chosen on a fresh app, so the splash opens the school list.
        Intent next = splash(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(SchoolListActivity.class.getName(), next.getComponent().getClassName());
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class, next).setup().get();
        ListView list = (ListView) schools.findViewById(R.id.school_list);
        // Tapping row 0 stores that school's name and base URL in the session manager and opens
        // the login screen, as the next two asserts check.
        shadowOf(list).performItemClick(0);
        assertEquals(UserLogin.class.getName(), shadowOf(schools).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Demo School", UserSessionManager.getInstance(schools).getSchholName());
        assertEquals(TestServer.BASE, UserSessionManager.getInstance(schools).getBaseUrl());
    }

    @Test
    public void goodLoginsOpenTheStudentsAndTheTeachersHome() throws Exception {
        // TestServer.login signs in and returns the intent for the home screen that login would
        // start.
        Intent home = TestServer.login("student1", "pass1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.name)).getText().toString());

        home = TestServer.login("teacher1", "pass1");
        TeacherActivity teacher = Robolectric.buildActivity(TeacherActivity.class, home).setup().get();
        assertEquals("Ravi Kumar", ((TextView) teacher.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordShowTheirErrors() throws Exception {
        // Login needs a school base URL, so it is set directly here instead of through the school
        // list.
        UserSessionManager.getInstance(RuntimeEnvironment.getApplication()).setSchool("Demo School", TestServer.BASE);
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        EditText username = (EditText) login.findViewById(R.id.username);
        EditText password = (EditText) login.findViewById(R.id.password);
        // With both fields empty, the click stops at the username check and sets its error.
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter username", username.getError().toString());

        username.setText("student1");
        password.setText("wrong");
        login.findViewById(R.id.login).performClick();
        // The login request runs off the main thread, so the test polls until a toast appears.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A rejected login saves no user: "Number" stays at its default of 0.
        assertEquals(0, login.getSharedPreferences(LoadingActivity.MyPREFERENCES, Context.MODE_PRIVATE).getInt("Number", 0));

        // A server that cannot be read is told apart from a wrong password.
        UserSessionManager.getInstance(login).setSchool("Demo School", "http://127.0.0.1:1/");
        // The wait matches on the toast text, because the earlier "Invalid username or password"
        // toast stays the latest one until the new one is shown.
        login.findViewById(R.id.login).performClick();
        TestServer.waitFor(() -> "Please Check Your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void afterARestartTheSplashShowsTheSchoolAndGoesToTheSavedUsers() throws Exception {
        // A successful login saves the user and school, which is what the restarted splash reads.
        TestServer.login("student1", "pass1");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = splash(loading);
        // Once a school is saved, the splash shows its name and goes to StudentList instead of the
        // school list.
        assertTrue(shows(loading.getWindow().getDecorView(), "Demo School"));
        assertEquals(StudentList.class.getName(), next.getComponent().getClassName());

        StudentList users = Robolectric.buildActivity(StudentList.class, next).setup().get();
        final ListView list = (ListView) users.findViewById(R.id.user_list);
        // The user list fills its adapter after loading, so the test waits for the adapter to be
        // set.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals("Asha Rao", list.getAdapter().getItem(0));
        ((studetail) users.getApplicationContext()).setSid(0);
        // sid was zeroed just before the tap, so reading 101 afterwards proves the tap loaded the
        // chosen user into studetail.
        shadowOf(list).performItemClick(0);
        assertEquals(MainActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
        assertEquals(101, ((studetail) users.getApplicationContext()).getSid());
    }

    @Test
    public void twoLoginsThroughAddUserAreListedAndLogoutOfOneKeepsTheOther() throws Exception {
        TestServer.login("student1", "pass1");
        StudentList users = Robolectric.buildActivity(StudentList.class).setup().get();
        // add_user leads to UserLogin; the second login below then stands for finishing that
        // screen.
        users.findViewById(R.id.add_user).performClick();
        assertEquals(UserLogin.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
        Intent home = TestServer.login("teacher1", "pass1");

        users = Robolectric.buildActivity(StudentList.class).setup().get();
        final ListView list = (ListView) users.findViewById(R.id.user_list);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Entries follow login order: the student at 0 and the teacher at 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ravi Kumar", list.getAdapter().getItem(1));

        TeacherActivity teacher = Robolectric.buildActivity(TeacherActivity.class, home).setup().get();
        // Logging out while another user is saved goes back to StudentList and finishes the
        // teacher screen. The rebuilt list then holds only the student.
        shadowOf(teacher).clickMenuItem(R.id.action_logout);
        assertEquals(StudentList.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(teacher.isFinishing());
        users = Robolectric.buildActivity(StudentList.class).setup().get();
        final ListView left = (ListView) users.findViewById(R.id.user_list);
        TestServer.waitFor(() -> left.getAdapter() != null);
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("Asha Rao", left.getAdapter().getItem(0));
    }
}
