/*
 * Shows the school directory as a web page. onCreateView reads the student's sid and cid from the
 * application object, builds a directory.php URL on the session's base URL and loads it into the
 * layout's WebView. A WebViewClient opens a loading dialog when each page starts and closes it
 * when the page finishes. A DownloadListener hands any file the page offers to the system
 * DownloadManager. The dialog field is the only state these callbacks share, and onDestroyView
 * closes the dialog along with the view.
 */
package com.school.management.school.fragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.school.management.school.R;
import com.school.management.school.UserSessionManager;
import com.school.management.school.model.studetail;

public class DirectoryFragment extends Fragment {


    WebView webView;
    /**
     * Null whenever no loading dialog is open; showProgressDialog and hideProgressDialog test this
     * so at most one dialog exists at a time.
     */
    ProgressDialog mProgressDialog;

    View view;
    public DirectoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_directory, container, false);
        getActivity().setTitle("Directory");
        // The application object carries the logged-in student's ids; the cast throws
        // ClassCastException if the app's Application class is not studetail.
        studetail user=(studetail)getActivity().getApplicationContext();
        int sid=user.getSid();
        String cid=String.valueOf(user.getCid());

        webView=(WebView) view.findViewById(R.id.directory_webview);



        // Example: with sid 12 and cid 3 the text appended to the base URL is
        // directory.php?sid=12&cid=3.
        String loadUrl = UserSessionManager.getInstance(getContext()).getBaseUrl() + "directory.php?sid=" + sid + "&cid=" + cid;

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient());

        //Show a progress dialog while a page is loading
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted can fire more than once for one load, so showProgressDialog
                // ignores calls while a dialog already exists.
                showProgressDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
                super.onPageFinished(view, url);

            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Download file...");
                // The file name is guessed from the URL, the Content-Disposition header and the
                // MIME type, and the same name is used for the notification title and the file in
                // the public Downloads folder.
                request.setTitle(URLUtil.guessFileName(url,contentDisposition,mimetype));
                request.allowScanningByMediaScanner();
                // The system notification stays visible while downloading and after the download
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url,contentDisposition,mimetype));
                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getContext(), "Downloading File", Toast.LENGTH_LONG).show();
            }
        });

//Load url in webView
        webView.loadUrl(loadUrl);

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
        if(mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Closes a dialog that is still up when the view is torn down before a page load has finished.
     */
    @Override
    public void onDestroyView() {
        hideProgressDialog();
        super.onDestroyView();
    }

}
