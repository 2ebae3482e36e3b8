/*
 * Fetches a URL over HttpURLConnection, reads the whole response body as text and parses it into a
 * JSONObject. The four methods run the same fetch-and-parse steps and differ only in the
 * placeholder object they return when any step fails: an empty "chapter", "video" or "payment"
 * string, or an empty object. Failures such as a malformed URL, a network error, an HTTP error
 * status or a body that is not a JSON object are printed and swallowed, so callers get the
 * placeholder rather than an exception from the fetch.
 */
package com.school.management.school;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Has no fields, so calls never share state and one instance can serve any number of requests.
 */
public class JSONfunctions {
    /**
     * Any failure in the try block is logged and replaced by the fallback object.
     */
    public JSONObject getJSONfromURL1(String URL) throws Exception {

        try {
            URL url = new URL(URL);
            Log.d("URL", URL);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();

            Log.d("Test", "Connected");
            // This is where the request is sent and the response awaited; for an error status such
            // as 404 it throws, so control jumps to the catch and the placeholder is returned.
            InputStream in = httpUrlConnection.getInputStream();
            Log.d("Test1", "Connected");
            BufferedReader in1 = new BufferedReader(new InputStreamReader(in));
            // readLine strips each line terminator and returns null at end of stream, so the loop
            // appends "\n" to keep the body's line structure; for example a body "{\n\"id\":1}" is
            // read as two lines and rebuilt to the same text plus a trailing newline, which the
            // JSON parser ignores.
            String line = in1.readLine();
            StringBuffer response = new StringBuffer();
            while (line != null) {
                response.append(line + "\n");
                line = in1.readLine();
            }
            in1.close();
            httpUrlConnection.disconnect();
            // Parsing throws if the text is not a single JSON object, for example when it starts
            // with '[' or is an HTML error page, which again leads to the placeholder.
            return new JSONObject(new String(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placeholder mapping "chapter" to an empty string, so a caller reading that key after a
        // failure gets "" instead of a missing-key error.
        return new JSONObject("{chapter: \"\"}");
    }

    /**
     * Same fetch and parse as getJSONfromURL1; only the placeholder key differs.
     */
    public JSONObject getJSONfromURL2(String URL) throws Exception {

        try {
            URL url = new URL(URL);
            Log.d("URL", URL);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();

            Log.d("Test", "Connected");
            InputStream in = httpUrlConnection.getInputStream();
            Log.d("Test1", "Connected");
            BufferedReader in1 = new BufferedReader(new InputStreamReader(in));
            String line = in1.readLine();
            StringBuffer response = new StringBuffer();
            while (line != null) {
                response.append(line + "\n");
                line = in1.readLine();
            }
            in1.close();
            httpUrlConnection.disconnect();
            return new JSONObject(new String(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placeholder mapping "video" to an empty string.
        return new JSONObject("{video: \"\"}");
    }

    public JSONObject getJSONfromURL3(String URL) throws Exception {

        try {
            URL url = new URL(URL);
            Log.d("URL", URL);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();

            Log.d("Test", "Connected");
            InputStream in = httpUrlConnection.getInputStream();
            Log.d("Test1", "Connected");
            BufferedReader in1 = new BufferedReader(new InputStreamReader(in));
            String line = in1.readLine();
            StringBuffer response = new StringBuffer();
            while (line != null) {
                response.append(line + "\n");
                line = in1.readLine();
            }
            in1.close();
            httpUrlConnection.disconnect();
            return new JSONObject(new String(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placeholder mapping "payment" to an empty string.
        return new JSONObject("{payment: \"\"}");
    }
    public JSONObject getJSONfromURL4(String URL) throws Exception {

        try {
            URL url = new URL(URL);
            Log.d("URL", URL);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();

            Log.d("Test", "Connected");
            InputStream in = httpUrlConnection.getInputStream();
            Log.d("Test1", "Connected");
            BufferedReader in1 = new BufferedReader(new InputStreamReader(in));
            String line = in1.readLine();
            StringBuffer response = new StringBuffer();
            while (line != null) {
                response.append(line + "\n");
                line = in1.readLine();
            }
            in1.close();
            httpUrlConnection.disconnect();
            return new JSONObject(new String(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placeholder with no keys, so any key lookup on it after a failure finds nothing.
        return new JSONObject("{}");
    }

}
