/*
 * Shows school events one month at a time in a WebView, with twelve month labels acting as tabs.
 * onCreateView highlights the current month and loads its events.php page; onClick does the same
 * for any label that is tapped. The fields textview and temp carry the selected label's name from
 * one selection to the next, so changeColor can turn the previous label back to black once the new
 * one is white. The teacher id and class id are read once from the application object and reused
 * in every URL. Page loads share one progress dialog, and file links go to the system
 * DownloadManager.
 */
package com.school.management.school.teacherfragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.school.management.school.R;
import com.school.management.school.UserSessionManager;
import com.school.management.school.model.studetail;

import java.util.Calendar;

public class EventTeacher extends Fragment implements View.OnClickListener{


    WebView webView;
    String url;
    String tid;
    String cid;
    ProgressDialog mProgressDialog;
    /**
     * One label per month. A click on any of them reaches onClick, which maps the label's view id
     * to a month number from 1 to 12.
     */
    TextView apr,may,jun,jly,aug,sep,oct,nov,dec,jan,feb,mar;
    /**
     * Name of the highlighted label, such as "aug"; it stays empty until the first selection.
     */
    String textview="";
    /**
     * Holds the previous value of textview only for the moment it is passed to changeColor.
     */
    String temp="";
    String month;
    View view;
    public EventTeacher() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_event_teacher, container, false);
        final studetail detail=(studetail)getActivity().getApplicationContext();
        tid=String.valueOf(detail.getSid());
        // The cid value is fixed here from the application object and is not chosen on this
        // screen.
        cid=String.valueOf(detail.getCid());

        int MonthValue = Calendar.getInstance().get(Calendar.MONTH);
        // Calendar.MONTH counts from 0 for January, so adding one gives 1 to 12. In March, 2
        // becomes 3 and the switch below takes case 3.
        MonthValue=MonthValue+1;

        apr=(TextView)view.findViewById(R.id.apr);
        may=(TextView)view.findViewById(R.id.may);
        jun=(TextView)view.findViewById(R.id.jun);
        jly=(TextView)view.findViewById(R.id.jly);
        aug=(TextView)view.findViewById(R.id.aug);
        sep=(TextView)view.findViewById(R.id.sep);
        oct=(TextView)view.findViewById(R.id.oct);
        nov=(TextView)view.findViewById(R.id.nov);
        dec=(TextView)view.findViewById(R.id.dec);
        jan=(TextView)view.findViewById(R.id.jan);
        feb=(TextView)view.findViewById(R.id.feb);
        mar=(TextView)view.findViewById(R.id.mar);

        webView=(WebView)view.findViewById(R.id.event_teacher_webview);
        WebSettings settings=webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // Each month load shows the dialog until onPageFinished hides it.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
                super.onPageFinished(view, url);
            }
        });
        // Download links on the events page are saved to the public Downloads folder, under a name
        // guessed from the URL, header and MIME type, with a notification when complete.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                request.setDescription("Download file...");
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));

                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getContext(), "Downloading File", //To notify the Client that the file is being downloaded
                        Toast.LENGTH_LONG).show();

            }
        });
        // All twelve labels share this fragment as their listener, and onClick tells them apart by
        // view id.
        apr.setOnClickListener(this);
        may.setOnClickListener(this);
        jun.setOnClickListener(this);
        jly.setOnClickListener(this);
        aug.setOnClickListener(this);
        sep.setOnClickListener(this);
        oct.setOnClickListener(this);
        nov.setOnClickListener(this);
        dec.setOnClickListener(this);
        jan.setOnClickListener(this);
        feb.setOnClickListener(this);
        mar.setOnClickListener(this);
        // Each case repeats the steps of the matching onClick case. On first creation textview is
        // "", so temp is "" and changeColor finds no label to reset.
        switch (MonthValue){
            case 1: jan.setTextColor(Color.WHITE);
                // The old name must be saved before textview changes, because changeColor compares
                // its argument with the new selection.
                temp=textview;
                textview="jan";
                changeColor(temp);
                // Month numbers in the URL run from 1 for January, so this case loads month=1.
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=1";
                webView.loadUrl(url);
                break;
            case 2: feb.setTextColor(Color.WHITE);
                temp=textview;
                textview="feb";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=2";
                webView.loadUrl(url);
                break;
            case 3: mar.setTextColor(Color.WHITE);
                temp=textview;
                textview="mar";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=3";
                webView.loadUrl(url);
                break;
            // Here the URL is built before the colour steps. The two steps do not depend on each
            // other, so the order does not change the result.
            case 4: url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=4";
                apr.setTextColor(Color.WHITE);
                temp=textview;
                textview="apr";
                changeColor(temp);
                webView.loadUrl(url);
                break;
            case 5: may.setTextColor(Color.WHITE);
                temp=textview;
                textview="may";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=5";
                webView.loadUrl(url);
                break;
            case 6: jun.setTextColor(Color.WHITE);
                temp=textview;
                textview="jun";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=6";
                webView.loadUrl(url);
                break;
            case 7: jly.setTextColor(Color.WHITE);
                temp=textview;
                textview="jly";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=7";
                webView.loadUrl(url);
                break;
            case 8: aug.setTextColor(Color.WHITE);
                temp=textview;
                textview="aug";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=8";
                webView.loadUrl(url);
                break;
            case 9: sep.setTextColor(Color.WHITE);
                temp=textview;
                textview="sep";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=9";
                webView.loadUrl(url);
                break;
            case 10: oct.setTextColor(Color.WHITE);
                temp=textview;
                textview="oct";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=10";
                webView.loadUrl(url);
                break;
            case 11: nov.setTextColor(Color.WHITE);
                temp=textview;
                textview="nov";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=11";
                webView.loadUrl(url);
                break;
            case 12: dec.setTextColor(Color.WHITE);
                temp=textview;
                textview="dec";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=12";
                webView.loadUrl(url);
                break;
        }

        return view;
    }
    /**
     * The dialog is built and shown only while the field is null. hideProgressDialog dismisses it
     * and clears the field, so the next load shows a new one.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }

    }

    /**
     * Dismisses the dialog only if it is showing, but resets the field in every case, so the next
     * showProgressDialog builds a new one.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog left open when the view goes away mid-load.
        hideProgressDialog();
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        // Each case turns its label white, moves the old selection name into temp, resets the old
        // label through changeColor, then loads that month. For example, tapping aug while jun is
        // selected gives temp "jun" and textview "aug", turns jun black, and puts month=8 in the
        // URL.
        switch (v.getId()) {
            case R.id.apr:  url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=4";
                apr.setTextColor(Color.WHITE);
                temp=textview;
                textview="apr";
                changeColor(temp);
                webView.loadUrl(url);
                break;
            case R.id.aug:

                aug.setTextColor(Color.WHITE);
                temp=textview;
                textview="aug";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=8";
                webView.loadUrl(url);
                break;
            case R.id.dec:
                dec.setTextColor(Color.WHITE);
                temp=textview;
                textview="dec";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=12";
                webView.loadUrl(url);
                break;
            case R.id.feb: feb.setTextColor(Color.WHITE);
                temp=textview;
                textview="feb";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=2";

                webView.loadUrl(url);
                break;
            case R.id.jan:
                jan.setTextColor(Color.WHITE);
                temp=textview;
                textview="jan";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=1";
                webView.loadUrl(url);
                break;
            case R.id.jly:

                jly.setTextColor(Color.WHITE);
                temp=textview;
                textview="jly";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=7";
                webView.loadUrl(url);
                break;
            case R.id.jun: jun.setTextColor(Color.WHITE);
                temp=textview;
                textview="jun";
                changeColor(temp);

                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=6";
                webView.loadUrl(url);
                break;
            case R.id.mar: mar.setTextColor(Color.WHITE);
                temp=textview;
                textview="mar";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=3";
                webView.loadUrl(url);
                break;
            case R.id.may:
                may.setTextColor(Color.WHITE);
                temp=textview;
                textview="may";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=5";
                webView.loadUrl(url);
                break;
            case R.id.nov:
                nov.setTextColor(Color.WHITE);
                temp=textview;
                textview="nov";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=11";
                webView.loadUrl(url);
                break;
            case R.id.oct:
                oct.setTextColor(Color.WHITE);
                temp=textview;
                textview="oct";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=10";
                webView.loadUrl(url);
                break;
            case R.id.sep:  sep.setTextColor(Color.WHITE);
                temp=textview;
                textview="sep";
                changeColor(temp);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"events.php?sid="+tid+"&cid="+cid+"&month=9";
                webView.loadUrl(url);
                break;
        }

    }

    /**
     * Turns the label named tabName back to black. The names match the field names, including
     * "jly" for July. Any other name, such as the empty start value, matches no case and changes
     * nothing.
     */
    public void changeColor(String tabName){
        // The month that is selected again keeps its highlight
        if (tabName.equals(textview)) {
            return;
        }
        // Only the previous label is touched; every other label keeps its current colour.
        switch (tabName){

            case "jan" : jan.setTextColor(Color.BLACK);
                break;
            case "feb" : feb.setTextColor(Color.BLACK);
                break;
            case "mar" : mar.setTextColor(Color.BLACK);
                break;
            case "apr" : apr.setTextColor(Color.BLACK);
                break;
            case "may" : may.setTextColor(Color.BLACK);
                break;
            case "jun" : jun.setTextColor(Color.BLACK);
                break;
            case "jly" : jly.setTextColor(Color.BLACK);
                break;
            case "aug": aug.setTextColor(Color.BLACK);
                break;
            case "sep": sep.setTextColor(Color.BLACK);
                break;
            case "oct": oct.setTextColor(Color.BLACK);
                break;
            case "nov": nov.setTextColor(Color.BLACK);
                break;
            case "dec": dec.setTextColor(Color.BLACK);
                break;

        }
    }


}
