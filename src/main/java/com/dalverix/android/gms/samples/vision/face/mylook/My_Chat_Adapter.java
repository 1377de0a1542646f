/*
 * Shows one row per chat in a RecyclerView and handles opening, deleting, blocking and unblocking
 * a chat from that row. Four parallel lists hold the rows on screen: chat records, last messages,
 * picture URLs and partner ids, where index i in each describes the same chat. The constructor
 * copies each of them into a 1-suffixed list that keeps the full set, so filter can rebuild the
 * shown lists from it. Tapping a row opens PersonalChat and finishes the host. A long press opens
 * a popup whose delete path edits the local database and both sets of lists, and whose block path
 * posts to the server and updates MyChats.blockList.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatDataBase;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatRegister;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.PersonalChat;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class My_Chat_Adapter extends RecyclerView.Adapter<My_Chat_Adapter.My_chat_Holder>{

    /**
     * Last-message text per shown row, aligned by index with myChatList, images and myChatIds;
     * each 1-suffixed twin holds the full unfiltered set in the same order.
     */
    List<String> myChatMessages;
    List<String> myChatMessages1;
    List<String> images,images1;
    List<ChatRegister> myChatList;
    List<ChatRegister> myChatList1;
    List<String> myChatIds, myChatIds1;
    /**
     * Host activity, used as the context for fonts, dialogs, image loading and requests, and
     * finished when a chat is opened.
     */
    Activity activity;

    /**
     * Unread counters matched to rows by receiver id when a row is bound; this list is neither
     * filtered nor copied.
     */
    List<Unread_chats_Register> myUnreadChats;

    /**
     * Keeps the passed lists themselves as the shown lists and copies each into its twin, so
     * filter and delete empty and refill the caller's own lists while the copies keep every chat.
     * myChatIds is not a parameter: it refers to MyChats.myChatsIds as it stands now, and
     * myChatIds1 copies it. The message, chat, picture and id lists must share one length and
     * order, since every row reads the same index from each.
     */
    public My_Chat_Adapter(List<String> Message, List<ChatRegister> chatList, Activity activity, List<String> profile_pic, List<Unread_chats_Register> unreadList)
    {
        myChatMessages  = Message;
        myChatList = chatList;
        myChatList1 = new ArrayList<>();
        myChatList1.addAll(myChatList);
        myChatMessages1 = new ArrayList<>();
        myChatMessages1.addAll(myChatMessages);
        this.activity = activity;
        images = profile_pic;
        images1 = new ArrayList<>();
        images1.addAll(images);
        myChatIds = MyChats.myChatsIds;
        myChatIds1 = new ArrayList<>();
        myChatIds1.addAll(myChatIds);
        myUnreadChats = unreadList;
    }

    @Override
    public My_Chat_Adapter.My_chat_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chats_row, parent, false);
        return new My_chat_Holder(layoutView);
    }

    /**
     * Fills a row from index position of each shown list, then sets the click and long-click
     * handlers and the unread badge. The listeners keep this bind-time position and read the lists
     * at that index when they fire.
     */
    @Override
    public void onBindViewHolder(My_chat_Holder holder, final int position) {

        String fontPath = "imprima_regular.ttf";
        // The font is loaded from assets on every bind and applied to the three text views.
        Typeface tf1 = Typeface.createFromAsset(activity.getAssets(), fontPath);
        holder.Name.setTypeface(tf1);
        holder.Message.setTypeface(tf1);
        holder.date.setTypeface(tf1);
        holder.Name.setText(myChatList.get(position).getName());
        holder.Message.setText(myChatMessages.get(position));
        holder.date.setText(myChatList.get(position).getDate());
        // Picasso shows the loading drawable until the picture at this index arrives.
        Picasso.with(activity).load(images.get(position)).placeholder(R.drawable.loading).into(holder.profilePic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partner id and name tell PersonalChat which conversation to open.
                Intent mainIntent = new Intent(activity, PersonalChat.class);
                mainIntent.putExtra("user_id", myChatIds.get(position));
                mainIntent.putExtra("user_name", myChatList.get(position).getName());
                // Maps MyChats.activityName to the tag sent along. HomeActivity gives HomeMyChats,
                // none gives HomeNone, and any other value, including null, gives MyChats. The
                // null checks let an unset name fall through to the last case.
                if (MyChats.activityName != null && MyChats.activityName.equals("HomeActivity"))
                {
                    mainIntent.putExtra("activity", "HomeMyChats");
                }
                else if (MyChats.activityName != null && MyChats.activityName.equals("none"))
                {
                    mainIntent.putExtra("activity", "HomeNone");
                }
                else
                {
                    mainIntent.putExtra("activity", "MyChats");
                }
                activity.startActivity(mainIntent);
                // Finishing the host removes it from the back stack once the chat screen starts.
                activity.finish();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.chat_delete_popup);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                final TextView delete = (TextView) dialog.findViewById(R.id.deleteChat);
                final TextView block = (TextView) dialog.findViewById(R.id.blockChat);

                // Becomes 1 when this row's id is in MyChats.blockList, which relabels the second
                // option as Unblock. It is recomputed on every long press, so a block made in an
                // earlier popup shows up the next time.
                int blockFlag = 0;
                for(int i=0; i < MyChats.blockList.size();i++)
                {
                    if(myChatIds.get(position).equals(MyChats.blockList.get(i)))
                    {
                        block.setText("Unblock");
                        blockFlag = 1;
                    }
                }

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The options popup closes before the confirmation opens, so only one
                        // dialog shows at a time.
                        dialog.dismiss();

                        final Dialog dialog1 = new Dialog(activity);
                        dialog1.setContentView(R.layout.delete_alert);
                        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog1.show();
                        Button yes = (Button) dialog1.findViewById(R.id.yes);
                        Button no = (Button) dialog1.findViewById(R.id.no);
                        TextView del = (TextView) dialog1.findViewById(R.id.deleteText);
                        del.setText("Are you sure you want to delete this chat?");

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Removes the stored data for this partner from the local chat
                                // database before the lists change.
                                ChatDataBase db = new ChatDataBase(activity, null, null, 2);
                                db.deleteSpecificUser(myChatIds.get(position));
                                // The copies that filter() rebuilds from lose the chat too.
                                int copy = myChatIds1.indexOf(myChatIds.get(position));
                                myChatList1.remove(copy);
                                myChatMessages1.remove(copy);
                                images1.remove(copy);
                                myChatIds1.remove(copy);
                                // Shown lists are trimmed at the bound position.
                                // MyChats.myChatsIds is the list myChatIds was set to in the
                                // constructor, so while both still refer to it this also trims the
                                // shown ids.
                                myChatList.remove(position);
                                myChatMessages.remove(position);
                                images.remove(position);
                                MyChats.myChatsIds.remove(position);
                                // Rebinds every row, which gives each row new listeners with
                                // current positions.
                                notifyDataSetChanged();
                                Log.e("chatIds1", "" + myChatIds);
                                // Tests the full copy, not the shown list, so the empty-state view
                                // and the disabled search appear only when no chat remains at all,
                                // not when a filter hides every row.
                                if(myChatIds1.size() == 0)
                                {
                                    MyChats.noChats.setVisibility(View.VISIBLE);
                                    MyChats.search.setEnabled(false);
                                }
                                dialog1.dismiss();
                            }
                        });

                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                    }
                });

                // blockFlag is reassigned in the loop, and an anonymous class may only capture
                // effectively final locals, hence this copy.
                final int finalBlockFlag = blockFlag;
                block.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        // 0 means the partner is not in blockList, so this branch confirms and
                        // sends a block request; the else branch sends an unblock request.
                        if(finalBlockFlag == 0)
                        {
                            final Dialog dialog1 = new Dialog(activity);
                            dialog1.setContentView(R.layout.delete_alert);
                            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog1.show();
                            Button yes = (Button) dialog1.findViewById(R.id.yes);
                            Button no = (Button) dialog1.findViewById(R.id.no);
                            TextView del = (TextView) dialog1.findViewById(R.id.deleteText);
                            del.setText("Are you sure you want to block this person?");

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // A spinner that cannot be cancelled holds the screen until
                                    // Volley calls back.
                                    final ProgressDialog progressDialog = new ProgressDialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setMessage("Please Wait...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    // Posts to LoginActivity.url with the block path. Any
                                    // successful response adds the partner id to MyChats.blockList
                                    // and closes both dialogs; the body is only logged.
                                    StringRequest postData = new StringRequest(Request.Method.POST, LoginActivity.url+"block", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("block Response",""+response);
                                            MyChats.blockList.add(myChatIds.get(position));
                                            progressDialog.dismiss();
                                            dialog1.dismiss();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("sender_id", activity.getSharedPreferences("USER_ID", activity.MODE_PRIVATE).getString("id", null));
                                            params.put("receiver_id", myChatIds.get(position));
                                            Log.e("block param", "" + params);
                                            return params;
                                        }
                                    };
                                    // A new request queue is created for this single request, with
                                    // the host as context.
                                    RequestQueue requestQueue = Volley.newRequestQueue(activity);
                                    requestQueue.add(postData);
                                }
                            });

                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });
                        }

                        else
                        {
                            final Dialog dialog1 = new Dialog(activity);
                            dialog1.setContentView(R.layout.delete_alert);
                            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog1.show();
                            Button yes = (Button) dialog1.findViewById(R.id.yes);
                            Button no = (Button) dialog1.findViewById(R.id.no);
                            TextView del = (TextView) dialog1.findViewById(R.id.deleteText);
                            del.setText("Are you sure you want to unblock this person?");

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    final ProgressDialog progressDialog = new ProgressDialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setMessage("Please Wait...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    StringRequest postData = new StringRequest(Request.Method.POST, LoginActivity.url+"unblock", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("unblock Response",""+response);
                                            // The argument is a String, so List.remove(Object)
                                            // applies and the first equal id is dropped; an absent
                                            // id leaves the list unchanged.
                                            MyChats.blockList.remove(myChatIds.get(position));
                                            progressDialog.dismiss();
                                            dialog1.dismiss();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("sender_id", activity.getSharedPreferences("USER_ID", activity.MODE_PRIVATE).getString("id", null));
                                            params.put("receiver_id", myChatIds.get(position));
                                            Log.e("unblock param", "" + params);
                                            return params;
                                        }
                                    };
                                    RequestQueue requestQueue = Volley.newRequestQueue(activity);
                                    requestQueue.add(postData);
                                }
                            });

                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });
                        }
                    }
                });
                // Consumes the long click, so releasing the press does not also open the chat.
                return true;
            }
        });

        // Hidden first because holders are reused; a recycled row would otherwise keep the badge
        // of the chat it showed before.
        holder.unreadCount.setVisibility(View.GONE);
        // Scans every unread entry for a receiver id equal to this row's id; if several match, the
        // last one's count is shown.
        for(int i=0;i<myUnreadChats.size();i++)
        {
            if(myChatIds.get(position).equals(myUnreadChats.get(i).getReceiver_id()))
            {
                holder.unreadCount.setVisibility(View.VISIBLE);
                holder.unreadCount.setText(String.valueOf(myUnreadChats.get(i).getUnreadMessage()));
            }
        }
    }

    /**
     * Holds a row's views, looked up once when the holder is created so that binding does not
     * search the layout again.
     */
    public static class My_chat_Holder extends RecyclerView.ViewHolder {

        TextView Name, Message,date;
        ImageView profilePic,insideArrow;
        TextView unreadCount;

        public My_chat_Holder(View itemView) {

            super(itemView);
            Name = (TextView)itemView.findViewById(R.id.name);
            Message = (TextView)itemView.findViewById(R.id.message);
            date = (TextView) itemView.findViewById(R.id.date);
            profilePic = (ImageView)itemView.findViewById(R.id.profilePic);
            insideArrow = (ImageView)itemView.findViewById(R.id.insideArrow);
            unreadCount = (TextView)itemView.findViewById(R.id.msgUnread);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the shown chat list, which the other three shown lists must
        // match in length.
        return myChatList.size();
    }


    /**
     * Rebuilds the four shown lists from the full copies, keeping rows whose name contains
     * charText, ignoring case under the default locale. An empty string restores every chat.
     * charText must not be null, since toLowerCase is called on it. Because clearing happens in
     * place, the caller's lists and MyChats.myChatsIds end up holding the filtered view.
     */
    public void filter(String charText) {
        String search_text = charText.toLowerCase(Locale.getDefault());
        Log.e("text", "" + search_text);
        myChatList.clear();
        myChatMessages.clear();
        images.clear();
        myChatIds.clear();
        if (search_text.length() == 0) {
            Log.e("length", "0");
            myChatList.addAll(myChatList1);
            myChatMessages.addAll(myChatMessages1);
            images.addAll(images1);
            myChatIds.addAll(myChatIds1);
        } else {
            Log.e("list", "" + myChatList1);
            for (int i = 0; i < myChatList1.size(); i++) {
                ChatRegister wp = myChatList1.get(i);
                Log.e("name", "" + wp.getName());
                // Matches anywhere in the name. For names Anna, Ben and Joanna, the query ANN
                // keeps copy indexes 0 and 2 in that order. Each kept row takes the same index i
                // from every copy so the lists stay aligned.
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(search_text)) {
                    myChatList.add(wp);
                    myChatMessages.add(myChatMessages1.get(i));
                    images.add(images1.get(i));
                    myChatIds.add(myChatIds1.get(i));
                }
            }
        }
        // Redraws every row, since the filtered set can differ from the old one anywhere.
        notifyDataSetChanged();
    }
}
