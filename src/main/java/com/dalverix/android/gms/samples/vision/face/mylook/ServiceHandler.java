package com.dalverix.android.gms.samples.vision.face.mylook;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Blocking HTTP calls for the AsyncTasks: returns the reply's body, or null when the call fails.
 */
public class ServiceHandler {
    public final static int POST = 2;

    /**
     * POST sends params as form fields; any other method is a plain GET of url.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (method == POST) {
                String form = URLEncodedUtils.format(params, "UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
