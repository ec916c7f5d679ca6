package com.calbedor.plugin.carfriend.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.common.user.UserHelper;

/**
 * 悬浮球、会话列表缓存和已删除会话的数据库。
 * cf_float_ball：悬浮球，_id 由 ryId、targetId、targetType 组合而成；
 * cf_conversation_cache：每个用户每种列表一行缓存；
 * cf_delete_用户id：每个用户一张表，记录删除的会话。
 */
public class FastChatMessageDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "fast_chat_message.db";
	private static final int DB_VERSION = 1;

	public FastChatMessageDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists cf_float_ball ("
				+ "_id text primary key, "
				+ "ryid text, "
				+ "chatid text, "
				+ "chatroomid text, "
				+ "chatroomname text, "
				+ "chatroompic text, "
				+ "targetid integer, "
				+ "targettype integer, "
				+ "role integer, "
				+ "sendtime integer, "
				+ "accountid text, "
				+ "pushcontent text, "
				+ "subscription_unread_count integer, "
				+ "subscription_push_state integer, "
				+ "subscription_publish_time text, "
				+ "scheme text)");
		// A save replaces the row of the same user and list type.
		db.execSQL("create table if not exists cf_conversation_cache ("
				+ "userid text, "
				+ "type integer, "
				+ "cache text, "
				+ "extra text, "
				+ "primary key (userid, type))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Every open makes sure the signed-in user's delete table exists.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		changeAccount(db);
	}

	/**
	 * Creates the delete table of the user signed in now, e.g. cf_delete_123 for user 123, if it
	 * is missing. With nobody signed in there is no table to make.
	 */
	public void changeAccount(SQLiteDatabase db) {
		if (null == UserHelper.getUser()) {
			return;
		}
		String tableName = "cf_delete_" + UserHelper.getUser().getUserId();
		db.execSQL("create table if not exists " + tableName + " (ryid text, jsoncontent text)");
	}
}
