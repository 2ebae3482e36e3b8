package com.school.management.school;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.school.management.school.model.studetail;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a user in to the chosen school. A good login is appended to the saved logins in MyPrefs
 * ("Number", then 1-based sidN/privN) and opens the student's or the teacher's home.
 */
public class UserLogin extends AppCompatActivity {

    EditText username, password;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        setTitle("Login");

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = username.getText().toString().trim();
                String pass = password.getText().toString().trim();
                if (user.length() == 0) {
                    username.setError("Enter username");
                } else if (pass.length() == 0) {
                    password.setError("Enter password");
                } else {
                    new Login().execute(user, pass);
                }
            }
        });
    }

    /**
     * Fills the application object from a user_detail or login answer and opens that user's home:
     * MainActivity for a student (priv 3), TeacherActivity otherwise.
     */
    static void openHome(Activity activity, JSONObject user) throws JSONException {
        studetail detail = (studetail) activity.getApplicationContext();
        detail.setSid(user.getInt("sid"));
        detail.setCid(user.getInt("cid"));
        detail.setPriv(user.getInt("priv"));
        detail.setChat(user.getInt("chat"));
        detail.setName(user.getString("name"));
        detail.setUrl(user.getString("url"));
        activity.startActivity(new Intent(activity, detail.getPriv() == 3 ? MainActivity.class : TeacherActivity.class));
        activity.finish();
    }

    public class Login extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                String url = UserSessionManager.getInstance(UserLogin.this).getBaseUrl() + "login.php?username="
                        + URLEncoder.encode(params[0], "UTF-8") + "&password=" + URLEncoder.encode(params[1], "UTF-8");
                return new JSONfunctions().getJSONfromURL4(url);
            } catch (Exception e) {
                // The server could not be read; onPostExecute says so.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The empty object is JSONfunctions' answer when the server could not be read.
            if (result == null || result.length() == 0) {
                Toast.makeText(UserLogin.this, "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
                return;
            }
            if (result.has("error")) {
                Toast.makeText(UserLogin.this, result.optString("error"), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Append this login as the next 1-based pair, the way logout reads them back.
                SharedPreferences sh = getSharedPreferences(LoadingActivity.MyPREFERENCES, MODE_PRIVATE);
                int number = sh.getInt("Number", 0) + 1;
                sh.edit().putInt("sid" + number, result.getInt("sid"))
                        .putInt("priv" + number, result.getInt("priv"))
                        .putInt("Number", number).commit();
                openHome(UserLogin.this, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
