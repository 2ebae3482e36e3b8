/*
 * Shows a class's weekly timetable as a server page in a WebView. The class comes from a spinner
 * and the weekday from a tab bar. onCreateView reads the teacher id and privilege from the
 * application object, selects today's tab and loads its page, then starts FetchClass to fill the
 * spinner with the teacher's classes. The tab listener and the spinner listener both rebuild the
 * class_time_table.php URL from the shared fields tid, classId and position, so changing either
 * one reloads the page with the other's current value. Page loads and the class fetch share one
 * progress dialog through showProgressDialog and hideProgressDialog.
 */
package com.school.management.school.teacherfragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.school.management.school.R;
import com.school.management.school.UserSessionManager;
import com.school.management.school.model.studetail;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTimeTable extends Fragment {
    String month;
    WebView webView;
    String url;
    String tid;
    String cid;
    String priv;
    /**
     * Tab index of the weekday used as week in the URL, 0 to 5. It is written by the initial
     * selection and by the tab listener, and read by the spinner listener.
     */
    int position;
    Spinner classSpinner;
    /**
     * Id of the class chosen in the spinner; it stays null until the spinner reports a selection.
     */
    String classId;
    /**
     * Shared by WebView page loads and FetchClass, and null whenever no dialog is up.
     */
    ProgressDialog mProgressDialog;
    int day;
    /**
     * Class names shown by the spinner, kept parallel to id: index i of both lists comes from the
     * same JSON object, so one spinner position indexes both.
     */
    List<String> name = new ArrayList<>();
    List<String> id = new ArrayList<>();
    View view;

    public ClassTimeTable() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_class_time_table, container, false);
        classSpinner=(Spinner)view.findViewById(R.id.select_class);

        // The application object holds the logged-in teacher's details; getSid supplies the value
        // sent as sid here and as tid to the class fetch.
        final studetail detail=(studetail)getActivity().getApplicationContext();
        tid=String.valueOf(detail.getSid());
        cid=String.valueOf(detail.getCid());
        priv=String.valueOf(detail.getPriv());
        Calendar c = Calendar.getInstance();
        c.setTime(Calendar.getInstance().getTime());
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        day=c.get(Calendar.DAY_OF_WEEK);
        Log.d("Week days",""+c.get(Calendar.DAY_OF_WEEK));

        webView=(WebView)view.findViewById(R.id.class_time_table_webview);
        WebSettings settings=webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // Every page load, including those from tab and class changes, shows the loading dialog
        // until that page finishes.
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

        // Links the page serves as downloads are handed to the system DownloadManager instead of
        // being shown in the WebView.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                request.setDescription("Download file...");
                // guessFileName derives a name from the URL, the Content-Disposition header and
                // the MIME type. The same name titles the notification and names the file in the
                // public Downloads folder.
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


        TabLayout tab = (TabLayout) view.findViewById(R.id.class_time_table_tab_layout);
        tab.setTabGravity(TabLayout.GRAVITY_FILL);
        tab.setTabMode(TabLayout.MODE_FIXED);


        // Calendar.DAY_OF_WEEK is 1 for Sunday, so Sunday selects the tab at index 5 and loads
        // week=5.
        if(day==1){
            tab.getTabAt(5).select();
            position=5;
            url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"class_time_table.php?sid="+tid+"&cid="+classId+"&week="+position;
            webView.loadUrl(url);
        }
        // Monday (2) to Saturday (7) map to tabs 0 to 5, so for Wednesday, day 4 gives tab 2 and
        // week=2.
        if(day>1){
            tab.getTabAt(day-2).select();
            position=day-2;
            url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"class_time_table.php?sid="+tid+"&cid="+classId+"&week="+position;
            webView.loadUrl(url);
        }
        // The listener is attached only after the initial selection above, so that selection fires
        // no callback and loads its page itself.
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored so that a later class change keeps the weekday that is shown.
                position=tab.getPosition();
                Log.d("position", "" + position);
                url= UserSessionManager.getInstance(getContext()).getBaseUrl()+"class_time_table.php?sid="+tid+"&cid="+classId+"&week="+position;
                webView.loadUrl(url);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        // Runs asynchronously; the spinner has no adapter, and so shows no classes, until
        // onPostExecute sets one.
        new FetchClass().execute();
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Here position is the spinner's own argument, which shadows the field; the
                // weekday field is reached as ClassTimeTable.this.position.
                classId=ClassTimeTable.this.id.get(position);

                url= UserSessionManager.getInstance(getContext()).getBaseUrl()
                        +"class_time_table.php?sid="+tid+"&cid="+classId+"&week="+ClassTimeTable.this.position;
                webView.loadUrl(url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing
            }
        });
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
        // Dismisses a dialog still open when the view goes away, as when the user leaves during a
        // load.
        hideProgressDialog();
        super.onDestroyView();
    }
    /**
     * Fetches the teacher's classes on a background thread, then fills name, id and the spinner on
     * the main thread.
     */
    public class FetchClass extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String link;
            URL url;
            HttpURLConnection con;
            try {
                // The tid and priv values decide which classes the server returns for this
                // teacher.
                link= UserSessionManager.getInstance(getContext()).getBaseUrl()+"get_tec_class.php?tid="+tid+"&priv="+priv;
                url=new URL(link);
                con=(HttpURLConnection)url.openConnection();
                con.setRequestProperty("Content-Type","application/json");
                con.setRequestProperty("Accept","application/json");
                con.setRequestMethod("GET");
                // Sends the request. HttpURLConnection's getInputStream below throws for error
                // statuses such as 404, and the catch turns that into text.
                con.getResponseCode();
                StringBuilder stringBuilder=new StringBuilder();
                InputStream inputStream=new BufferedInputStream(con.getInputStream());
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line=bufferedReader.readLine())!=null){
                    // Each line keeps a trailing newline, which JSONArray treats as whitespace.
                    stringBuilder.append(line).append('\n');
                }
                bufferedReader.close();
                con.disconnect();
                return stringBuilder.toString();


            }catch (Exception e){
                // Failures come back as text instead of being thrown. onPostExecute then cannot
                // parse this as a JSON array, so it logs the error, says so and leaves the spinner
                // without an adapter.
                return new String("Exception: " + e.getMessage());
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();
            Log.d("Response", s.toString());
            // Returns before building an adapter, which would need a context.
            if (getContext() == null) {
                // The fragment was left or recreated while the classes loaded
                return;
            }
            try {
                // Expects an array of objects with string fields name and id. For example,
                // [{"name":"6A","id":"12"}] gives name ["6A"] and id ["12"]. A missing field also
                // raises JSONException.
                JSONArray jsonarray=new JSONArray(s);
                // A view made again, as on Back to this screen, fetches the classes again
                name.clear();
                id.clear();
                for(int i=0;i<jsonarray.length();i++){
                    JSONObject jsonObject=jsonarray.getJSONObject(i);
                    name.add(jsonObject.getString("name"));
                    id.add(jsonObject.getString("id"));
                }
                // The adapter shows the name list filled just above.
                ArrayAdapter<String> classadater=new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,name);
                classadater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                classSpinner.setAdapter(classadater);

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Could not load the classes", Toast.LENGTH_LONG).show();
            }
        }
    }

}
