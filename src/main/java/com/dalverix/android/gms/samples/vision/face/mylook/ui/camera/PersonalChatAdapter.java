/*
 * Backs a chat list in a RecyclerView. It shows each ChatRegister as a row whose layout depends on
 * whether its sender is "my", and a date header above the first message of each distinct date. The
 * constructor and addItem keep dateList index-aligned with chatFlags, and onBindViewHolder reads
 * both at the same position. Rows can be selected for deletion: a long click starts the selection
 * and later clicks toggle rows. Message ids go into deleteList and row positions into
 * deletePositions, while the shared PersonalChat.deleteIcon is shown or hidden. removeItem hands
 * the ids to ChatDataBase, and cancelDeletion clears the selection.
 */
package com.dalverix.android.gms.samples.vision.face.mylook.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalverix.android.gms.samples.vision.face.mylook.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonalChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    Activity activity;
    /**
     * Distinct date strings seen so far, in first-seen order; it only serves the duplicate check
     * when labels are built.
     */
    List<String> date = new ArrayList<>();
    /**
     * One header label per message at the same index as chatFlags: "Today", "Yesterday", the raw
     * date for the first message of a date, or "none" for later messages of that date.
     */
    List<String> dateList = new ArrayList<>();
    List<ChatRegister> chatFlags;
    int deleteFlag=0;
    /**
     * Ids of the messages currently selected for deletion; removeItem passes this list to the
     * database.
     */
    List<String> deleteList = new ArrayList<>();
    /**
     * Positions of the selected rows as decimal strings; onBindViewHolder parses them to redraw
     * checkboxes on recycled rows.
     */
    List<String> deletePositions = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Compares the sender to "my" case-sensitively; any other sender value gets OTHER_MESSAGE.
        return chatFlags.get(position).getSender().equals("my") ? MY_MESSAGE : OTHER_MESSAGE;
    }

    private static final int MY_MESSAGE = 0, OTHER_MESSAGE = 1;

    /**
     * Keeps the caller's list reference, so later addItem calls grow the same list. Builds
     * dateList in one pass: dates A, A, B give date = [A, B] and dateList = [label(A), "none",
     * label(B)].
     */
    public PersonalChatAdapter(Context context, List<ChatRegister> chatFlags, Activity activity) {
        this.chatFlags = chatFlags;
        this.context = context;
        this.activity = activity;
        for (int j = 0; j < chatFlags.size(); j++) {
            int flag = 0;
            // Linear scan over the dates seen so far; flag becomes 1 if this message's date is
            // already present.
            for (int i = 0; i < date.size(); i++) {
                if (date.get(i).equals(chatFlags.get(j).getDate())) {
                    flag = 1;
                }
            }
            if (flag == 0) {
                date.add(chatFlags.get(j).getDate());

/**
 * DATE Recognition
 * */
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
                // Inside this block the local `date` is today's formatted string and hides the
                // list field of the same name. Labels only match when getDate() uses this same
                // month-name, two-digit-day, four-digit-year pattern.
                String date = df.format(c.getTime());
                if (date.equals(chatFlags.get(j).getDate()))
                    dateList.add("Today");
                else {
                    Calendar cal = Calendar.getInstance();
                    // Steps the calendar back one day so the message date can be compared against
                    // yesterday's formatted string.
                    cal.add(Calendar.DATE, -1);
                    String date1 = df.format(cal.getTime());
                    if (date1.equals(chatFlags.get(j).getDate()))
                        dateList.add("Yesterday");
                    else
                        dateList.add(chatFlags.get(j).getDate());
                }
            } else
                dateList.add("none");
        }
    }

    /**
     * Appends the item and then one dateList entry, using the same first-of-date rule as the
     * constructor. The label is fixed when the item is added and is not recomputed at bind time.
     * Growing chatFlags by any other route would leave dateList shorter than the data.
     */
    public void addItem(ChatRegister item) {
        chatFlags.add(item);
        int flag = 0;
        for (int i = 0; i < date.size(); i++) {
            if (date.get(i).equals(item.getDate())) {
                flag = 1;
            }
        }
        if (flag == 0) {
            date.add(item.getDate());
             /*
            * DATE Recognition
            * */
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
            String date = df.format(c.getTime());
            if (date.equals(item.getDate()))
                dateList.add("Today");
            else {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                String date1 = df.format(cal.getTime());
                if (date1.equals(item.getDate()))
                    dateList.add("Yesterday");
                else
                    dateList.add(item.getDate());
            }
        } else
            dateList.add("none");
        // Rebinds every row, not only the new one.
        notifyDataSetChanged();
    }

    /**
     * Deletes the selected ids from the database only; chatFlags, dateList, the selection lists
     * and the shown rows are left as they are.
     */
    public void removeItem() {
        Log.e("inside", "remove");
        final ChatDataBase db = new ChatDataBase(context, null, null, 2);
        db.deleteMessages(deleteList);

    }

    /**
     * Swaps in new empty lists, then rebinds all rows. With deletePositions empty, every row hides
     * its checkbox during binding.
     */
    public void cancelDeletion() {
        Log.e("inside", "cancel");
        deletePositions = new ArrayList<>();
        deleteList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The view type chosen by getItemViewType decides which holder class is built, and
        // onBindViewHolder casts on that same type.
        if (viewType == MY_MESSAGE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.other_message_row, parent, false);
            holder = new MyViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_message_row, parent, false);
            holder = new OtherViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Highest position animated so far; starts at -1 so position 0 animates on first bind.
     */
    private int lastPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.e("date size",dateList.size()+" chat size : "+chatFlags.size());
        if (holder.getItemViewType() == MY_MESSAGE) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            String fontPath = "imprima_regular.ttf";
            // Loads the asset typeface on every bind and applies it to the header, message and
            // time texts.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            myViewHolder.dateText.setTypeface(tf);
            myViewHolder.chat.setTypeface(tf);
            myViewHolder.time.setTypeface(tf);
            // Animates only rows above lastPosition. Scrolling down through 0, 1, 2 animates each
            // row; scrolling back to 1 does nothing, because 1 is not greater than 2.
            setAnimation(holder.itemView, position);
            setAnimation1(holder.itemView, position);
            Log.e("date of chat",""+chatFlags.get(position).getDate());
            Log.e("dateList",""+dateList);
            Log.e("id", "" + chatFlags.get(position).getId());
            // A "none" label hides the header container. Any other label shows it, with
            // Today/Yesterday as words or the raw date string.
            if (dateList.get(position).equals("Today")) {
                myViewHolder.relativeLayout.setVisibility(View.VISIBLE);
                myViewHolder.dateText.setText("Today");
            } else if (dateList.get(position).equals("Yesterday")) {
                myViewHolder.relativeLayout.setVisibility(View.VISIBLE);
                myViewHolder.dateText.setText("Yesterday");
            } else if (dateList.get(position).equals("none"))
                myViewHolder.relativeLayout.setVisibility(View.GONE);
            else {
                Log.e("print", "print");
                myViewHolder.relativeLayout.setVisibility(View.VISIBLE);
                myViewHolder.dateText.setText(dateList.get(position));
            }
            myViewHolder.chat.setText(chatFlags.get(position).getMessage());
            myViewHolder.time.setText(chatFlags.get(position).getTime());
            // Shows the loading drawable until Picasso has the image for this message.
            Picasso.with(context).load(chatFlags.get(position).getImage()).placeholder(R.drawable.loading).into(myViewHolder.image);
            int checkFlag = 0;
            // Recycled holders keep the checkbox visibility of the row they last showed, so it is
            // reset from deletePositions for this position.
            for (int i = 0; i < deletePositions.size(); i++) {
                if (position == Integer.parseInt(deletePositions.get(i)))
                    checkFlag = 1;
            }
            if (checkFlag == 1)
                myViewHolder.checkBox.setVisibility(View.VISIBLE);
            else
                myViewHolder.checkBox.setVisibility(View.GONE);
            // A long click marks an unselected row, records it and shows the delete icon.
            // Returning true consumes the event, so the click listener does not also run.
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("long", "click");
                    if (myViewHolder.checkBox.getVisibility() == View.GONE) {
                        PersonalChat.deleteIcon.setVisibility(View.VISIBLE);
                        myViewHolder.checkBox.setVisibility(View.VISIBLE);
                        deletePositions.add(String.valueOf(position));
                        deleteList.add(chatFlags.get(position).getId());
                        Log.e("deleteList", "" + deleteList);
                        Log.e("positionList", "" + deletePositions);
                    }
                    return true;
                }
            });

            // A click only changes the selection once something is already selected. Then it
            // toggles this row: if rows 2 and 5 are selected, tapping row 2 removes its id and
            // keeps the icon, and tapping row 5 empties the list and hides it.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteList.size() > 0) {
                        if (myViewHolder.checkBox.getVisibility() == View.VISIBLE) {
                            myViewHolder.checkBox.setVisibility(View.GONE);
                            try {
                                // Both arguments are Strings, so List.remove(Object) runs and
                                // drops the first equal element, not an index.
                                deleteList.remove(chatFlags.get(position).getId());
                                deletePositions.remove(String.valueOf(position));
                                Log.e("deleteList", "" + deleteList);
                                Log.e("positionList", "" + deletePositions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            deleteList.add(chatFlags.get(position).getId());
                            deletePositions.add(String.valueOf(position));
                            Log.e("deleteList", "" + deleteList);
                            Log.e("positionList", "" + deletePositions);

                            myViewHolder.checkBox.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With nothing selected, a plain click hides this row's checkbox and the
                        // delete icon; the removals that follow find nothing to drop.
                        myViewHolder.checkBox.setVisibility(View.GONE);
                        PersonalChat.deleteIcon.setVisibility(View.GONE);
                        try {
                            deleteList.remove(chatFlags.get(position).getId());
                            deletePositions.remove(String.valueOf(position));
                            Log.e("deleteList", "" + deleteList);
                            Log.e("positionList", "" + deletePositions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Hides the shared delete icon whenever the last selected id has been removed.
                    if (deleteList.size() < 1) {
                        PersonalChat.deleteIcon.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Binds the other view type with the same steps as the branch above; both branches
            // read the same dateList and selection lists.
            final OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
            Log.e("date of chat",""+chatFlags.get(position).getDate());
            Log.e("dateList",""+dateList);
            Log.e("id", "" + chatFlags.get(position).getId());
            String fontPath = "imprima_regular.ttf";
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            otherViewHolder.dateText.setTypeface(tf);
            otherViewHolder.chat.setTypeface(tf);
            otherViewHolder.time.setTypeface(tf);
            setAnimation(holder.itemView, position);
            setAnimation1(holder.itemView, position);
            if (dateList.get(position).equals("Today")) {
                otherViewHolder.relativeLayout.setVisibility(View.VISIBLE);
                otherViewHolder.dateText.setText("Today");
            } else if (dateList.get(position).equals("Yesterday")) {
                otherViewHolder.relativeLayout.setVisibility(View.VISIBLE);
                otherViewHolder.dateText.setText("Yesterday");
            } else if (dateList.get(position).equals("none"))
                otherViewHolder.relativeLayout.setVisibility(View.GONE);
            else {
                Log.e("print", "print");
                otherViewHolder.relativeLayout.setVisibility(View.VISIBLE);
                otherViewHolder.dateText.setText(dateList.get(position));
            }
            Log.e("position",""+position);
            Log.e("date",""+date);
            otherViewHolder.chat.setText(chatFlags.get(position).getMessage());
            otherViewHolder.time.setText(chatFlags.get(position).getTime());
            Picasso.with(context).load(chatFlags.get(position).getImage()).placeholder(R.drawable.loading).into(otherViewHolder.image);
            // Same checkbox reset as above, needed for recycled rows of this type.
            int checkFlag = 0;
            for (int i = 0; i < deletePositions.size(); i++) {
                if (position == Integer.parseInt(deletePositions.get(i)))
                    checkFlag = 1;
            }
            if (checkFlag == 1)
                otherViewHolder.checkBox.setVisibility(View.VISIBLE);
            else
                otherViewHolder.checkBox.setVisibility(View.GONE);
            // Same long-click selection as above, recording the id before the position.
            otherViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("long", "click");
                    if (otherViewHolder.checkBox.getVisibility() == View.GONE) {
                        PersonalChat.deleteIcon.setVisibility(View.VISIBLE);
                        otherViewHolder.checkBox.setVisibility(View.VISIBLE);
                        deleteList.add(chatFlags.get(position).getId());
                        deletePositions.add(String.valueOf(position));
                        Log.e("deleteList", "" + deleteList);
                        Log.e("positionList", "" + deletePositions);
                    }
                    return true;
                }
            });
            // Same click toggle as above. In the empty-selection case it hides the icon before the
            // checkbox.
            otherViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteList.size() > 0) {
                        if (otherViewHolder.checkBox.getVisibility() == View.VISIBLE) {
                            otherViewHolder.checkBox.setVisibility(View.GONE);
                            try {
                                deleteList.remove(chatFlags.get(position).getId());
                                deletePositions.remove(String.valueOf(position));
                                Log.e("deleteList", "" + deleteList);
                                Log.e("positionList", "" + deletePositions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            deleteList.add(chatFlags.get(position).getId());
                            deletePositions.add(String.valueOf(position));
                            Log.e("deleteList", "" + deleteList);
                            Log.e("positionList", "" + deletePositions);
                            otherViewHolder.checkBox.setVisibility(View.VISIBLE);
                        }
                    } else {
                        PersonalChat.deleteIcon.setVisibility(View.GONE);
                        otherViewHolder.checkBox.setVisibility(View.GONE);
                        try {
                            deleteList.remove(chatFlags.get(position).getId());
                            deletePositions.remove(String.valueOf(position));
                            Log.e("deleteList", "" + deleteList);
                            Log.e("positionList", "" + deletePositions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (deleteList.size() < 1) {
                        PersonalChat.deleteIcon.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of failing when chatFlags is null.
        int count = 0;
        try {
            count = chatFlags.size();
        } catch (NullPointerException e) {
        }
        return count;

    }

    /**
     * Plays a BounceInUp on the row and raises lastPosition to this position, so each position
     * animates once until a higher one has been shown.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(600)
                    .playOn(viewToAnimate);
            lastPosition = position;
        }
    }

    /**
     * Checks the same threshold as setAnimation but leaves lastPosition unchanged. Whether it
     * passes therefore depends on whether setAnimation already ran for this position.
     */
    private void setAnimation1(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom);
            viewToAnimate.startAnimation(animation);
        }
    }

    /**
     * Holds the views of one row; R.id.date is the header container and R.id.Date the header text
     * inside it.
     */
    public class OtherViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView image;
        TextView chat;
        TextView time;
        RelativeLayout relativeLayout;
        TextView dateText;
        ImageView checkBox;

        public OtherViewHolder(View rowView) {
            super(rowView);
            image = (RoundedImageView) rowView.findViewById(R.id.image);
            chat = (TextView) rowView.findViewById(R.id.chat);
            time = (TextView) rowView.findViewById(R.id.time);
            relativeLayout = (RelativeLayout) rowView.findViewById(R.id.date);
            dateText = (TextView) rowView.findViewById(R.id.Date);
            checkBox = (ImageView) rowView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Looks up the same view ids as OtherViewHolder. The separate class only lets onBindViewHolder
     * tell the two view types apart by cast.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView image;
        TextView chat;
        TextView time;
        RelativeLayout relativeLayout;
        TextView dateText;
        ImageView checkBox;

        public MyViewHolder(View rowView) {
            super(rowView);
            image = (RoundedImageView) rowView.findViewById(R.id.image);
            chat = (TextView) rowView.findViewById(R.id.chat);
            time = (TextView) rowView.findViewById(R.id.time);
            relativeLayout = (RelativeLayout) rowView.findViewById(R.id.date);
            dateText = (TextView) rowView.findViewById(R.id.Date);
            checkBox = (ImageView) rowView.findViewById(R.id.checkbox);
        }
    }
}
