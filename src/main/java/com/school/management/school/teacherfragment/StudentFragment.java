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
 * Shows the student.php page for this teacher id and priv in a WebView. The class is
 * the one in the arguments ("cid") when a class was tapped, else the teacher's own.
 */
public class StudentFragment extends Fragment {

    String url;
    WebView webView;
    View view;
    public StudentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_student, container, false);
        getActivity().setTitle("Student");
        studetail detail=(studetail)getActivity().getApplicationContext();
        int tid=detail.getSid();
        int priv=detail.getPriv();
        // A class tapped in the class list comes in the arguments; the drawer entry has none.
        String cid=getArguments()!=null ? getArguments().getString("cid") : String.valueOf(detail.getCid());
        webView=(WebView)view.findViewById(R.id.student_webview);
        url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"student.php?tid="+tid+"&priv="+priv+"&cid="+cid;
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }

}
