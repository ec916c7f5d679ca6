/*
 * Stores car-friend chat state in SQLite through one shared FastChatMessageDbHelper. It keeps
 * three kinds of data: a per-user table of deleted conversations (ryid plus a Gson JSON snapshot),
 * an owner-list cache row in cf_conversation_cache, and cf_float_ball rows keyed by a composite
 * _id built by createFinalKey. init must run before anything else; until the helper exists, each
 * method that touches the database returns early with false, null, an empty result or nothing.
 * deleteConversationSets mirrors the delete table's ryids in memory. All database work is
 * serialized on the class monitor, which the synchronized static methods and the explicit
 * synchronized blocks share.
 */
package com.calbedor.plugin.carfriend.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.CarFriendGroup;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 悬浮球Impl
 */
public class CarFriendListDatabaseImpl {
	/**
	 * Null until the first init call and assigned nowhere else. Every database method tests it
	 * before doing any work.
	 */
	private static FastChatMessageDbHelper fastChatMessageDbHelper = null;

	/**
	 * 车主会话列表
	 */
	public final static int CACHE_TYPE_OWNER_LIST = 1;


	/**
	 * In-memory copy of the ryids in the current user's delete table. initDeleteConversation
	 * refills it, insertDeletedItemDb adds to it, and deleteItemData and deleteItemOnThread remove
	 * from it.
	 */
	private final static Set<String> deleteConversationSets = new HashSet<>();

	/**
	 * The first call builds the helper from the application context, so the static field holds no
	 * short-lived Activity context. Later calls keep that helper and run initTables instead. Both
	 * paths then reload the deleted-ryid set, because getCurrentDeleteTableName reads the current
	 * user on each call. Exceptions are only logged.
	 */
	public synchronized static void init(Context context) {
		try {
			if (null == fastChatMessageDbHelper) {
				fastChatMessageDbHelper = new FastChatMessageDbHelper(context.getApplicationContext());
			} else {
				initTables();
			}

			initDeleteConversation();
			
		} catch (Exception e) {
			LogUtil.e("[CarFriendListDatabaseImpl]", e.getMessage());
		}
	}

	/**
	 * Unlike init, this does nothing once the helper exists, so it never runs initTables or
	 * reloads the deleted set.
	 */
	public static void checkInit(Context context) {
		if (null == fastChatMessageDbHelper) {
			init(context);
		}
	}

	private static void initTables() {
		// doTask takes the class lock and checks the helper again. It returns false when the
		// helper is absent, and true after changeAccount has been given a writable database.
		FloatChatManager.setTaskOnIoThread(new FloatChatManager.FloatChatObserver<Boolean>() {
			@Override
			protected Boolean doTask() {
				synchronized (CarFriendListDatabaseImpl.class) {
					if (null == fastChatMessageDbHelper) {
						return false;
					}

					SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
					fastChatMessageDbHelper.changeAccount(db);
					return true;
				}
			}
		});

	}

	private static void initDeleteConversation() {
		FloatChatManager.setTaskOnIoThread(new FloatChatManager.FloatChatObserver<Set<String>>() {
			@Override
			public Set<String> doTask() {
				synchronized (CarFriendListDatabaseImpl.class) {
					// queryAllDeleteConversationKeys also synchronizes on the class. Java monitors
					// are reentrant, so taking the lock again here does not block.
					Set<String> strings = queryAllDeleteConversationKeys();
					// The set is refilled from the result, so a null or empty result empties it.
					// Reading and refilling share the class lock with the other writers.
					deleteConversationSets.clear();
					if(null != strings) {
						deleteConversationSets.addAll(strings);
					}
					return strings;
				}
			}
		});
	}

