/*
 * Runs the teacher's home screen. It reads the session from the studetail application object,
 * shows the teacher's photo and name, and starts FetchClass to load the teacher's classes into the
 * RecyclerView. FetchClass shows the progress dialog and requests get_tec_class.php with tid and
 * priv on a background thread. Back on the main thread it hides the dialog and binds the parsed
 * classItem rows through classListAdapter. Drawer rows and menu items open sections, either by
 * replacing the fragment in teacher_main_frame with a back stack entry or by starting another
 * activity.
 */
package com.school.management.school;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.school.management.school.adapter.SlideListAdapter;
import com.school.management.school.adapter.classListAdapter;
import com.school.management.school.fragment.AboutFragment;
import com.school.management.school.fragment.DirectoryFragment;
import com.school.management.school.fragment.FeedbackFragment;
import com.school.management.school.fragment.Galleryfragment;
import com.school.management.school.fragment.ProfileFragment;
import com.school.management.school.fragment.Transportfragment;
import com.school.management.school.model.classItem;
import com.school.management.school.model.studetail;
import com.school.management.school.teacherfragment.AttendanceFragmentTeacher;
import com.school.management.school.teacherfragment.ClassTimeTable;
import com.school.management.school.teacherfragment.CoScholasticFragment;
import com.school.management.school.teacherfragment.DiaryFragmentTeacher;
import com.school.management.school.teacherfragment.LibraryFragmentTeacher;
import com.school.management.school.teacherfragment.StudentFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherActivity extends AppCompatActivity {
    LinearLayout fee, diary, attendence, timetable, result, homework, directory, gallery, transport,classromm,library,assessment;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ListView list;
    CircleImageView profilePic;
    FloatingActionButton add;
    ProgressDialog mProgressDialog;
    /**
     * Name of the SharedPreferences file that holds the saved logins, which the logout branch
     * reads, clears and writes back.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    WebView webView;
    /**
     * Session values copied as text in onCreate; tid holds the session's sid, and FetchClass sends
     * tid and priv as query parameters.
     */
    String url,tid,cid,priv;
    TextView one,six,name, login_icon, login;
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    LinearLayout layoutDrawer;
    TextView classes;
    SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Rows parsed by FetchClass.onPostExecute are appended to this list, and nothing here clears
     * it.
     */
    List<classItem> rowListItem=new ArrayList<classItem>();
    private LinearLayoutManager lLayout;
    RecyclerView recyclerView;

    /**
     * icon and title are parallel arrays given to SlideListAdapter, 11 entries each; index i in
     * both is drawer row i, which the click switch in onCreate maps to a screen, so reordering one
     * means changing the other and the switch too.
     */
    int[] icon = {
            R.string.fa_home,
            R.string.fa_user,
            R.string.fa_dairy,
            R.string.fa_attendence,
            R.string.fa_result,
            R.string.fa_time_table,
            R.string.fa_trasport,
            R.string.fa_library,
            R.string.fa_gallery,
            R.string.fa_directory,
            R.string.fa_user_list
    };

    /**
     * Labels for drawer rows 0 to 10, matching cases 0 to 10 of the click switch.
     */
    String[] title = {
            "Home",
            "Student",
            "Diary",
            "Attendance",
            "Exam",
            "Time Table",
            "Transport",
            "Library",
            "Gallery",
            "Directory",
            "User List",
    };

    /**
     * Builds the screen in order: session values, header, class list with its background fetch,
     * toolbar and drawer, then the drawer menu and its click handling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        // The application object is cast to studetail, so the app's Application class must be
        // studetail or this line throws ClassCastException; its getters supply the ids, photo URL
        // and name used below.
        studetail studetail= (studetail) this.getApplicationContext();
        tid=String.valueOf(studetail.getSid());
        cid=String.valueOf(studetail.getCid());
        priv=String.valueOf(studetail.getPriv());

        profilePic = (CircleImageView) findViewById(R.id.profile_image);
        name = (TextView) findViewById(R.id.name);
        // R.drawable.me is shown until the user's photo has loaded.
        Picasso.get().load(studetail.getUrl()).placeholder(R.drawable.me).into(profilePic);
        name.setText(studetail.getName());
        // Tapping the photo opens the profile the same way as a drawer row: the drawer closes if
        // open and a back stack entry is pushed.
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment profile = new ProfileFragment();
                updateFragment(profile);
            }
        });

        lLayout = new LinearLayoutManager(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.class_list_recycler);
        recyclerView.setLayoutManager(lLayout);
        // FetchClass starts once for each creation of this activity; the RecyclerView already has
        // its layout manager, and the adapter is attached later in onPostExecute on the main
        // thread.
        new FetchClass().execute();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("Home");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        layoutDrawer = (LinearLayout) findViewById(R.id.layoutDrawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle puts the drawer icon in the toolbar and follows the drawer's open and close
        // events; syncState makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        list = (ListView) findViewById(R.id.list);
        SlideListAdapter adapter = new SlideListAdapter(this, icon, title);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the clicked row's position, the same index used in title and icon.
                switch (i) {
                    // Home starts a fresh TeacherActivity and finishes this one, which drops the
                    // fragment back stack and runs FetchClass again in the new instance.
                    case 0:
                        //Home activity
                        Intent intent=new Intent(getApplicationContext(),TeacherActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        StudentFragment studentfragment = new StudentFragment();
                        updateFragment(studentfragment);
                        break;
                    case 2:
                        DiaryFragmentTeacher diaryFragmentTeacher = new DiaryFragmentTeacher();
                        updateFragment(diaryFragmentTeacher);
                        break;
                    case 3:
                        AttendanceFragmentTeacher attendanceFragmentTeacher = new AttendanceFragmentTeacher();
                        updateFragment(attendanceFragmentTeacher);
                        break;
                    case 4:
                        CoScholasticFragment examFragment = new CoScholasticFragment();
                        updateFragment(examFragment);
                        break;
                    case 5:
                        ClassTimeTable timeTable = new ClassTimeTable();
                        updateFragment(timeTable);
                        break;
                    case 6:
                        Transportfragment transport = new Transportfragment();
                        updateFragment(transport);
                        break;
                    case 7:
                         LibraryFragmentTeacher libraryFragmentTeacher = new LibraryFragmentTeacher();
                         updateFragment(libraryFragmentTeacher);
                        break;
                    case 8:
                        Galleryfragment galleryfragment = new Galleryfragment();
                        updateFragment(galleryfragment);
                        break;
                    case 9:
                        DirectoryFragment directoryFragment = new DirectoryFragment();
                        updateFragment(directoryFragment);
                        break;
                    // User List replaces this screen with StudentList; because of finish(), Back
                    // from there does not come here.
                    case 10:
                       startActivity(new Intent(getApplicationContext(), StudentList.class));
                       finish();
                        break;
                }
            }
        });
    }

    /**
     * Closes the drawer if it is open, then replaces whatever fragment sits in teacher_main_frame
     * and pushes a back stack entry, which onBackPressed pops one at a time.
     */
    public void updateFragment(Fragment fragment) {
        if (drawerLayout.isDrawerOpen(layoutDrawer)) {
            drawerLayout.closeDrawer(layoutDrawer);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.teacher_main_frame, fragment);
        fragmentTransaction.addToBackStack(null).commit();
    }

    /**
     * Same replace-and-push as updateFragment, but it leaves the drawer as it is and never reads
     * drawerLayout or layoutDrawer.
     */
    public void updateFragments(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.teacher_main_frame, fragment);
        fragmentTransaction.addToBackStack(null).commit();
    }

    /**
     * A dialog is created and shown only when the field is null, so a second call while one is
     * showing does not stack another.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(TeacherActivity.this);
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
    }

    /**
     * dismiss() releases the dialog's window; the field is cleared so the next load shows a new one.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing, for example while FetchClass runs,
        // from outliving the activity's window.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, else undoes one fragment change made by
        // updateFragment; the activity closes only when the stack is empty.
        if (drawerLayout.isDrawerOpen(layoutDrawer)) {
            drawerLayout.closeDrawer(layoutDrawer);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
       } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_t, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_school) {
            updateFragment(new AboutFragment());
            return true;
        }
        if (id == R.id.action_feedback) {
            updateFragment(new FeedbackFragment());
            return true;
        }
        // Saved logins live in MyPrefs as "Number" plus 1-based pairs sid1/priv1 to sidN/privN.
        // Logout drops every pair equal to the current sid and priv, renumbers the rest from 1,
        // then opens UserLogin if none remain or StudentList otherwise, in place of this screen.
        if (id == R.id.action_logout) {
            SharedPreferences sharedPreferences = getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

            //logout for individual student from logout list
            int number = sharedPreferences.getInt("Number", 0);
            // Number defaults to 0 when nothing is saved; the arrays are then empty, Number is
            // stored as 0 and the user is sent to UserLogin.
            int[] stu_id = new int[number];
            int[] stu_priv = new int[number];

            // Keys are 1-based: i = 0 reads sid1 and priv1. A missing key reads as 0.
            for (int i = 0; i < number; i++) {
                String k = "sid" + Integer.toString(i + 1);
                String k1 = "priv" + Integer.toString(i + 1);
                stu_id[i] = sharedPreferences.getInt(k, 0);
                stu_priv[i] = sharedPreferences.getInt(k1, 0);
            }
            sharedPreferencesEditor.commit();
            SharedPreferences sharedPreferences1 = getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor1 = sharedPreferences1.edit();
            // clear() wipes every key in MyPrefs, not just the login pairs; from here the saved
            // values exist only in stu_id and stu_priv until they are written back below.
            sharedPreferencesEditor1.clear().commit();

            SharedPreferences sharedPreferences3 = getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor3 = sharedPreferences3.edit();
            studetail studetail = (studetail) this.getApplicationContext();
            int sid = studetail.getSid();
            int priv = studetail.getPriv();
            // flag counts pairs dropped and i1 is the last index written, so kept pairs are
            // renumbered with no gaps.
            int flag = 0, i1 = 0;
            // A pair is kept when its sid or its priv differs from the session. Example: Number 3
            // with pairs (5,1), (7,2), (5,1) and session sid 5, priv 1 keeps only (7,2) as
            // sid1/priv1, flag ends at 2, and Number is stored as 1.
            for (int i = 0; i < number; i++) {
                if (sid != stu_id[i] || priv != stu_priv[i]) {
                    i1++;
                    String k = "sid" + Integer.toString(i1);
                    String k1 = "priv" + Integer.toString(i1);
                    sharedPreferencesEditor3.putInt(k, stu_id[i]);
                    sharedPreferencesEditor3.putInt(k1, stu_priv[i]);
                } else {
                    flag++;
                }
            }

            // Number becomes the count of kept pairs, which equals i1.
            number = number - flag;
            sharedPreferencesEditor3.putInt("Number", number);
            // commit() writes the new list to disk before returning, ahead of the next screen's
            // start.
            sharedPreferencesEditor3.commit();

            if (number == 0) {
                startActivity(new Intent(TeacherActivity.this, UserLogin.class));
            } else
                startActivity(new Intent(TeacherActivity.this, StudentList.class));
            // Finishing removes this screen, so Back from the next one does not return to the
            // logged-out session.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and bracket the request with the
     * progress dialog; only doInBackground runs off it.
     */
    public class FetchClass extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // tid and priv come from integers turned to text, so they go into the query string
                // without encoding.
                String urlString = UserSessionManager.getInstance(TeacherActivity.this).getBaseUrl() + "get_tec_class.php?tid=" + tid + "&priv=" + priv; // URL to call
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod("GET");

                // The request is sent here and its status is discarded; a 4xx or 5xx status makes
                // getInputStream() throw, which ends in the catch below.
                urlConnection.getResponseCode();

                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

                StringBuilder sb = new StringBuilder();
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                // readLine strips line breaks, so each one is appended back; the body always ends
                // with a newline, which JSONArray tolerates as whitespace.
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                br.close();
                urlConnection.disconnect();
                return sb.toString();
            } catch (Exception e) {
                // Failures return text starting with "Exception:" instead of JSON; parsing it in
                // onPostExecute throws, no adapter is set and the user is told.
                return new String("Exception: " + e.getMessage());
            }

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so it also closes when the result is error
            // text.
            hideProgressDialog();
            try {
                // A body that is not a JSON array is caught below, leaves the list unchanged and
                // says so; an empty array gives an empty list.
                JSONArray jsonArray = new JSONArray(result);
                classItem rowItem = null;
                // Each element must be an object with id and name; a missing key throws
                // JSONException, the rows added before it stay in rowListItem, and no adapter is
                // set.
                for (int i = 0; i < jsonArray.length(); i++) {
                    rowItem = new classItem();
                    JSONObject childInfo = jsonArray.getJSONObject(i);
                    rowItem.setId(childInfo.getString("id"));
                    rowItem.setName(childInfo.getString("name"));
                    rowListItem.add(rowItem);
                }
                // The adapter is given rowListItem itself, the same list this loop fills.
                classListAdapter classListAdapter =new classListAdapter(TeacherActivity.this,rowListItem);
                recyclerView.setAdapter(classListAdapter);
                classListAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(TeacherActivity.this, "Could not load the classes", Toast.LENGTH_LONG).show();
            }

        }
    }
}
