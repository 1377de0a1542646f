package com.dalverix.android.gms.samples.vision.face.mylook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatRegister;

import java.util.ArrayList;
import java.util.List;

public class UnreadChatDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "UnreadChatDatabase.db";
    private static final String TABLE_REGISTER = "unread_chat_register";
    public static final String KEY_ID = "id";
    public static final String KEY_RECEIVER_ID = "receiver_id";
    public static final String KEY_UNREAD_MESSAGES = "unread_messages";
    public final static String CREATE_TABLE = "CREATE TABLE "+TABLE_REGISTER+
            "("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            +KEY_RECEIVER_ID+" TEXT,"
            +KEY_UNREAD_MESSAGES+" INTEGER)";

    public UnreadChatDatabase(Context context, Object name, Object factory, int version) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+TABLE_REGISTER);
        onCreate(sqLiteDatabase);
    }

    public void addregister(Unread_chats_Register registerdata){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RECEIVER_ID, registerdata.getReceiver_id());
        values.put(KEY_UNREAD_MESSAGES, registerdata.getUnreadMessage());
        db.insert(TABLE_REGISTER, null, values);
        db.close();
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    public static String getKeyId() {
        return KEY_ID;
    }

    public static String getTableContacts() {
        return TABLE_REGISTER;
    }

    public static int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    public List<Unread_chats_Register> getAllRegisteredEvent(){
        List<Unread_chats_Register> registerdataList=new ArrayList();
        String selectQuery="SELECT * FROM "+TABLE_REGISTER;
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            do{
                Unread_chats_Register registerdata=new Unread_chats_Register();
                registerdata.setId(cursor.getString(0));
                registerdata.setReceiver_id(cursor.getString(1));
                registerdata.setUnreadMessage(cursor.getInt(2));
                registerdataList.add(registerdata);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return registerdataList;
    }

    public List<Unread_chats_Register> getSpecifiedChats(String receiver_id){
        List<Unread_chats_Register> registerdataList=new ArrayList();
        String selectQuery="SELECT * FROM "+TABLE_REGISTER+
                " WHERE "+KEY_RECEIVER_ID+"=?";
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,new String[]{String.valueOf(receiver_id)});
        if(cursor.moveToFirst()){
            do{
                Unread_chats_Register registerdata=new Unread_chats_Register();
                registerdata.setId(cursor.getString(0));
                registerdata.setReceiver_id(cursor.getString(1));
                registerdata.setUnreadMessage(cursor.getInt(2));
                registerdataList.add(registerdata);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return registerdataList;
    }

    public ChatRegister getLastMessage(){
        ChatRegister registerdata=new ChatRegister();
        String selectQuery="SELECT * FROM "+TABLE_REGISTER+" ORDER BY "+KEY_ID+" DESC LIMIT 1";
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            do{
                registerdata.setId(cursor.getString(0));
                registerdata.setReceiver_id(cursor.getString(1));
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return registerdata;
    }
    public ChatRegister getLastMessageOfSpecificUser(String user_id){
        ChatRegister registerdata=new ChatRegister();
        String selectQuery="SELECT * FROM "+TABLE_REGISTER
                +" WHERE "+KEY_RECEIVER_ID+"=?"
                +" ORDER BY "+KEY_ID+" DESC LIMIT 1";
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,new String[]{String.valueOf(user_id)});
        if(cursor.moveToFirst()){
            do{
                registerdata.setId(cursor.getString(0));
                registerdata.setReceiver_id(cursor.getString(1));
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return registerdata;
    }

    public List<String> getSpecifiedUsers(){
        List<String> registerdataList=new ArrayList();
        String selectQuery="SELECT "+KEY_RECEIVER_ID+" FROM "+TABLE_REGISTER
                +" GROUP BY "+KEY_RECEIVER_ID+
                " ORDER BY "+KEY_ID;
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            do{
                registerdataList.add(cursor.getString(0));
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return registerdataList;
    }


    public void deleteSpecificUser(String user){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_REGISTER, KEY_RECEIVER_ID +"=?", new String[]{String.valueOf(user)});
    }
    public void deleteMessages(List<String> ids){
        SQLiteDatabase db = this.getWritableDatabase();
        for(int i=0;i<ids.size();i++) {
            db.delete(TABLE_REGISTER, KEY_ID + "=?", new String[]{String.valueOf(ids.get(i))});
        }
    }

    public void deleteTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+TABLE_REGISTER);
    }

    public void updateUnreadValue(String receiver_id,int unreadMessage){
        SQLiteDatabase db=this.getWritableDatabase();

        // updating row
        ContentValues values = new ContentValues();
        values.put(KEY_UNREAD_MESSAGES, unreadMessage);
        db.update(TABLE_REGISTER, values, KEY_RECEIVER_ID +" = ?", new String[]{String.valueOf(receiver_id)});
    }
}
