/*
 * Builds the teacher library page address from the session's base URL and the current user's id
 * and privilege, then loads it into the fragment's WebView. Every onCreateView rebuilds the
 * address and loads the page again.
 */
package com.school.management.school.teacherfragment;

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
 * Shows the library_teacher.php page for this teacher id and priv in a WebView.
 */
public class LibraryFragmentTeacher extends Fragment {

    String url;
    WebView webView;
    View view;
    public LibraryFragmentTeacher() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_library_teacher, container, false);
        getActivity().setTitle("Library");
        // The application object must be a studetail; its sid and priv come from the user chosen
        // at login.
        studetail detail=(studetail)getActivity().getApplicationContext();
        int tid=detail.getSid();
        int priv=detail.getPriv();
        webView=(WebView)view.findViewById(R.id.library_teacher_webview);
        url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"library_teacher.php?tid="+tid+"&priv="+priv;
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps navigation inside this view, so tapped links open in the
        // fragment.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }

}
