/*
 * Runs chat commands from another component through a content-provider URI rather than through
 * database access. A static UriMatcher maps six path names under one authority to integer command
 * codes. getType is the only method that acts: it passes the matched code, the context and the
 * whole URI to a new RongMessageDisposer and returns that disposer's string as the reply. The
 * insert, delete, update and query methods do nothing and return null or 0.
 */
package com.calbedor.plugin.carfriend.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.disposer.RongMessageDisposer;

/**
 * 融云相关provider类
 */
public class MessageProvider extends ContentProvider {

    /**
     * Every URI registered below is built on this authority, so a caller must use it exactly for
     * any command to match.
     */
    private final static String AUTHORITY = "com.calbedor.plugin.carfriend.data.messages";

    /**
     * 初始化消息内容
     */
    public static final int INIT_MESSAGE_TYPE = 1;
    /**
     * 查询消息
     */
    public static final int QUERY_MESSAGE_TYPE = 2;
    /**
     * 清空聊天内容
     */
    public static final int CLEAR_MESSAGE_CACHE_TYPE = 3;
    /**
     * 注销融云
     */
    public static final int LOGIN_OUT_RONG_YUN_TYPE = 4;
    /**
     * 清空悬浮框会话
     */
    public static final int CLEAR_FLOAT_CHAT_TYPE = 5;
    /**
     * 发送私聊消息。
     */
    public static final int SEND_PRIVATE_MESSAGE = 6;

    /**
     * Built once in the static block and shared by all instances; it is only read after that.
     */
    private static final UriMatcher uriMatcher;

    static {
        // -1 is the code match() returns for an unknown path, so such a URI falls through the
        // switch and keeps the failure text.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI(AUTHORITY, "initmessage", INIT_MESSAGE_TYPE);
        uriMatcher.addURI(AUTHORITY, "querymessage", QUERY_MESSAGE_TYPE);
        uriMatcher.addURI(AUTHORITY, "clearmessagecache", CLEAR_MESSAGE_CACHE_TYPE);
        uriMatcher.addURI(AUTHORITY, "loginoutrongyun", LOGIN_OUT_RONG_YUN_TYPE);
        uriMatcher.addURI(AUTHORITY, "clearfloatchat", CLEAR_FLOAT_CHAT_TYPE);
        uriMatcher.addURI(AUTHORITY, "sendprivatemsg", SEND_PRIVATE_MESSAGE);
    }

    public MessageProvider() {
    }

    @Override
    public boolean onCreate() {
        // No setup is needed because each command creates its own disposer when it runs.
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // Default reply, a failure message asking the caller to check the uri; it is returned for
        // a null uri or an unmatched path.
        String result = "操作失败,请检查传入uri是否合法";

        if (null == uri) {
            return result;
        }

        // The full uri is handed to the disposer, so any parameters it carries are read there, not
        // here.
        switch (uriMatcher.match(uri)) {
            // A new disposer is built for every call, so no disposer state is kept between
            // commands.
            case INIT_MESSAGE_TYPE: {
                LogUtil.e("LEE", "---- INIT_MESSAGE_TYPE");
                result = new RongMessageDisposer().execute(getContext(), INIT_MESSAGE_TYPE, uri);
            }
            // Although this break sits outside the case braces, it still ends the case, so there
            // is no fall-through into the query case.
            break;
            case QUERY_MESSAGE_TYPE: {
                LogUtil.e("LEE", "---- QUERY_MESSAGE_TYPE");
                result = new RongMessageDisposer().execute(getContext(), QUERY_MESSAGE_TYPE, uri);
                break;
            }
            case CLEAR_MESSAGE_CACHE_TYPE: {
                LogUtil.e("LEE", "---- QUERY_MESSAGE_TYPE");
                result = new RongMessageDisposer().execute(getContext(), CLEAR_MESSAGE_CACHE_TYPE, uri);
                break;
            }
            case LOGIN_OUT_RONG_YUN_TYPE: {
                LogUtil.e("LEE", "---- LOGIN_OUT_RONG_YUN_TYPE");
                result = new RongMessageDisposer().execute(getContext(), LOGIN_OUT_RONG_YUN_TYPE, uri);
                break;
            }
            case CLEAR_FLOAT_CHAT_TYPE: {
                result = new RongMessageDisposer().execute(getContext(), CLEAR_FLOAT_CHAT_TYPE, uri);
                break;
            }
            case SEND_PRIVATE_MESSAGE: {
                result = new RongMessageDisposer().execute(getContext(), SEND_PRIVATE_MESSAGE, uri);
                break;
            }
        }
        return result;
    }


    /**
     * Insert, delete, update and query are no-ops; commands can only be run through getType.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
}
