/*
 * Shows one month's school events in a WebView, with twelve month labels acting as tabs.
 * onCreateView reads sid and cid from the application object, highlights the current calendar
 * month and loads events.php for it; onClick does the same for a tapped label. The field textview
 * names the white label and temp the previous one, and changeColor turns the previous label black,
 * so each switch must set textview before calling changeColor. Page loads show a shared loading
 * dialog, and offered files go to the system DownloadManager.
 */
package com.school.management.school.fragment;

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

public class EventsFragment extends Fragment implements View.OnClickListener {


    /**
     * Student and class ids kept as strings, because they are only concatenated into the
     * events.php query.
     */
    String sid;
    String cid;
    String month;
    /**
     * Labels for April through March; each gets this fragment as click listener and turns white
     * while its month is shown.
     */
    TextView apr,may,jun,jly,aug,sep,oct,nov,dec,jan,feb,mar;
    WebView webView;
    /**
     * textview names the label currently shown in white and is empty until the first load; temp
     * holds the previously highlighted name; url is the last events URL built.
     */
    String url,textview="",temp="";
    /**
     * Null whenever no loading dialog is open, which lets showProgressDialog keep at most one on
     * screen.
     */
    ProgressDialog mProgressDialog;
    View view;
    public EventsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_events, container, false);
        // The application object carries the logged-in student's ids; the cast throws
        // ClassCastException if the Application class is not studetail.
        studetail user=(studetail)getActivity().getApplicationContext();
        sid=String.valueOf(user.getSid());
        cid=String.valueOf(user.getCid());
         final  Calendar c = Calendar.getInstance();

        // Calendar.MONTH counts from zero, so adding one gives 1 to 12; in March get returns 2,
        // which becomes 3 and selects case 3 below.
        int mMonth = c.get(Calendar.MONTH);
        mMonth= mMonth+1;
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

      webView=(WebView) view.findViewById(R.id.event_webview);

        WebSettings webSettings = webView.getSettings();
        // UTF-8 is used to decode pages that declare no encoding of their own.
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        //Show a progress dialog while a page is loading
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted can fire more than once for one load, so showProgressDialog
                // ignores calls while a dialog exists.
                showProgressDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closing and forgetting the dialog here lets the next page start, such as a month
                // switch, open a fresh one.
                hideProgressDialog();
                super.onPageFinished(view, url);

            }
        });

        // Files linked from the events page are saved through the system DownloadManager rather
        // than shown in the WebView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Download file...");
                // The file name is guessed from the URL, the Content-Disposition header and the
                // MIME type, and it serves as both notification title and file name in the public
                // Downloads folder.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                // The notification stays visible while downloading and after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                // enqueue starts the transfer in the background and returns at once, so the toast
                // appears before the file has arrived.
                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getContext(), "Downloading File", Toast.LENGTH_LONG).show();
            }
        });


        // All twelve labels share one listener; onClick tells them apart by view id.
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
        // Opens on the current month: each case whitens its label, records its name in textview
        // and loads month=N. Because textview starts empty, changeColor("") on this first pass
        // resets nothing.
        switch (mMonth)
        {

            case 1: jan.setTextColor(Color.WHITE);
                temp=textview;
                textview="jan";
                changeColor(temp);
                // Example: in January with sid 12 and cid 3 the URL ends in
                // events.php?sid=12&cid=3&month=1.
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=1";

                    webView.loadUrl(url);
                break;
            case 2: feb.setTextColor(Color.WHITE);
                temp=textview;
                textview="feb";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=2";

                    webView.loadUrl(url);
                break;
            case 3: mar.setTextColor(Color.WHITE);
                temp=textview;
                textview="mar";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=3";

                    webView.loadUrl(url);
                break;
            // Here the URL is built before the label is highlighted; the order does not matter
            // because the URL does not depend on the label.
            case 4: url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=4";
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
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=5";

                    webView.loadUrl(url);
                break;
            case 6: jun.setTextColor(Color.WHITE);
                temp=textview;
                textview="jun";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=6";

                    webView.loadUrl(url);
                break;
            case 7: jly.setTextColor(Color.WHITE);
                temp=textview;
                textview="jly";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=7";

                    webView.loadUrl(url);
                break;
            case 8: aug.setTextColor(Color.WHITE);
                temp=textview;
                textview="aug";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=8";

                    webView.loadUrl(url);
                break;
            case 9: sep.setTextColor(Color.WHITE);
                temp=textview;
                textview="sep";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=9";

                    webView.loadUrl(url);
                break;
            case 10: oct.setTextColor(Color.WHITE);
                temp=textview;
                textview="oct";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=10";

                    webView.loadUrl(url);
                break;
            case 11: nov.setTextColor(Color.WHITE);
                temp=textview;
                textview="nov";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=11";

                    webView.loadUrl(url);
                break;
            case 12: dec.setTextColor(Color.WHITE);
                temp=textview;
                textview="dec";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=12";

                    webView.loadUrl(url);
                break;
        }

        return view;
    }

    /**
     * Builds and shows an indeterminate dialog only when none exists, so repeated page starts do
     * not stack dialogs.
     */
    private void showProgressDialog()
    {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
    }

    /**
     * dismiss() releases the dialog's window; the field is cleared so the next load shows a new one.
     */
    private void hideProgressDialog()
    {
        // The isShowing check skips a dialog already dismissed; the field is cleared either way.
        if(mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Closes a dialog still open when the view is torn down before a page has finished loading.
     */
    @Override
    public void onDestroyView() {
        hideProgressDialog();
        super.onDestroyView();
    }

    /**
     * Every case follows one pattern: whiten the tapped label, move the old name from textview to
     * temp, store the new name, let changeColor blacken the old label, then load month=N. Example:
     * with apr shown, tapping may leaves may white, turns apr black and loads month=5.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
             case R.id.apr:

                   url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=4";
                    apr.setTextColor(Color.WHITE);
                // Tapping the label already shown reloads the same month; temp and textview then
                // hold the same name, so changeColor returns early and the label stays white.
                temp=textview;
                textview="apr";
                changeColor(temp);
                    webView.loadUrl(url);

                break;
            case R.id.may:
                may.setTextColor(Color.WHITE);
                temp=textview;
                textview="may";

                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=5";

                    webView.loadUrl(url);

                break;
            case R.id.jun:
                jun.setTextColor(Color.WHITE);
                temp=textview;
                textview="jun";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=6";

                    webView.loadUrl(url);

                break;
            case R.id.jly:
                jly.setTextColor(Color.WHITE);
                temp=textview;
                textview="jly";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=7";

                    webView.loadUrl(url);

                break;

            case R.id.aug:
                aug.setTextColor(Color.WHITE);
                temp=textview;
                textview="aug";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=8";

                    webView.loadUrl(url);

                break;
            case R.id.sep:
                sep.setTextColor(Color.WHITE);
                temp=textview;
                textview="sep";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=9";

                    webView.loadUrl(url);

                break;
            case R.id.oct:
                oct.setTextColor(Color.WHITE);
                temp=textview;
                textview="oct";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=10";

                    webView.loadUrl(url);

                break;
            case R.id.nov:
                nov.setTextColor(Color.WHITE);
                temp=textview;
                textview="nov";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=11";

                    webView.loadUrl(url);

                break;
            case R.id.dec:
                dec.setTextColor(Color.WHITE);
                temp=textview;
                textview="dec";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=12";

                    webView.loadUrl(url);

                break;
            // January to March send months 1 to 3, so the query month follows calendar numbering,
            // not the April-first order of the labels.
            case R.id.jan:
                jan.setTextColor(Color.WHITE);
                temp=textview;
                textview="jan";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=1";

                    webView.loadUrl(url);

                break;
            case R.id.feb:
                feb.setTextColor(Color.WHITE);
                temp=textview;
                textview="feb";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=2";
                    webView.loadUrl(url);
                break;
            case R.id.mar:
                mar.setTextColor(Color.WHITE);
                temp=textview;
                textview="mar";
                changeColor(temp);
                url = UserSessionManager.getInstance(getContext()).getBaseUrl() + "events.php?sid=" + sid + "&cid=" + cid + "&month=3";
                    webView.loadUrl(url);
                break;
        }
    }
    /**
     * Sets the label named by tabName back to black, unless it is the one just highlighted again.
     * Names outside the twelve, including the initial empty string, change nothing. A null name
     * would throw NullPointerException.
     */
    public void changeColor(String tabName)
    {
        // The month that is selected again keeps its highlight
        if (tabName.equals(textview)) {
            return;
        }
        // The case strings must match the names assigned to textview in onCreateView and onClick
        // exactly; renaming one in only one place would leave that label white.
        switch(tabName)
        {
            case "apr": apr.setTextColor(Color.BLACK);
                break;
            case "may": may.setTextColor(Color.BLACK);
                break;
            case "jun": jun.setTextColor(Color.BLACK);
                break;
            case "jly": jly.setTextColor(Color.BLACK);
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
            case "jan": jan.setTextColor(Color.BLACK);
                break;
            case "feb": feb.setTextColor(Color.BLACK);
                break;
            case "mar": mar.setTextColor(Color.BLACK);
                break;
        }

    }
}
