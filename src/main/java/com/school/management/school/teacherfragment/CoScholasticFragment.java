/*
 * Opens the co_add_marks.php page for the logged-in teacher in a WebView with JavaScript on. It
 * passes the teacher id and privilege read from the application object, and shows a loading dialog
 * while each page loads.
 */
package com.school.management.school.teacherfragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.school.management.school.R;
import com.school.management.school.UserSessionManager;
import com.school.management.school.model.studetail;

public class CoScholasticFragment extends Fragment {

    String url;
    WebView webView;
    View view;
    public CoScholasticFragment() {
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_co_scholastic, container, false);
        studetail detail=(studetail)getActivity().getApplicationContext();
        int tid=detail.getSid();
        int priv=detail.getPriv();
        webView=(WebView)view.findViewById(R.id.co_scholastic_webview);
        // The tid value comes from getSid and priv from getPriv, both ints, and both are written
        // into the query string as decimal text.
        url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"co_add_marks.php?tid="+tid+"&priv="+priv;
        WebSettings settings=webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // The server page's scripts run only with this set.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            // A page load creates a dialog unless one is already showing, as on a redirect, and
            // onPageFinished dismisses it.
            ProgressDialog prDialog;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (prDialog == null || !prDialog.isShowing()) {
                    prDialog = ProgressDialog.show(getContext(), null, "loading, please wait...");
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                prDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
        // Loaded after the client is set, so the first page also gets the loading dialog.
        webView.loadUrl(url);
        return view;
    }

}
