/*
 * Builds the time_table.php address from the saved school base URL and the logged-in user's ids in
 * the application object. It then loads that address into the WebView every time the view is
 * created.
 */
package com.school.management.school.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.school.management.school.R;
import com.school.management.school.UserSessionManager;
import com.school.management.school.model.studetail;

/**
 * Shows the time_table.php page for the current student's sid and cid in a WebView.
 */
public class TimeTableFragment extends Fragment {

    String url;
    WebView webView;
    View view;
    public TimeTableFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_time_table, container, false);
        getActivity().setTitle("Time Table");
        // The cast needs the application class to be studetail, holding the sid and cid set by
        // UserLogin.openHome.
        studetail user=(studetail)getActivity().getApplicationContext();
        webView=(WebView)view.findViewById(R.id.time_table_webview);
        // With sid 9 and cid 4 this gives the base URL followed by time_table.php?sid=9&cid=4.
        url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"time_table.php?sid="+user.getSid()+"&cid="+user.getCid();
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps links followed from the page inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }

}