	/**
	 * Serializes the group to JSON and inserts it with its ryId into the current user's delete
	 * table. Any failure, including a failed insert, is printed and swallowed.
	 */
	public static void insertDeletedItemDb(String ryId, CarFriendGroup carFriendGroup){
		synchronized (CarFriendListDatabaseImpl.class) {
			try {
				if(null == fastChatMessageDbHelper){
					return;
				}
				String tableName = getCurrentDeleteTableName();
				Gson gson = new Gson();
				String jsonContent = gson.toJson(carFriendGroup);
				String sql = "insert into " + tableName + " (ryid, jsoncontent) values(?, ?)";
				fastChatMessageDbHelper.getWritableDatabase().execSQL(sql, new String[]{ryId, jsonContent});
				// Runs after execSQL, so the set only gains the ryId once the insert has
				// succeeded.
				deleteConversationSets.add(ryId);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns ryids in cursor order. An empty table gives an empty list; a missing helper or a
	 * query failure gives null. The helper is checked before the lock is taken.
	 */
	public static List<String> getAllDeletedCarFriendList(){
		if(null == fastChatMessageDbHelper){
			return null;
		}
		synchronized (CarFriendListDatabaseImpl.class) {
			Cursor cursor = null;
			try {
				String tableName = getCurrentDeleteTableName();
				String sql = "select ryid from " + tableName;
				List<String> carFriendGroup = new ArrayList<>();
				cursor = fastChatMessageDbHelper.getReadableDatabase()
						.rawQuery(sql, null);
				while (cursor.moveToNext()){
					// Column 0 is ryid, because the query selects only that column.
					String ryid = cursor.getString(0);
					carFriendGroup.add(ryid);
				}
				return carFriendGroup;
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Returns null only when the helper is missing. The set is created before the query, so if an
	 * exception is swallowed the caller gets the rows read so far, possibly none.
	 */
	private static Set<String> queryAllDeleteConversationKeys() {
		Set<String> resultSet = null;
		if (null == fastChatMessageDbHelper) {
			return resultSet;
		}

		resultSet = new HashSet<>();
		synchronized (CarFriendListDatabaseImpl.class) {
			Cursor cursor = null;
			try {
				String tableName = getCurrentDeleteTableName();
				String sql = "select ryid  from " + tableName;
				cursor = fastChatMessageDbHelper.getReadableDatabase()
						.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String carFriend = cursor.getString(cursor.getColumnIndex("ryid"));
					resultSet.add(carFriend);
				}
			} catch (Exception e) {
			} finally {
				closeSafety(cursor);
			}
		}
		return resultSet;
	}

	/**
	 * Queries the table rather than deleteConversationSets. The result is true as soon as one
	 * matching row exists; an empty ryId, a missing helper or an exception gives false.
	 */
	public static boolean isExist(String ryId){
		boolean result = false;
		if (TextUtils.isEmpty(ryId)) {
			return result;
		}

		if (null == fastChatMessageDbHelper) {
			return result;
		}

		synchronized (CarFriendListDatabaseImpl.class) {
			Cursor cursor = null;
			try {
				String tableName = getCurrentDeleteTableName();
				String sql = "select ryid  from "
						+ tableName + " where ryid =?";
				cursor = fastChatMessageDbHelper.getReadableDatabase()
						.rawQuery(sql, new String[]{ryId});
				if (cursor.moveToNext()) {
					return true;
				}
			}catch (Exception e){
				e.printStackTrace();
			} finally{
				closeSafety(cursor);
			}
		}
		return result;
	}

	public static CarFriendGroup getCarFriendItem(String ryId){
		CarFriendGroup result = null;
		if (TextUtils.isEmpty(ryId)) {
			return result;
		}

		if (null == fastChatMessageDbHelper) {
			return result;
		}

		synchronized (CarFriendListDatabaseImpl.class) {
			Cursor cursor = null;
			try {
				// Because result starts as an empty CarFriendGroup, a ryId with no row returns
				// that blank object, not null. Only an exception turns the result into null.
				result = new CarFriendGroup();
				String tableName = getCurrentDeleteTableName();
				String sql = "select jsoncontent  from "
						+ tableName + " where ryid =?";
				cursor = fastChatMessageDbHelper.getReadableDatabase()
						.rawQuery(sql, new String[]{ryId});
				Gson gson = new Gson();
				// If several rows share the ryId, each one overwrites result, so the JSON of the
				// last row wins.
				while (cursor.moveToNext()) {
					result = gson.fromJson(cursor.getString(0), CarFriendGroup.class);
				}
			}catch (Exception e){
				e.printStackTrace();
				result = null;
			} finally{
				closeSafety(cursor);
			}
		}
		return result;
	}

	public static void deleteItemOnThread(String ryId) {
		// Schedules work only for ryIds already in the in-memory set. A ryId that was never
		// inserted or loaded is skipped without touching the database.
		if(deleteConversationSets.contains(ryId)) {
			FloatChatManager.setTaskOnSingleThread(new FloatChatManager.FloatChatObserver<Boolean>() {
				@Override
				public Boolean doTask() {
					deleteItemData(ryId);
					return true;
				}

				@Override
				public void onSucceed(Boolean aBoolean) {
					// Repeats the removal that deleteItemData already did. Removing a missing
					// element leaves the set unchanged.
					deleteConversationSets.remove(ryId);
				}
			});
		}
	}

	/**
	 * 删除指定ryId的数据
	 * @param ryId
	 */
	public static boolean deleteItemData(String ryId){
		boolean result = false;
		synchronized (CarFriendListDatabaseImpl.class) {
			try {
				if(TextUtils.isEmpty(ryId)){
					return result;
				}

				if (null == fastChatMessageDbHelper) {
					return result;
				}

				String tableName = getCurrentDeleteTableName();
				SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
				// Deletes every row with this ryid. The result is true only if at least one row
				// was removed.
				int resultCount = db.delete(tableName, "ryid = ?", new String[]{ryId});
				// The set entry is dropped even when no row matched. It is kept only when the
				// delete threw.
				deleteConversationSets.remove(ryId);
				if (resultCount > 0) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Builds a per-user table name; for example, user id 42 gives cf_delete_42. With no logged-in
	 * user it returns "", so the SQL the callers build has no table name and fails inside their
	 * try blocks.
	 */
	private static String getCurrentDeleteTableName(){
		String tableName = "";
		if(null == UserHelper.getUser()) {
			return tableName;
		}

		String currUserId = String.valueOf(UserHelper.getUser().getUserId());

		tableName = "cf_delete_" + currUserId;
		return tableName;
	}


	/**
	 * 查询车主会话列表缓存
	 *
	 * @param userId
	 * @return
	 */
	public synchronized static String[] queryAllOwnerListConversation(String userId) {
		// Returns [cache, extra] from the first matching row. When no row matches, the array is
		// still returned with both elements null. Only SQLException is caught here and mapped to
		// null. SQLite matches column names without regard to case, so userId is the userid column
		// written by saveOwnerListConversation.
		if (null == fastChatMessageDbHelper) {
			return null;
		}

		String[] cache = null;
		SQLiteDatabase db = fastChatMessageDbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select cache, extra from cf_conversation_cache where userId = ? and type = ?",
					new String[]{userId, String.valueOf(CACHE_TYPE_OWNER_LIST)});
			cache = new String[2];
			if(cursor.moveToNext()) {
				cache[0] = cursor.getString(cursor.getColumnIndex("cache"));
				cache[1] = cursor.getString(cursor.getColumnIndex("extra"));
			}
		} catch (SQLException e) {
			cache = null;
		} finally {
			closeSafety(cursor);
		}

		return cache;
	}

	public synchronized static void saveOwnerListConversation(String userId, String newContent) {
		if (null == fastChatMessageDbHelper) {
			return;
		}

		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(newContent)) {
			return;
		}

		try {
			SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("userid", userId);
			cv.put("type", CACHE_TYPE_OWNER_LIST);
			cv.put("cache", newContent);
			// If the table's constraints make this a conflict, REPLACE deletes the old row. Since
			// extra is not in cv, the new row then starts without the order string written by
			// sortOwnerListConversation, so sorting has to run after saving.
			db.insertWithOnConflict("cf_conversation_cache", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the list order in the extra column as ryId=index pairs, each followed by "&". For
	 * example, conversations a then b give "a=0&b=1&". The UPDATE only changes an existing row, so
	 * if no cache row was saved for this user, nothing is written.
	 */
	public synchronized static void sortOwnerListConversation(String userId, List<CarFriendConversation> sortList) {
		if (null == fastChatMessageDbHelper) {
			return;
		}

		if(TextUtils.isEmpty(userId) || null == sortList || sortList.isEmpty()) {
			return;
		}

		try {
			SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
			StringBuilder builder = new StringBuilder();
			int index = 0;
			for (CarFriendConversation con : sortList) {
				builder.append(con.getRyId()).append("=").append(index).append("&");
				index++;
			}

			db.execSQL("update cf_conversation_cache set extra = ? where userid = ? and type = ?",
					new String[]{builder.toString(), userId, String.valueOf(CACHE_TYPE_OWNER_LIST)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 生成ryId, targetId, targetType的组合ryId
	 *
	 * @param ryId
	 * @param targetId
	 * @param targetType
	 * @return
	 */
	public static String createFinalKey(String ryId, String targetId, int targetType) {
		// The int targetType is turned into a String, so both overloads produce the same key for
		// the same values.
		return createFinalKey(ryId, targetId, String.valueOf(targetType));
	}

	/**
	 * 生成ryId, targetId, targetType的组合ryId
	 *
	 * @param ryId
	 * @param targetId
	 * @param targetType
	 * @return
	 */
	public static String createFinalKey(String ryId, String targetId, String targetType) {
		boolean isEmpty = TextUtils.isEmpty(ryId);
		// The literal "null" in any letter case, for example "NULL", is treated like an empty
		// ryId.
		boolean isNull = "null".equalsIgnoreCase(ryId);
		if (isEmpty || isNull) {
			// Normalizing here makes a missing ryId give the same key as createFinalKey("",
			// targetId, targetType), which updateFloatChat looks up first.
			ryId = "";
		}

		CarFriendConversationUriManager.UriParam param = new CarFriendConversationUriManager.UriParam();
		param.setRyId(ryId);
		param.setTargetType(targetType);
		param.setTargetId(targetId);
		return param.toParam();
	}

	/**
	 * 插入一条悬浮球
	 *
	 * @param targetGroup
	 * @return
	 */
	public synchronized static boolean insertFloatChat(CarFriendConversation targetGroup) {
		// The non-administrator delete and the insert run in one transaction, so they commit
		// together or not at all. The method returns true even when CONFLICT_IGNORE skips the
		// insert, because the insert's return value is not checked.
		if (null == targetGroup) {
			return false;
		}

		if (null == fastChatMessageDbHelper) {
			return false;
		}

		boolean result = false;
		SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			String targetId = String.valueOf(targetGroup.getTargetId());
			String targetType = String.valueOf(targetGroup.getTargetType());
			String chatId = targetGroup.getChatId();
			/*--如果是管理员，直接更新。若不是，删除targetId相同的落降-----*/
			if (!CarFriendConversationUriManager.isAdministrator(String.valueOf(targetGroup.getRole()))) {
				// For non-administrator roles, this removes earlier rows with the same targetid,
				// targettype and chatid, whatever their ryid, before the new row is added.
				db.delete("cf_float_ball",
						"targetid = ? and targettype = ? and chatid = ? ",
						new String[]{targetId, targetType, chatId});
			}

			/**----插入悬浮球----------**/
			String ryId = targetGroup.getRyId();
			// The key combines ryId, targetId and targetType. Rows with the same target but a
			// different ryId therefore get different _id values.
			String finalRyId = createFinalKey(ryId, String.valueOf(targetGroup.getTargetId()), targetType);

			ContentValues values = new ContentValues();
			values.put("_id", finalRyId);
			values.put("ryid", ryId);
			values.put("chatid", targetGroup.getChatId());
			values.put("chatroomid", targetGroup.getChatRoomId());
			values.put("chatroomname", targetGroup.getChatRoomName());
			values.put("chatroompic", targetGroup.getChatRoomPic());
			values.put("targetid", targetGroup.getTargetId());
			values.put("targettype", targetGroup.getTargetType());
			values.put("role", targetGroup.getRole());
			values.put("sendtime", targetGroup.obtainLastMessage().getSendTime());
			values.put("accountid", targetGroup.getAccountId());
			values.put("pushcontent", CarFriendConversationUriManager
					.isSubscriptionConversation(targetType) ? targetGroup.getExplain() : "");
			values.put("subscription_unread_count", targetGroup.getSubscriptionUnReadMsgCount());
			values.put("subscription_push_state", targetGroup.getAcceptPushState());
			values.put("subscription_publish_time", targetGroup.getSubscriptionPublishTime());
			values.put("scheme", targetGroup.getScheme());

			// With CONFLICT_IGNORE, a row whose _id already exists keeps its old values. For
			// administrators, who skip the delete above, an existing row is left unchanged.
			db.insertWithOnConflict("cf_float_ball",
					null, values, SQLiteDatabase.CONFLICT_IGNORE);
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 更新一条访客悬浮球
	 *
	 * @param targetGroup
	 * @return
	 */
	public synchronized static boolean updateVisitorFloatChat(CarFriendConversation targetGroup) {
		// The visitor path updates the matching row in place instead of deleting it and inserting
		// it again.
		return updateFloatChat(targetGroup, true);
	}

	/**
	 * <p>
	 * 1、判断targetId和targetType是否相同；
	 * 2、若相同，则更新整个对象；
	 * 3、更新前判断当前的ryId与取到的ryId是否相同，若不相同，则删除掉原来的ryId悬浮球；
	 *
	 * @param targetGroup
	 * @return
	 */
	public static boolean updateFloatChat(CarFriendConversation targetGroup) {
		return updateFloatChat(targetGroup, false);
	}

	/**
	 * 更新悬浮球
	 *
	 * @param targetGroup
	 * @param isVisitor   是否是访客悬浮球更新
	 * @return
	 */
	private synchronized static boolean updateFloatChat(CarFriendConversation targetGroup, boolean isVisitor) {
		// Has two paths. The visitor path updates the row keyed with ryId in place and is true
		// only if a row changed. The other path finds the row keyed without ryId, or failing that
		// the row keyed with ryId, deletes it and inserts a fresh row under the ryId key. If
		// neither row exists, it returns false.
		if (null == targetGroup) {
			return false;
		}

		if (null == fastChatMessageDbHelper) {
			return false;
		}

		boolean result = false;
		String targetId = String.valueOf(targetGroup.getTargetId());
		String targetType = String.valueOf(targetGroup.getTargetType());
		// This is the key of a row inserted while ryId was empty or "null".
		String key = createFinalKey("", targetId, targetType);
		SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			db.beginTransaction();
			//访客悬浮球直接更新
			if (isVisitor) {
				ContentValues values = new ContentValues();
				values.put("ryid", targetGroup.getRyId());
				values.put("chatid", targetGroup.getChatId());
				values.put("chatroomid", targetGroup.getChatRoomId());
				values.put("chatroomname", targetGroup.getChatRoomName());
				values.put("chatroompic", targetGroup.getChatRoomPic());
				values.put("targetid", targetGroup.getTargetId());
				values.put("targettype", targetGroup.getTargetType());
				values.put("role", targetGroup.getRole());
				values.put("accountid", targetGroup.getAccountId());
				values.put("pushcontent", CarFriendConversationUriManager
						.isSubscriptionConversation(targetType) ? targetGroup.getExplain() : "");
				values.put("subscription_unread_count", targetGroup.getSubscriptionUnReadMsgCount());
				values.put("subscription_push_state", targetGroup.getAcceptPushState());
				values.put("subscription_publish_time", targetGroup.getSubscriptionPublishTime());
				values.put("scheme", targetGroup.getScheme());

				String selection = "_id = ?";
				int rowNum = db.updateWithOnConflict("cf_float_ball",
						values, selection, new String[]{createFinalKey(targetGroup.getRyId(), targetId, targetType)}, SQLiteDatabase.CONFLICT_IGNORE);
				// The return below still runs the finally block. Because the transaction was
				// marked successful first, endTransaction commits the update.
				db.setTransactionSuccessful();
				if (rowNum > 0) {
					result = true;
				}
				return result;
			}


			//先查找不带ryId的悬浮球，没有则查找带ryId的悬浮球，都不存在则不更新
			String selection = "_id = ? ";
			// Looks for the row without ryId first, so a row created before the ryId was known is
			// moved to the full key.
			cursor = db.rawQuery("select _id from cf_float_ball where _id = ? ", new String[]{key});
			boolean isExistTarget = false;
			while (cursor.moveToNext()) {
				String idResult = cursor.getString(cursor.getColumnIndex("_id"));
				if (key.equalsIgnoreCase(idResult)) {
					isExistTarget = true;
					break;
				}
			}

			String finalKey = createFinalKey(targetGroup.getRyId(), String.valueOf(targetGroup.getTargetId()), targetGroup.getTargetType());
			if (isExistTarget) {
				// When ryId is empty, key and finalKey are equal, so the same _id is deleted and
				// then inserted again with new values.
				db.delete("cf_float_ball", selection, new String[]{key});
			} else {
				closeSafety(cursor);
				cursor = db.rawQuery("select _id from cf_float_ball where _id = ? ", new String[]{finalKey});
				while (cursor.moveToNext()) {
					String idResult = cursor.getString(cursor.getColumnIndex("_id"));
					if (finalKey.equalsIgnoreCase(idResult)) {
						isExistTarget = true;
						break;
					}
				}

				if (isExistTarget) {
					db.delete("cf_float_ball", selection, new String[]{finalKey});
				} else {
					// Nothing has been written at this point, and the transaction was not marked
					// successful, so endTransaction in finally commits nothing.
					return false;
				}
			}

			ContentValues values = new ContentValues();
			values.put("_id", finalKey);
			values.put("ryid", targetGroup.getRyId());
			values.put("chatid", targetGroup.getChatId());
			values.put("chatroomid", targetGroup.getChatRoomId());
			values.put("chatroomname", targetGroup.getChatRoomName());
			values.put("chatroompic", targetGroup.getChatRoomPic());
			values.put("targetid", targetGroup.getTargetId());
			values.put("targettype", targetGroup.getTargetType());
			values.put("role", targetGroup.getRole());
			// Unlike the visitor update, the rebuilt row also takes its sendtime from the last
			// message.
			values.put("sendtime", targetGroup.obtainLastMessage().getSendTime());
			values.put("accountid", targetGroup.getAccountId());
			values.put("pushcontent", CarFriendConversationUriManager
					.isSubscriptionConversation(targetType) ? targetGroup.getExplain() : "");
			values.put("subscription_unread_count", targetGroup.getSubscriptionUnReadMsgCount());
			values.put("subscription_push_state", targetGroup.getAcceptPushState());
			values.put("subscription_publish_time", targetGroup.getSubscriptionPublishTime());
			values.put("scheme", targetGroup.getScheme());

			db.insertWithOnConflict("cf_float_ball",
					null, values, SQLiteDatabase.CONFLICT_IGNORE);
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			closeSafety(cursor);
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 根据ryId删除悬浮球
	 *
	 * @param ryId
	 * @return
	 */
	public synchronized static boolean deleteFloatChatByRyId(String ryId) {
		// Removes every float row with this ryid, whatever its target. The result is true if at
		// least one row was removed.
		boolean result = false;
		if (null == fastChatMessageDbHelper) {
			return result;
		}

		if (TextUtils.isEmpty(ryId)) {
			return result;
		}

		try {
			SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
			int rowNum = db.delete("cf_float_ball",
					"ryid = ?", new String[]{ryId});
			if (rowNum > 0) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * 更新头像
	 *
	 * @param targetGroup
	 * @return
	 */
	public synchronized static boolean updateFloatChatIcon(CarFriendConversation targetGroup) {
		// Only chatroompic changes. The result is true whenever no exception occurs, even if no
		// row had the computed _id, because the update count is not checked.
		if (null == targetGroup) {
			return false;
		}

		if (null == fastChatMessageDbHelper) {
			return false;
		}

		boolean result = false;
		try {
			String ryId = targetGroup.getRyId();
			SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
			ryId = createFinalKey(ryId, String.valueOf(targetGroup.getTargetId()), targetGroup.getTargetType());
			ContentValues values = new ContentValues();
			values.put("chatroompic", targetGroup.getChatRoomPic());
			String selection = "_id = ?";
			db.updateWithOnConflict("cf_float_ball", values, selection,
					new String[]{ryId}, SQLiteDatabase.CONFLICT_REPLACE);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 处理合并相同不同targetId的落降
	 *
	 * @param targetGroup
	 * @param differentTargetIds
	 * @return
	 */
	public synchronized static boolean handleMergeSeriesFloatChat(CarFriendConversation targetGroup,
																  Set<String> differentTargetIds) {
		// In one transaction, this deletes the rows keyed by the same ryId and target type but
		// each listed other targetId, then inserts the row for the current targetId. An empty set
		// returns false before anything is written. The inserted row has no sendtime value.
		boolean result = false;
		if (null == fastChatMessageDbHelper) {
			return result;
		}

		if (null == differentTargetIds || differentTargetIds.isEmpty()) {
			return result;
		}

		if (null == targetGroup) {
			return result;
		}

		String ryId = targetGroup.getRyId();
		SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			/**---1、删除不同targetId的落降----**/
			for (String targetId : differentTargetIds) {
				String id = createFinalKey(ryId, targetId, targetGroup.getTargetType());
				String selection = "_id = ? ";
				db.delete("cf_float_ball", selection, new String[]{id});
			}

			/**---2、插入当前targetId的落降----**/
			ContentValues values = new ContentValues();
			values.put("_id", createFinalKey(ryId, String.valueOf(targetGroup.getTargetId()), targetGroup.getTargetType()));
			values.put("ryid", ryId);
			values.put("chatid", targetGroup.getChatId());
			values.put("chatroomid", targetGroup.getChatRoomId());
			values.put("chatroomname", targetGroup.getChatRoomName());
			values.put("chatroompic", targetGroup.getChatRoomPic());
			values.put("targetid", targetGroup.getTargetId());
			values.put("targettype", targetGroup.getTargetType());
			values.put("role", targetGroup.getRole());
			values.put("accountid", targetGroup.getAccountId());
			values.put("pushcontent", CarFriendConversationUriManager
					.isSubscriptionConversation(String.valueOf(targetGroup.getTargetType())) ? targetGroup.getExplain() : "");
			values.put("subscription_unread_count", targetGroup.getSubscriptionUnReadMsgCount());
			values.put("subscription_push_state", targetGroup.getAcceptPushState());
			values.put("subscription_publish_time", targetGroup.getSubscriptionPublishTime());
			values.put("scheme", targetGroup.getScheme());

			db.insertWithOnConflict("cf_float_ball",
					null, values, SQLiteDatabase.CONFLICT_IGNORE);
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 判断这个ryId下，targetId不同的合并悬浮球是否存在
	 *
	 * @param ryId
	 * @param curTargetId
	 * @param targetType
	 * @return
	 */
	public synchronized static boolean isExistMergeSeriesFloatChat(String ryId, String curTargetId, int targetType) {
		// result is always true and is only returned from inside the loop.
		boolean result = true;
		if (null == fastChatMessageDbHelper) {
			return false;
		}

		if (TextUtils.isEmpty(ryId)) {
			return false;
		}

		Cursor cursor = null;
		try {
			SQLiteDatabase db = fastChatMessageDbHelper.getReadableDatabase();
			cursor = db.rawQuery("select targetid from cf_float_ball where ryid = ? and targettype = ? ",
					new String[]{ryId, String.valueOf(targetType)});
			// Returns true at the first row whose targetid differs from curTargetId, ignoring
			// case. For example, rows 5 and 7 with curTargetId "5" give true at row 7; a single
			// row 5 gives false. No rows or an exception also give false.
			while (cursor.moveToNext()) {
				String targetId = cursor.getString(cursor.getColumnIndex("targetid"));
				//targetId与curTargetId不同，说明存在需要合并的悬浮球
				if (!targetId.equalsIgnoreCase(curTargetId)) {
					return result;
				}
			}
		} catch (Exception e) {

		} finally {
			closeSafety(cursor);
		}
		return false;
	}

	/**
	 * 根据ryId查询对应的悬浮球
	 *
	 * @param ryId
	 * @return
	 */
	public synchronized static CarFriendConversation queryFloatChatByRyId(String ryId) {
		// The query has no ORDER BY, so the row returned first is whichever SQLite yields first.
		// The sendtime column is never read here.
		if (TextUtils.isEmpty(ryId)) {
			return null;
		}

		if (null == fastChatMessageDbHelper) {
			return null;
		}

		CarFriendConversation targetGroup = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = fastChatMessageDbHelper.getReadableDatabase();
			String sql = "select * from cf_float_ball where ryid = ?";
			cursor = db.rawQuery(sql, new String[]{ryId});
			while (cursor.moveToNext()) {
				targetGroup = new CarFriendConversation();
				targetGroup.setRyId(cursor.getString(cursor.getColumnIndex("ryid")));
				targetGroup.setChatId(cursor.getString(cursor.getColumnIndex("chatid")));
				targetGroup.setChatRoomId(cursor.getString(cursor.getColumnIndex("chatroomid")));
				targetGroup.setChatRoomName(cursor.getString(cursor.getColumnIndex("chatroomname")));
				targetGroup.setChatRoomPic(cursor.getString(cursor.getColumnIndex("chatroompic")));
				targetGroup.setTargetId(cursor.getInt(cursor.getColumnIndex("targetid")));
				targetGroup.setTargetType(cursor.getInt(cursor.getColumnIndex("targettype")));
				targetGroup.setRole(cursor.getInt(cursor.getColumnIndex("role")));

				targetGroup.setAccountId(cursor.getString(cursor.getColumnIndex("accountid")));
				targetGroup.setSubscriptionUnReadMsgCount(cursor.getInt(cursor.getColumnIndex("subscription_unread_count")));
				targetGroup.setAcceptPushState(cursor.getInt(cursor.getColumnIndex("subscription_push_state")));
				targetGroup.setSubscriptionPublishTime(cursor.getString(cursor.getColumnIndex("subscription_publish_time")));
				if (CarFriendConversationUriManager.isSubscriptionConversation(String.valueOf(targetGroup.getTargetType()))) {
					targetGroup.obtainLastMessage().setContent(cursor.getString(cursor.getColumnIndex("pushcontent")));
					//重新设置时间
					try {
						// For subscription conversations, the send time is rebuilt from
						// subscription_publish_time parsed as a long. If parsing fails, the error
						// is printed and the send time is left as it was.
						targetGroup.obtainLastMessage().setSendTime(Long.valueOf(targetGroup.getSubscriptionPublishTime()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				targetGroup.setScheme(cursor.getString(cursor.getColumnIndex("scheme")));
				return targetGroup;
			}
		} catch (Exception e) {
			targetGroup = null;
		} finally {
			closeSafety(cursor);
		}
		return targetGroup;
	}

	/**
	 * 删除某条悬浮球
	 *
	 * @param id
	 */
	public synchronized static boolean removeFloatChat(String id) {
		// Expects the composite _id, such as a createFinalKey result or a key from
		// queryAllFloatChatIds.
		boolean result = false;
		if (null == fastChatMessageDbHelper) {
			return result;
		}

		try {
			SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
			int rowNum = db.delete("cf_float_ball",
					"_id = ?", new String[]{id});
			if (rowNum > 0) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * 删除所有悬浮球
	 */
	public synchronized static boolean removeAllFloatChat() {
		boolean result = false;
		if (null == fastChatMessageDbHelper) {
			return result;
		}

		try {
			SQLiteDatabase db = fastChatMessageDbHelper.getWritableDatabase();
			// An empty where clause makes SQLiteDatabase delete every row. The result is true even
			// if the table was already empty.
			db.delete("cf_float_ball", "", null);
			result = true;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * 查询所有悬浮球id及对应的scheme
	 *
	 * @return
	 */
	public synchronized static Map<String, String> queryAllFloatChatIds() {
		// Maps each _id to its scheme. An empty table gives an empty map; a missing helper or a
		// query failure gives null.
		if (null == fastChatMessageDbHelper) {
			return null;
		}

		Map<String, String> resultSet = null;
		Cursor cursor = null;
		try {
			resultSet = new HashMap<String, String>();
			String sql = "select _id, scheme from cf_float_ball ";
			cursor = fastChatMessageDbHelper.getReadableDatabase()
					.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				resultSet.put(cursor.getString(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("scheme")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultSet = null;
		} finally {
			closeSafety(cursor);
		}
		return resultSet;
	}

	/**
	 * Returns the scheme of the first row with this targetid and targettype. The result is "" when
	 * no row matches, and null when the helper is missing or the query fails, so callers can tell
	 * the two cases apart.
	 */
	public synchronized static String queryFloatChatId(String id, String type) {
		if (null == fastChatMessageDbHelper) {
			return null;
		}

		Cursor cursor = null;
		try {
			String sql = "select scheme from cf_float_ball where targetid = ? and targettype = ? ";
			cursor = fastChatMessageDbHelper.getReadableDatabase()
					.rawQuery(sql, new String[]{id, type});
			while (cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("scheme"));
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSafety(cursor);
		}

		return null;
	}


	/**
	 * 获取所有的悬浮球
	 *
	 * @return
	 */
	public synchronized static List<CarFriendConversation> queryAllFloatChats() {
		// Never returns null: a missing helper gives an empty list. If an exception occurs partway
		// through, the rows built so far are kept.
		List<CarFriendConversation> targetGroupList = new ArrayList<>();
		if (null == fastChatMessageDbHelper) {
			return targetGroupList;
		}

		Cursor cursor = null;
		try {
			// Rows come back with the newest sendtime first. For subscription rows, the send time
			// is then replaced from subscription_publish_time below.
			String sql = "select * from cf_float_ball order by sendtime desc ";
			cursor = fastChatMessageDbHelper.getReadableDatabase()
					.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				CarFriendConversation targetGroup = new CarFriendConversation();
				targetGroup.setRyId(cursor.getString(cursor.getColumnIndex("ryid")));
				targetGroup.setChatId(cursor.getString(cursor.getColumnIndex("chatid")));
				targetGroup.setChatRoomId(cursor.getString(cursor.getColumnIndex("chatroomid")));
				targetGroup.setChatRoomName(cursor.getString(cursor.getColumnIndex("chatroomname")));
				targetGroup.setChatRoomPic(cursor.getString(cursor.getColumnIndex("chatroompic")));
				targetGroup.setTargetId(cursor.getInt(cursor.getColumnIndex("targetid")));
				targetGroup.setTargetType(cursor.getInt(cursor.getColumnIndex("targettype")));
				targetGroup.setRole(cursor.getInt(cursor.getColumnIndex("role")));

				targetGroup.setAccountId(cursor.getString(cursor.getColumnIndex("accountid")));
				targetGroup.setSubscriptionUnReadMsgCount(cursor.getInt(cursor.getColumnIndex("subscription_unread_count")));
				targetGroup.setAcceptPushState(cursor.getInt(cursor.getColumnIndex("subscription_push_state")));
				targetGroup.setSubscriptionPublishTime(cursor.getString(cursor.getColumnIndex("subscription_publish_time")));
				targetGroup.setScheme(cursor.getString(cursor.getColumnIndex("scheme")));
				if (CarFriendConversationUriManager.isSubscriptionConversation(String.valueOf(targetGroup.getTargetType()))) {
					targetGroup.obtainLastMessage().setContent(cursor.getString(cursor.getColumnIndex("pushcontent")));
					//重新设置时间
					try {
						targetGroup.obtainLastMessage().setSendTime(Long.valueOf(targetGroup.getSubscriptionPublishTime()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				targetGroupList.add(targetGroup);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSafety(cursor);
		}
		return targetGroupList;
	}


	/**
	 * Accepts null or already-closed cursors, which lets finally blocks call it whether or not the
	 * query ran.
	 */
	private static void closeSafety(Cursor cursor) {
		if(null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
	}

}
