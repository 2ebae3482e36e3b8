/*
 * Screen that only inflates activity_time_table; it loads no data and wires no views.
 */
package com.school.management.school;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TimeTableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
    }
}
