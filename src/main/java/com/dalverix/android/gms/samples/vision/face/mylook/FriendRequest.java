/*
 * Loads the chat requests for the stored user from the server and lists them. The POST to
 * getmy_requests sends the id saved under "USER_ID". The reply, a JSON array, is split into three
 * parallel lists of ids, names and image values that FriendRequestAdapter receives by index.
 * noChatRequest is a static field, so it always refers to the view of the most recently created
 * FriendRequest screen.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the chat requests sent to the user; FriendRequestAdapter accepts or declines each, and
 * noChatRequest shows once none is left.
 */
public class FriendRequest extends AppCompatActivity {
    /**
     * Static: each onCreate replaces it, and other classes can reach it without an instance.
     */
    public static TextView noChatRequest;
    RecyclerView recyclerView;
    String activityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_request);
        noChatRequest = (TextView) findViewById(R.id.noChatRequest);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Null when the extra is absent; onBackPressed treats null like any value other than
        // "none".
        activityName = getIntent().getStringExtra("activity");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "getmy_requests",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("requests Response", "" + response);
                        // The three lists are filled in step, so index i describes the same
                        // request in each.
                        List<String> names = new ArrayList<>(), ids = new ArrayList<>(), images = new ArrayList<>();
                        try {
                            // A malformed reply, or an entry lacking one of the keys, stops the
                            // loop; entries read before the error stay in the lists.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ids.add(jsonArray.getJSONObject(i).getString("_id"));
                                names.add(jsonArray.getJSONObject(i).getString("name"));
                                images.add(jsonArray.getJSONObject(i).getString("image"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Shown only when nothing was read; the adapter is still set, with empty
                        // lists.
                        if (ids.size() == 0) {
                            noChatRequest.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setAdapter(new FriendRequestAdapter(names, ids, FriendRequest.this, images));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id that was stored under USER_ID at login.
                params.put("_id", getSharedPreferences("USER_ID", Context.MODE_PRIVATE).getString("id", null));
                return params;
            }
        };
        // Each screen builds its own request queue; Volley delivers the reply on the main thread.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Opened from a notification ("activity" is "none") it just closes, else it returns to the
     * results.
     */
    @Override
    public void onBackPressed() {
        // A null activityName also leads back to ResultActivity.
        if (!"none".equals(activityName)) {
            startActivity(new Intent(getApplicationContext(), ResultActivity.class));
        }
        finish();
    }
}
