package com.dalverix.android.gms.samples.vision.face.mylook;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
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
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response;
            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                response = httpClient.execute(httpPost);
            } else {
                response = httpClient.execute(new HttpGet(url));
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
