/*
 * Lists the user's stored conversations. ChatDataBase supplies the partner ids, and getImage posts
 * them to get_imagelink one at a time. Each reply adds that partner's last message, first chat
 * record and the returned text to three static lists in step with the id list. After the last id
 * it builds My_Chat_Adapter and attaches it. myBlockList separately fills the static blockList
 * from getmy_blacklist. The search box filters through the adapter once it exists, and back
 * navigation depends on the "activity" extra.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatDataBase;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatRegister;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.PersonalChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MyChats extends AppCompatActivity
{
	RecyclerView.LayoutManager layoutManager;
	/**
	 * It is static so other classes can reach it; it stays null until every image request has
	 * answered.
	 */
	public static My_Chat_Adapter adapter;
	public static EditText search;
	AppBarLayout appBarLayout;
	RelativeLayout l2;
	public static TextView noChats;
	ImageView back;
	/**
	 * Index k of myChatsIds, myChatsMessages, myChatsList and images all describe the same
	 * partner.
	 */
	public static List<String> myChatsIds;
	public static List<ChatRegister> myChatsList;
	public static List<String> myChatsMessages;
	public static List<Unread_chats_Register> myUnreadChats;
	public static List<String> blockList;
	public static List<String> images;
	ChatDataBase db;
	UnreadChatDatabase UCdb;
	/**
	 * This is the position of the next id to fetch; getParams and onResponse both read it, so only
	 * one image request may be in flight.
	 */
	int i = 0;
	ProgressDialog progressDialog;
	/** One queue for this screen's requests; they are cancelled and it stops when the screen is destroyed. */
	RequestQueue requestQueue;
	public static Activity activity;
	public static String activityName;
	public static RecyclerView recyclerView;
	private List<ChatRegister> movieList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On Lollipop and later the status and navigation bars are made transparent so the
		// gradient window background shows behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();

			Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
			window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));

			window.setBackgroundDrawable(background);
		}
		setContentView(R.layout.my_chats);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		search = (EditText) findViewById(R.id.search);
		back = (ImageView) findViewById(R.id.back);
		noChats = (TextView) findViewById(R.id.noChats);
		l2 = (RelativeLayout) findViewById(R.id.l2);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		recyclerView.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		String fontPath = "Quicksand-Regular.ttf";
		Typeface tf1 = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);
		search.setTypeface(tf1);
		noChats.setTypeface(tf1);
		myChatsList = new ArrayList<>();
		myChatsIds = new ArrayList<>();
		myChatsMessages = new ArrayList<>();
		myUnreadChats = new ArrayList<>();
		blockList = new ArrayList<>();
		db = new ChatDataBase(this, null, null, 2);
		UCdb = new UnreadChatDatabase(this, null, null, 2);
		// This replaces the empty list created just above with the ids from the database.
		myChatsIds = db.getSpecifiedUsers();

		// With no chats, the empty label shows, search is disabled and l2 hides; no image request
		// is made below.
		if (myChatsIds.size() == 0)
		{
			noChats.setVisibility(View.VISIBLE);
			search.setEnabled(false);
			l2.setVisibility(View.GONE);
		}

		activity = this;
		try
		{
			// Without extras, the exception sets activityName to null, which routes back
			// navigation to ResultActivity.
			Bundle extras = getIntent().getExtras();
			activityName = extras.getString("activity");
		} catch (Exception e)
		{
			activityName = null;
		}

		PersonalChat.chatAdapter = null;
		// The size is only a capacity; the list starts empty and is filled in id order.
		images = new ArrayList<>(myChatsIds.size());
		progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Please Wait...");
		progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled, so it stays until the last image arrives or a request
		// fails.
		progressDialog.setCancelable(false);
		myUnreadChats = UCdb.getAllRegisteredEvent();
		requestQueue = Volley.newRequestQueue(this);
		// This request runs alongside the image requests and touches only blockList.
		myBlockList();
		if (myChatsIds.size() > 0)
		{
			progressDialog.show();
			getImage();
		}

		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
		{
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
			{
				// Alpha falls as the bar collapses: offset 0 gives 1 - 0.2 = 0.8, and half the
				// scroll range gives 1 - 0.7 = 0.3.
				float alpha = (1f - (Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange()) + 0.2f));
				l2.setAlpha(alpha);
			}//End of onOffsetChanged
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			// This sums every dy since the listener was attached, so 0 means the list is back
			// where it started.
			int scrollDy = 0;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				scrollDy += dy;
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				// At rest at the top, the app bar is expanded again.
				if (scrollDy == 0 && newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					appBarLayout.setExpanded(true);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// "HomeActivity" returns home, "none" just closes, and anything else, including
				// null, opens ResultActivity.
				if(activityName != null && activityName.equals("HomeActivity")) {
					Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
					overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
					startActivity(mainIntent);
					finish();
				}
				else if(activityName != null && activityName.equals("none")){
					finish();
				}
				else {
					Intent mainIntent = new Intent(getApplicationContext(), ResultActivity.class);
					overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
					startActivity(mainIntent);
					finish();
				}
			}
		});

		search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The adapter exists only once every image has arrived.
				if (adapter != null)
				{
					adapter.filter(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	public void getImage()
	{

		StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "get_imagelink",
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						Log.e("my chats Response", "" + response);
						// i still points at the id this reply belongs to, because it is advanced
						// only after the three adds.
						myChatsMessages.add(db.getLastMessageOfSpecificUser(myChatsIds.get(i)).getMessage());
						// This assumes at least one stored chat exists for the id.
						myChatsList.add(db.getSpecifiedChats(myChatsIds.get(i)).get(0));
						// The response body is kept as-is as that partner's image link.
						images.add(response);
						i++;
						// Images are fetched one after another; the adapter is built once all have arrived
						if (i < myChatsIds.size())
						{
							// The next request starts only after this reply, which keeps the
							// parallel lists aligned by index.
							getImage();
						}
						else
						{

							adapter = new My_Chat_Adapter(myChatsMessages, myChatsList, MyChats.this, images, myUnreadChats);
							recyclerView.setAdapter(adapter);
							progressDialog.dismiss();
						}
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A failure ends the sequence, so the adapter is never built and searching
						// does nothing.
						error.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
					}
				})
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>();

				// i is read when the request is sent, so it is the id this request's reply will be
				// stored under.
				params.put("_id", myChatsIds.get(i));
				Log.e("my chats param", "" + params);
				return params;
			}
		};

		// The tag lets onDestroy's cancelAll(this) remove pending requests.
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	public void myBlockList()
	{
		StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "getmy_blacklist",
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						Log.e("blocklist Response", "" + response);
						try
						{
							JSONArray jsonArray = new JSONArray(response);
							// This local i shadows the field, so parsing does not disturb
							// getImage's position.
							for (int i = 0; i < jsonArray.length(); i++)
							{
								// A reply that is not a JSON array is logged and adds nothing; a
								// bad entry stops the loop after the earlier ones were added.
								blockList.add(jsonArray.getJSONObject(i).getString("_id"));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						error.printStackTrace();
					}
				})
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>();

				// The user's id comes from the "USER_ID" preferences and is null if never stored.
				params.put("_id", activity.getSharedPreferences("USER_ID", Context.MODE_PRIVATE).getString("id", null));
				Log.e("blocklist param", "" + params);
				return params;
			}
		};

		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A later instance refills the static lists; this one's replies must not reach them.
		requestQueue.cancelAll(this);
		requestQueue.stop();
	}

	@Override
	public void onBackPressed()
	{
		// The routing after the default back handling matches the back button's listener.
		super.onBackPressed();
		if(activityName != null && activityName.equals("HomeActivity")) {
			Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
			overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
			startActivity(mainIntent);
			finish();
		}
		else if(activityName != null && activityName.equals("none")){
			finish();
		}
		else {
			Intent mainIntent = new Intent(getApplicationContext(), ResultActivity.class);
			overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
			startActivity(mainIntent);
			finish();
		}
	}
}
