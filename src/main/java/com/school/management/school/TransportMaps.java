/*
 * Shows a bus's position on a Google map for the session's sid and cid, refreshed by polling.
 * onCreate starts a Timer that launches a GetLatLog every 5 seconds. Each GetLatLog fetches
 * get_location.php and, on the main thread, parses the reply into latitude and logitute before
 * moving the single bus marker there. The map arrives asynchronously through onMapReady. Updates
 * that come before it only store the coordinates. mCurrLocationMarker is the one marker that both
 * paths replace, and onDestroy stops the polling.
 */
package com.school.management.school;

import android.app.ActionBar;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.school.management.school.model.studetail;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class TransportMaps extends FragmentActivity implements OnMapReadyCallback,LocationListener, GoogleMap.OnMarkerClickListener {

    private GoogleMap mMap;
    Marker mCurrLocationMarker;
    /**
     * sid and cid are sent with every poll; lat and log hold the text pieces of the last reply
     * that split into two.
     */
    String sid,cid,lat,log;
    double latitude,logitute;
    ActionBar actionBar;
    Timer timer;

    /**
     * Used as a flag: 1 until a drawn update has zoomed in, 0 afterwards, so later updates only
     * pan.
     */
    int firstUpdate=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_maps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Initializes the Maps library before bitmap descriptors and the map fragment are used.
        MapsInitializer.initialize(getApplicationContext());

        studetail studetail= (studetail) this.getApplicationContext();
        sid=String.valueOf(studetail.getSid());
        cid=String.valueOf(studetail.getCid());

        // Poll the bus location every 5 seconds, until the screen is destroyed
        timer = new Timer();
        // Each tick runs on the Timer's own thread and starts a new GetLatLog; a delay of 0 sends
        // the first poll at once, possibly before the map is ready.
        timer.schedule( new TimerTask() {
            @Override
            public void run() {
                new GetLatLog().execute(sid,cid);
            }
        },0, 5000);


         // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called on the main thread once the map has loaded.
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops new ticks; a GetLatLog already started still runs to its end.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.bus);
        // latitude and logitute stay 0.0 until a poll response arrives, so this marker starts at
        // 0,0 unless a response came first. It is stored in mCurrLocationMarker, so the next
        // update replaces it.
        LatLng latLng = new LatLng(latitude, logitute);
        MarkerOptions markerOptions =new MarkerOptions().position(latLng).title("Bus Driver").icon(icon);
        mCurrLocationMarker = mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The first drawn poll update zooms again, to 18.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(17));
    }

    private static final Handler handler = new Handler();

    /**
     * Adds a blue Current Location marker at the last polled coordinates; the Location argument is
     * not read and the marker is not stored, so each call adds another one.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(latitude, logitute);
      MarkerOptions markerOptions =  new MarkerOptions().position(latLng).title("Current Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        mMap.addMarker(markerOptions);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    /**
     * Each instance does one GET; all map changes happen in onPostExecute, on the main thread,
     * where mMap and the marker fields are read and set.
     */
    public class GetLatLog extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // params must hold sid then cid, the order the Timer passes them in.
                String sid=params[0];
                String cid=params[1];

                String urlString = UserSessionManager.getInstance(TransportMaps.this).getBaseUrl() + "get_location.php?sid="+sid+"&cid="+cid; // URL to call
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod("GET");

                // The status code is discarded; an error status makes getInputStream() throw,
                // which ends in the catch below.
                urlConnection.getResponseCode();

                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                StringBuilder sb = new StringBuilder();
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                br.close();
                urlConnection.disconnect();
                return sb.toString();
            } catch (Exception e) {
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            Log.d("Lat & Log", response);
            // The body is read as "lat-log", split at the "-" after a digit so that a minus sign
            // stays with its number. Example: "12.97-77.59\n" gives lat "12.97" and log
            // "77.59\n"; parseDouble ignores the trailing newline. "-33.86--70.66" gives
            // "-33.86" and "-70.66".
            String[] split = response.split("(?<=\\d)-");
            try {
                lat = split[0];
                log = split[1];


                latitude = Double.parseDouble(lat);
                logitute = Double.parseDouble(log);
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                // Not a location, e.g. the "Exception: ..." text of a failed request: keep the last one
                return;
            }
            if (mMap == null) {
                // onMapReady places the marker at this location
                return;
            }

            // Removing the previous marker first, including the one placed by onMapReady, keeps
            // exactly one bus marker on the map.
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.remove();
            }

            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.bus);
            LatLng latLng = new LatLng(latitude, logitute);

            MarkerOptions markerOptions =  new MarkerOptions();

            markerOptions.position(latLng);
            markerOptions.title("Bus Location");
            markerOptions.icon(icon);
            mCurrLocationMarker = mMap.addMarker(markerOptions);

            // The camera is centred on the bus on every drawn update.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // zoom in only on the first update
            if(firstUpdate==1) {
                mMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                firstUpdate = 0;
            }
        }

    }

}
