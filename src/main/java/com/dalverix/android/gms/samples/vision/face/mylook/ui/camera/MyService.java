package com.dalverix.android.gms.samples.vision.face.mylook.ui.camera;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.android.gms.samples.vision.face.mylook.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class MyService extends Service {
    public MyService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("App","called");
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("App","removed");
        // hitting server to remove socket id
        StringRequest postRequest = new StringRequest(Request.Method.POST, LoginActivity.url+"remove_socket_id",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.e("remove socket Response", "" + response);

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.e("Error", "" + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                final SharedPreferences prefs2=getSharedPreferences("USER_ID", MODE_PRIVATE);
                Map<String, String>  params = new HashMap<>();
                params.put("_id",prefs2.getString("id",null));
                Log.e("remove socket Params", "" + params);

                return params;
            }
        };

        Volley.newRequestQueue(getApplicationContext()).add(postRequest);
    }
}
