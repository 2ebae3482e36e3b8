/*
 * Rebuilds the saved-login list each time the screen is created. onCreate turns the count and the
 * 1-based sidN/privN pairs in MyPrefs into query strings. FetchUsers asks the server about each
 * one off the main thread. onPostExecute then installs the answers both as the click data and as
 * the row names. Rows and users keep one order, so a tapped position picks its own JSON object for
 * UserLogin.openHome.
 */
package com.school.management.school;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "User List": one row for each login saved in MyPrefs, named from user_detail.php. A tap opens
 * that user's home; "Add User" logs in one more.
 */
public class StudentList extends AppCompatActivity {

    ListView userList;
    Button addUser;
    List<JSONObject> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        setTitle("User List");

        userList = (ListView) findViewById(R.id.user_list);
        addUser = (Button) findViewById(R.id.add_user);
        addUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so it stays on the back stack beneath the login.
                startActivity(new Intent(StudentList.this, UserLogin.class));
            }
        });
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A missing sid, cid, priv, chat, name or url key makes openHome throw before
                    // any screen starts, so the tap only logs.
                    UserLogin.openHome(StudentList.this, users.get(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        SharedPreferences sh = getSharedPreferences(LoadingActivity.MyPREFERENCES, MODE_PRIVATE);
        // With no saved logins Number is 0, so the array is empty and the task fetches nothing. A
        // missing pair reads as 0, e.g. "sid=0&priv=0".
        int number = sh.getInt("Number", 0);
        String[] logins = new String[number];
        for (int i = 0; i < number; i++) {
            // The keys are 1-based. For Number 2 this builds one string from sid1/priv1 and
            // another from sid2/priv2.
            logins[i] = "sid=" + sh.getInt("sid" + (i + 1), 0) + "&priv=" + sh.getInt("priv" + (i + 1), 0);
        }
        new FetchUsers().execute(logins);
    }

    /**
     * Reads user_detail.php for each saved "sid=..&priv=..". A login the server does not answer
     * for is left out of the list.
     */
    public class FetchUsers extends AsyncTask<String, Void, List<JSONObject>> {

        @Override
        protected List<JSONObject> doInBackground(String... params) {
            List<JSONObject> result = new ArrayList<>();
            String baseUrl = UserSessionManager.getInstance(StudentList.this).getBaseUrl();
            for (String login : params) {
                try {
                    JSONObject user = new JSONfunctions().getJSONfromURL4(baseUrl + "user_detail.php?" + login);
                    // An empty object or an answer with an error key is dropped, so the list can
                    // be shorter than Number.
                    if (user.length() > 0 && !user.has("error")) {
                        result.add(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<JSONObject> result) {
            super.onPostExecute(result);
            // The list is replaced, not appended to, so users and the adapter's names stay matched
            // index for index.
            users = result;
            List<String> names = new ArrayList<>();
            for (JSONObject user : result) {
                // optString gives an empty string when name is absent, so that user still gets a
                // blank row.
                names.add(user.optString("name"));
            }
            userList.setAdapter(new ArrayAdapter<String>(StudentList.this, android.R.layout.simple_list_item_1, names));
        }
    }
}
