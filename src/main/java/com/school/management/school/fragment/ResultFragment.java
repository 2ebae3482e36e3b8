/*
 * Builds the result.php address from the saved school base URL and the logged-in user's ids in the
 * application object. It then loads that address into the WebView every time the view is created.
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
 * Shows the result.php page for the current student's sid and cid in a WebView.
 */
public class ResultFragment extends Fragment {

    String url;
    WebView webView;
    View view;
    public ResultFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_result, container, false);
        getActivity().setTitle("Result");
        // The cast needs the application class to be studetail, holding the sid and cid set by
        // UserLogin.openHome.
        studetail user=(studetail)getActivity().getApplicationContext();
        webView=(WebView)view.findViewById(R.id.result_webview);
        // With sid 17 and cid 2 this gives the base URL followed by result.php?sid=17&cid=2.
        url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"result.php?sid="+user.getSid()+"&cid="+user.getCid();
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps links followed from the page inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }

}
