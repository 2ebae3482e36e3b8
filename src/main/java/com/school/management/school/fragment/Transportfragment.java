/*
 * Builds the transport.php address from the saved school base URL and the logged-in user's ids in
 * the application object, and loads it every time the view is created. The Track Bus button leaves
 * the page and starts a separate activity.
 */
package com.school.management.school.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.school.management.school.R;
import com.school.management.school.TransportMaps;
import com.school.management.school.UserSessionManager;
import com.school.management.school.model.studetail;

/**
 * Shows the transport.php page for the current student's sid and cid in a WebView. Track Bus opens
 * the bus on a map.
 */
public class Transportfragment extends Fragment {

    String url;
    WebView webView;
    View view;
    public Transportfragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_transport, container, false);
        getActivity().setTitle("Transport");
        // The cast needs the application class to be studetail, holding the sid and cid set by
        // UserLogin.openHome.
        studetail user=(studetail)getActivity().getApplicationContext();
        webView=(WebView)view.findViewById(R.id.transport_webview);
        // With sid 6 and cid 3 this gives the base URL followed by transport.php?sid=6&cid=3.
        url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"transport.php?sid="+user.getSid()+"&cid="+user.getCid();
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps links followed from the page inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        Button trackBus=(Button)view.findViewById(R.id.track_bus);
        trackBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so TransportMaps gets nothing from this fragment.
                // It opens above the host activity, which stays beneath it.
                startActivity(new Intent(getActivity(), TransportMaps.class));
            }
        });
        return view;
    }

}
