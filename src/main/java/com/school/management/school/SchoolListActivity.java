package com.school.management.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the schools from res/values/arrays.xml. The picked one is saved in UserSessionManager and
 * the user goes on to log in.
 */
public class SchoolListActivity extends AppCompatActivity {

    ListView schoolList;
    String[] names, urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        setTitle("Select School");

        // The two arrays are paired by index: names[i] is served from urls[i].
        names = getResources().getStringArray(R.array.school_names);
        urls = getResources().getStringArray(R.array.school_urls);

        schoolList = (ListView) findViewById(R.id.school_list);
        schoolList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserSessionManager.getInstance(SchoolListActivity.this).setSchool(names[position], urls[position]);
                startActivity(new Intent(SchoolListActivity.this, UserLogin.class));
                finish();
            }
        });
    }
}
