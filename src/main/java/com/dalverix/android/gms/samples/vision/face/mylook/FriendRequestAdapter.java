/*
 * Shows pending friend requests in a RecyclerView and lets the user accept or decline each one
 * from a pop-up dialog. The adapter reads three parallel lists (names, ids, image URLs) that must
 * stay index-aligned. Tapping a row opens the dialog, and choosing an action POSTs the current
 * user's stored id and the row's id to the server. On a "success" reply the same index is removed
 * from all three lists and the list is redrawn. When the last request goes, the screen's
 * empty-state view is shown.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.Friend_Request_Holder> {
    /**
     * Context for Picasso, dialogs, Volley, toasts and SharedPreferences; the dialogs need an
     * Activity rather than a plain Context.
     */
    Activity activity;
    /**
     * Parallel lists: index i in each describes the same request, so every removal has to hit all
     * three at the same index.
     */
    List<String> name, ids, images;

    /**
     * The lists are stored by reference, so removals made here also change the caller's lists.
     */
    public FriendRequestAdapter(List<String> name, List<String> ids, Activity activity, List<String> images) {
        this.name = name;
        this.ids = ids;
        this.activity = activity;
        this.images = images;
    }

    @Override
    public FriendRequestAdapter.Friend_Request_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_request_row, parent, false);
        return new FriendRequestAdapter.Friend_Request_Holder(view);
    }

    @Override
    public void onBindViewHolder(final FriendRequestAdapter.Friend_Request_Holder holder, final int position) {
        // position is captured when the row is bound; the click handlers below use that index, and
        // notifyDataSetChanged makes rows rebind so newly bound listeners get the shifted indices.
        holder.Name.setText(name.get(position));
        // The loading drawable shows until Picasso finishes fetching the image URL at this index.
        Picasso.with(activity)
                .load(images.get(position))
                .placeholder(R.drawable.loading)
                .into(holder.profilePic);
        // A new accept/decline dialog and a new progress dialog are built on every tap of the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.request_accept_alert);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                TextView accept = dialog.findViewById(R.id.accept);
                TextView decline = dialog.findViewById(R.id.decline);
                // Non-cancelable, so the spinner stays up until one of the response or error
                // callbacks dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The choice dialog closes first so only the spinner is visible while the
                        // request is in flight.
                        dialog.dismiss();
                        progressDialog.show();
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url+"accept_request", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("accept Response", "" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String message = jsonObject.getString("message");
                                    // Any reply other than "success" leaves the lists unchanged; a
                                    // reply with no "message" key throws JSONException instead.
                                    if (message.equals("success")) {
                                        // Example: with three requests, accepting position 1
                                        // shrinks every list to two and the old position-2 row
                                        // becomes position 1.
                                        ids.remove(position);
                                        name.remove(position);
                                        images.remove(position);
                                        notifyDataSetChanged();
                                        progressDialog.dismiss();
                                        // The empty-state view lives as a static field on
                                        // FriendRequest and is revealed once no request ids
                                        // remain.
                                        if (ids.size() == 0) {
                                            FriendRequest.noChatRequest.setVisibility(View.VISIBLE);
                                        }
                                        Toast.makeText(activity, "Request accepted", Toast.LENGTH_SHORT).show();
                                    } else {
                                        progressDialog.dismiss();
                                        Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON only closes the spinner, with no toast.
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or HTTP failures keep the row and ask the user to retry.
                                error.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {

                                // Volley calls getParams when it builds the POST body, so
                                // ids.get(position) is read at send time, not when the request was
                                // created.
                                Map<String, String> params = new HashMap<String, String>();
                                // Null if no id was ever saved under "USER_ID"/"id".
                                params.put("sender_id", activity.getSharedPreferences("USER_ID", Activity.MODE_PRIVATE).getString("id", null));
                                params.put("receiver_id", ids.get(position));

                                Log.e("accept param", "" + params);
                                return params;
                            }
                        };
                        // A new request queue is created for each request.
                        Volley.newRequestQueue(activity).add(stringRequest);
                    }
                });
                // Same flow as accept, but it posts to "denied_request" and shows "Request Denied"
                // on success.
                decline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        progressDialog.show();
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url+"denied_request", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("denied Response", "" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String message = jsonObject.getString("message");
                                    if (message.equals("success")) {
                                        ids.remove(position);
                                        name.remove(position);
                                        images.remove(position);
                                        notifyDataSetChanged();
                                        progressDialog.dismiss();
                                        if (ids.size() == 0) {
                                            FriendRequest.noChatRequest.setVisibility(View.VISIBLE);
                                        }
                                        Toast.makeText(activity, "Request Denied", Toast.LENGTH_SHORT).show();
                                    } else {
                                        progressDialog.dismiss();
                                        Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {

                                Map<String, String> params = new HashMap<String, String>();
                                params.put("sender_id", activity.getSharedPreferences("USER_ID", Activity.MODE_PRIVATE).getString("id", null));
                                params.put("receiver_id", ids.get(position));

                                Log.e("denied param", "" + params);
                                return params;
                            }
                        };
                        Volley.newRequestQueue(activity).add(stringRequest);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count comes from the name list, which relies on the three lists having equal length.
        return name.size();
    }

    /**
     * Caches the name and picture views once per inflated row so binding does not repeat the
     * findViewById lookups.
     */
    public static class Friend_Request_Holder extends RecyclerView.ViewHolder {
        TextView Name;
        ImageView profilePic;

        public Friend_Request_Holder(View view) {
            super(view);
            Name = view.findViewById(R.id.name);
            profilePic = view.findViewById(R.id.profilePic);
        }
    }
}
