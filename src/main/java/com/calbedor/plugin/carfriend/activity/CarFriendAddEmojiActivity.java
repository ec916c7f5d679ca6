/*
 * Manages the user's own collection of emoji images. It shows them in a grid that ends with an add
 * tile, lets the user pick a gallery image, sends it to a crop screen and stores the cropped file,
 * and in edit mode lets the user select and delete entries. All data lives in one JSON document in
 * shared preferences, which Gson parses into mEmojiData. The user collection is the first tab
 * whose type is 2, and mUserCollectEmoji points into that tree, so its edits appear when the whole
 * tree is serialized again. initData rebuilds the grid from preferences on every resume, while
 * adding an emoji and onStop write the tree back, so a change must be committed before the next
 * resume or that rebuild discards it.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.AddEmojiSelectImagesAdapter;
import com.calbedor.plugin.carfriend.bean.AddEmojiImageBean;
import com.calbedor.plugin.carfriend.bean.CarFriendAHEmojiDataBean;
import com.calbedor.plugin.carfriend.utils.DialogUtils;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;
import com.calbedor.plugin.carfriend.view.AddEmojiPhotoUpDrawer;
import com.calbedor.plugin.carfriend.view.ProgressDialog;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Runs in two modes that share one grid. Normal mode keeps an add tile as the last item and shows
 * the close and edit buttons. Edit mode (mIsEdit) drops the add tile, shows cancel and delete, and
 * turns taps into selection toggles. The mode changes only through the edit button and
 * transformNoEditState.
 */
public class CarFriendAddEmojiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mCloseBtn;
    private TextView mEditBtn;
    private TextView mDeleteBtn;
    private TextView mCancelBtn;
    private GridView mEmojiGridView;
    private AddEmojiSelectImagesAdapter mImageGridViewAdapter;
    private AddEmojiPhotoUpDrawer mUpDrawer;
    private ProgressDialog mProgressDialog;
    /**
     * Whether the grid is in selection mode. The edit button sets it, only transformNoEditState
     * clears it, and getIsEdit exposes it.
     */
    private boolean mIsEdit = false;
    /**
     * Marker stored as the mime type of the synthetic add tile. Every check for that tile compares
     * the mime type against this value instead of looking at a path.
     */
    public static final String ADD_TAG = "add";
    /**
     * Request code for the gallery pick started in disposeItemClick. onActivityResult uses it to
     * tell the pick result from the crop result.
     */
    private static final int IMAGE = 1;
    /**
     * The whole parsed preferences document. onStop and addEmojiToListAndLocal serialize this
     * object, so anything not reachable from it is not saved.
     */
    private CarFriendAHEmojiDataBean mEmojiData;
    /**
     * The user collection tab inside mEmojiData, either found by type 2 or created in initData. It
     * is the same object held in the tab list, so adding to or removing from its bqlist changes
     * what gets saved.
     */
    private CarFriendAHEmojiDataBean.ResultBean.ListBean mUserCollectEmoji;
    private AHErrorLayout errorLayout;
    /**
     * Raw JSON text read from preferences, or the default document when nothing was stored yet.
     */
    private String emojiData = "";

    /**
     * Request code for the crop screen. It differs from IMAGE so that both results can come back
     * through the one onActivityResult.
     */
    public static final int CROP_REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class
        // runs its own onCreate.
        activityAnimationStyle = 1;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_emoji_layout);
        // initView must run before initUpOptionDrawer, because the drawer setup uses the mUpDrawer
        // reference that initView looks up.
        initView();
        initUpOptionDrawer(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, including the return from the picker or the crop
        // screen. onActivityResult runs before this, so the emoji it adds survives only because
        // addEmojiToListAndLocal has already committed it to preferences. initData then clears the
        // grid and rebuilds it from that saved copy.
        initData();
    }

    /**
     * Looks up every view and wires the adapter. The grid item click listener and the adapter's
     * own check listener both end in disposeItemClick, so a tap on the image and a tap on its
     * selection mark take the same path.
     */
    private void initView() {
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);

        mEditBtn = (TextView) findViewById(R.id.edit_btn);
        mEditBtn.setOnClickListener(this);

        mDeleteBtn = (TextView) findViewById(R.id.delete_btn);
        mDeleteBtn.setOnClickListener(this);

        mCancelBtn = (TextView) findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);

        mEmojiGridView = (GridView) findViewById(R.id.gridview);

        mImageGridViewAdapter = new AddEmojiSelectImagesAdapter(this);
        mImageGridViewAdapter.setClickListener(new CheckClicklistener());
        mImageGridViewAdapter.setGridview(mEmojiGridView);
        mEmojiGridView.setAdapter(mImageGridViewAdapter);
        mEmojiGridView.setOnItemClickListener(new MyOnItemClickListener());

        mUpDrawer = (AddEmojiPhotoUpDrawer) findViewById(R.id.up_fellow_drawer);

        errorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
    }

    /**
     * Rebuilds the grid from the stored document in five steps: seed the defaults if nothing is
     * stored, parse, find or create the type 2 tab, copy its existing image files into the grid,
     * then append the add tile and set the edit button. When the collection has no usable entries
     * it ends with a grid holding only the add tile.
     */
    private void initData() {
        // Cleared first because this runs on every resume. Without it, each return to the screen
        // would append the same tiles again.
        mImageGridViewAdapter.getList().clear();

        // The error layout covers the grid while data loads and is hidden again once the grid is
        // filled at the end of this method.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setErrorType(4);

        emojiData = SpHelper.getString("auto_home_emoji");
        // First run or cleared storage: the default document is committed and also used for this
        // pass. It holds two built-in tabs of type 1 with sixteen entries each and no type 2 tab,
        // so the user tab is created further down. The literal written here and the one assigned
        // to emojiData must stay identical, or this run and later runs would parse different data.
        if (TextUtils.isEmpty(emojiData)) {
            SpHelper.commitString("auto_home_emoji", "{\n" +
                    "    \"result\": {\n" +
                    "        \"list\": [\n" +
                    "            {\n" +
                    "                \"tabicon\": \"http://img.cdn.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                    "                \"tabicontitle\": \"浮夸帝\",\n" +
                    "                \"tabiconindex\": 1,\n" +
                    "                \"type\": 1,\n" +
                    "                \"bqlist\": [\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                    "                        \"title\": \"fukua_01\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_01.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                    "                        \"title\": \"fukua_02\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_02.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                    "                        \"title\": \"fukua_03\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_03.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                    "                        \"title\": \"fukua_04\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_04.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                    "                        \"title\": \"fukua_05\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_05.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                    "                        \"title\": \"fukua_06\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_06.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                    "                        \"title\": \"fukua_07\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_07.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                    "                        \"title\": \"fukua_08\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_08.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                    "                        \"title\": \"fukua_09\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_09.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                    "                        \"title\": \"fukua_10\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_10.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                    "                        \"title\": \"fukua_11\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_11.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                    "                        \"title\": \"fukua_12\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_12.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                    "                        \"title\": \"fukua_13\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_13.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                    "                        \"title\": \"fukua_14\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_14.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                    "                        \"title\": \"fukua_15\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_15.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                    "                        \"title\": \"fukua_16\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_16.gif\"\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"tabicon\": \"http://img.cdn.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                    "                \"tabicontitle\": \" XiaoMi\",\n" +
                    "                \"tabiconindex\": 2,\n" +
                    "                \"type\": 1,\n" +
                    "                \"bqlist\": [\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                    "                        \"title\": \"xiaomi_01\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                    "                        \"title\": \"xiaomi_02\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                    "                        \"title\": \"xiaomi_03\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                    "                        \"title\": \"xiaomi_04\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                    "                        \"title\": \"xiaomi_05\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                    "                        \"title\": \"xiaomi_06\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                    "                        \"title\": \"xiaomi_07\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                    "                        \"title\": \"xiaomi_08\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                    "                        \"title\": \"xiaomi_09\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                    "                        \"title\": \"xiaomi_10\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                    "                        \"title\": \"xiaomi_11\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                    "                        \"title\": \"xiaomi_12\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                    "                        \"title\": \"xiaomi_13\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                    "                        \"title\": \"xiaomi_14\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                    "                        \"title\": \"xiaomi_15\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                    "                        \"title\": \"xiaomi_16\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    },\n" +
                    "    \"returncode\": 0,\n" +
                    "    \"message\": \"\"\n" +
                    "}");

            // The same text as the committed default, so the parse below does not depend on
            // reading the value back from preferences.
            emojiData = "{\n" +
                    "    \"result\": {\n" +
                    "        \"list\": [\n" +
                    "            {\n" +
                    "                \"tabicon\": \"http://img.cdn.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                    "                \"tabicontitle\": \"浮夸帝\",\n" +
                    "                \"tabiconindex\": 1,\n" +
                    "                \"type\": 1,\n" +
                    "                \"bqlist\": [\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                    "                        \"title\": \"fukua_01\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_01.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                    "                        \"title\": \"fukua_02\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_02.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                    "                        \"title\": \"fukua_03\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_03.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                    "                        \"title\": \"fukua_04\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_04.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                    "                        \"title\": \"fukua_05\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_05.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                    "                        \"title\": \"fukua_06\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_06.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                    "                        \"title\": \"fukua_07\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_07.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                    "                        \"title\": \"fukua_08\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_08.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                    "                        \"title\": \"fukua_09\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_09.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                    "                        \"title\": \"fukua_10\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_10.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                    "                        \"title\": \"fukua_11\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_11.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                    "                        \"title\": \"fukua_12\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_12.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                    "                        \"title\": \"fukua_13\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_13.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                    "                        \"title\": \"fukua_14\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_14.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                    "                        \"title\": \"fukua_15\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_15.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                    "                        \"title\": \"fukua_16\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/fukua_16.gif\"\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"tabicon\": \"http://img.cdn.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                    "                \"tabicontitle\": \" XiaoMi\",\n" +
                    "                \"tabiconindex\": 2,\n" +
                    "                \"type\": 1,\n" +
                    "                \"bqlist\": [\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                    "                        \"title\": \"xiaomi_01\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                    "                        \"title\": \"xiaomi_02\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                    "                        \"title\": \"xiaomi_03\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                    "                        \"title\": \"xiaomi_04\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                    "                        \"title\": \"xiaomi_05\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                    "                        \"title\": \"xiaomi_06\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                    "                        \"title\": \"xiaomi_07\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                    "                        \"title\": \"xiaomi_08\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                    "                        \"title\": \"xiaomi_09\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                    "                        \"title\": \"xiaomi_10\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                    "                        \"title\": \"xiaomi_11\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                    "                        \"title\": \"xiaomi_12\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                    "                        \"title\": \"xiaomi_13\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                    "                        \"title\": \"xiaomi_14\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                    "                        \"title\": \"xiaomi_15\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                    "                        \"title\": \"xiaomi_16\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://img.cdn.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    },\n" +
                    "    \"returncode\": 0,\n" +
                    "    \"message\": \"\"\n" +
                    "}";
        }

        Gson gson = new Gson();
        // Gson maps the JSON onto the bean tree. Fields missing from the text are left unset
        // rather than causing an error.
        mEmojiData = gson.fromJson(emojiData, CarFriendAHEmojiDataBean.class);

        // Takes the first tab whose type is 2 as the user collection, and the break stops any
        // later type 2 tab from replacing it. The built-in tabs have type 1, so they never appear
        // in this grid.
        if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
            int listSize = mEmojiData.getResult().getList().size();
            for (int i = 0; i < listSize; i++) {
                if (mEmojiData.getResult().getList().get(i).getType() == 2) {
                    mUserCollectEmoji = mEmojiData.getResult().getList().get(i);
                    break;
                }
            }
        }

        // Each entry's thumburl is treated as a local file path. Entries whose file is gone are
        // removed from the in-memory bqlist, and that removal is saved at the next commit.
        // Example: with three entries where the second file is missing, i=1 is removed, i drops to
        // 0, the loop brings i back to 1, and the former third entry is checked next, so no entry
        // is skipped.
        if (mUserCollectEmoji != null && mUserCollectEmoji.getBqlist() != null && mUserCollectEmoji.getBqlist().size() > 0) {
            List<CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean> bqList = mUserCollectEmoji.getBqlist();
            for (int i = 0; i < bqList.size(); i++) {
                AddEmojiImageBean bean = new AddEmojiImageBean();
                String locatPath = bqList.get(i).getThumburl();
                File picFile = new File(locatPath);
                if (!picFile.exists()) {
                    bqList.remove(i);
                    i--;
                } else {
                    // The grid bean keeps the same path string as the entry's thumburl.
                    // deleteUserEmoji later compares that path with imageurl, which
                    // addEmojiToListAndLocal sets to the same value.
                    bean.setPath(locatPath);
                    mImageGridViewAdapter.getList().add(bean);
                }
            }
        } else {

            // Reached when no type 2 tab was found, or when one exists but has no entries. A new
            // tab is appended only in the first case, so an existing empty tab is never
            // duplicated.
            boolean haveUserCollect = false;
            for (int i = 0; i < mEmojiData.getResult().getList().size(); i++) {
                if (mEmojiData.getResult().getList().get(i).getType() == 2) {
                    haveUserCollect = true;
                }
            }
            if (!haveUserCollect) {
                // The new tab gets type 2 and index 3 and is added to mEmojiData's list, so the
                // next serialization includes it. No entries are added here.
                mUserCollectEmoji = new CarFriendAHEmojiDataBean.ResultBean.ListBean();
                mUserCollectEmoji.setType(2);
                mUserCollectEmoji.setTabiconindex(3);
                mUserCollectEmoji.setTabicontitle(getString(R.string.user_collect_emoji_title));
                mEmojiData.getResult().getList().add(mUserCollectEmoji);
            }
        }

        // The edit button is shown only when at least one real emoji exists. The add tile is then
        // appended so that it ends the list in normal mode, and the adapter is told to redraw.
        checkSetEditVisibleSate();
        setAddBtn();
        mImageGridViewAdapter.notifyDataSetChanged();

        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Handles the four header buttons: close finishes, cancel leaves edit mode, edit enters
        // it, and delete opens the confirmation drawer.
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.cancel_btn:
                transformNoEditState();
                break;
            case R.id.edit_btn:
                // Entering edit mode is refused when the grid holds only the add tile, since there
                // is nothing to select.
                if (mImageGridViewAdapter.getList().size() == 1 && ADD_TAG.equals(mImageGridViewAdapter.getList().get(0).getMimeType())) {
                    return;
                }
                mIsEdit = true;

                // The add tile is removed in edit mode so it cannot be selected or deleted.
                // transformNoEditState puts it back.
                deleteAddBtn();
                mImageGridViewAdapter.notifyDataSetChanged();

                mEditBtn.setVisibility(View.GONE);
                // The delete button starts in the faded colour because nothing is selected yet.
                // disposeItemClick switches the colour as selections change.
                mDeleteBtn.setTextColor(getResources().getColor(R.color.ahlib_color_a3_50));
                mDeleteBtn.setVisibility(View.VISIBLE);
                // Close is swapped for cancel, so the header's only way out of edit mode is
                // cancel, while back is handled in onBackPressed.
                mCloseBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.VISIBLE);

                break;
            case R.id.delete_btn:
                // Delete opens the confirmation drawer only when at least one image is selected.
                // With nothing selected the tap does nothing.
                if (mImageGridViewAdapter.getRecordSelected().size() > 0) { // 选择过图片
                    mUpDrawer.setVisibility(View.VISIBLE);
                    mUpDrawer.openDrawer();
                }
                break;
            default:
                break;
        }
    }

    public void onSkinChangedActivity() {
    }

    /**
     * 点击删除按钮后出现的弹窗列表
     */
    private void initUpOptionDrawer(Context context) {
        // The drawer offers a single option, so only position 0 is handled in the listener below.
        List<String> mOptionPhotoList = new ArrayList<String>();
        mOptionPhotoList.add("删除");
        mUpDrawer.setList(context, mOptionPhotoList);
        mUpDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // 删除
                        // The drawer is closed and hidden first. Then the selected files and
                        // entries are deleted while the progress dialog is shown, the selection is
                        // cleared, and the delete button returns to its faded colour.
                        mUpDrawer.closeDrawer();
                        mUpDrawer.setVisibility(View.GONE);

                        DialogUtils.showProgressDialog(CarFriendAddEmojiActivity.this, getString(R.string.delete_user_collect_emoji_hint), true);
                        deleteUserEmoji();
                        DialogUtils.dismisssDialog();
                        mImageGridViewAdapter.getRecordSelected().clear();
                        mDeleteBtn.setTextColor(getResources().getColor(R.color.ahlib_color_a3_50));
                        mImageGridViewAdapter.notifyDataSetChanged();
                        AHCustomToast.makeTextShow(CarFriendAddEmojiActivity.this, 0, getString(R.string.delete_user_collect_emoji_success_hint));
                        // In edit mode the list has no add tile, so a size of 0 means every emoji
                        // was deleted. Leaving edit mode then restores the add tile and hides the
                        // edit button.
                        if (mImageGridViewAdapter.getList().size() == 0) {
                            checkSetEditVisibleSate();
                            transformNoEditState();
                        }
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * Public read of the edit flag for code outside this class.
     */
    public boolean getIsEdit() {
        return mIsEdit;
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order of depth: an open drawer first, then edit mode, and only
        // after that the screen itself.
        if (mUpDrawer.isShown()) {
            mUpDrawer.closeDrawer();
            mUpDrawer.setVisibility(View.GONE);
        } else if (mIsEdit) {
            transformNoEditState();
        } else {
            finish();
        }
    }

    /**
     * Central tap handler. A tap on the add tile asks for storage read and write permission, then
     * opens the gallery picker, whose result returns to onActivityResult with IMAGE. In edit mode
     * a tap toggles the item in the adapter's selection list and updates its mark. In normal mode
     * a tap on an emoji does nothing.
     */
    private void disposeItemClick(int position) {
        final AddEmojiImageBean image = mImageGridViewAdapter.getList().get(position);
        if (ADD_TAG.equals(image.getMimeType())) {
            PermissionUtil.requestReadWriteExternalPermission(new PermissionUtil.BasePluginPermissionCallback(this, R.string.cf_friend_permission_file_emo_tip) {
                @Override
                protected void onPermissionGranted(List<String> permissions) {
                    // The picker starts only if every requested permission is granted and the
                    // screen is not closing, because the callback can arrive after the user has
                    // left.
                    if (isPermissionAllEnable() && !CarFriendAddEmojiActivity.this.isFinishing()) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        CarFriendAddEmojiActivity.this.startActivityForResult(intent, IMAGE);
                    }
                }
            });
            return;
        }
        if (mIsEdit) {
            ImageView radio = null;
            // GridView only holds views for the rows on screen, so the child index is the adapter
            // position minus the first visible position. For example, position 9 with first
            // visible 6 is child 3. An item scrolled off screen gives null, and then only the
            // selection list changes.
            View child = mEmojiGridView.getChildAt(position - mEmojiGridView.getFirstVisiblePosition());
            if (null != child) {
                radio = (ImageView) child.findViewById(R.id.radio_select);
            }
            // This is the same list that deleteUserEmoji reads, so this toggle decides what will
            // be deleted.
            List<AddEmojiImageBean> itemBean = mImageGridViewAdapter.getRecordSelected();
            if (itemBean.contains(image)) {
                itemBean.remove(image);
                if (null != radio) {
                    radio.setSelected(false);
                }
            } else {
                itemBean.add(image);
                if (null != radio) {
                    radio.setSelected(true);
                }
            }

            // Full colour means delete is available, and the faded colour means nothing is
            // selected.
            if (itemBean.size() > 0) {
                mDeleteBtn.setTextColor(getResources().getColor(R.color.ahlib_color_a3));
            } else {
                mDeleteBtn.setTextColor(getResources().getColor(R.color.ahlib_color_a3_50));
            }
        }
    }

    /**
     * Appends the add tile unless the last item already is one, so repeated calls keep exactly one
     * tile at the end. Example: [a, b] becomes [a, b, +], and a second call leaves it unchanged.
     * An empty list becomes just [+].
     */
    private void setAddBtn() {
        int size = mImageGridViewAdapter.getList().size();
        if (size > 0 && ADD_TAG.equals(mImageGridViewAdapter.getList().get(size - 1).getMimeType())) {
            //已经添加+
        } else {
            AddEmojiImageBean addBean = new AddEmojiImageBean();
            addBean.setMimeType(ADD_TAG);
            mImageGridViewAdapter.getList().add(addBean);
            mImageGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the add tile only when it is the last item, and expects a non-empty list because it
     * reads the last element. Callers pair it with setAddBtn, so new items go in before the tile
     * rather than after it.
     */
    private void deleteAddBtn() {
        int listSize = mImageGridViewAdapter.getList().size();
        if (ADD_TAG.equals(mImageGridViewAdapter.getList().get(listSize - 1).getMimeType())) {
            mImageGridViewAdapter.getList().remove(listSize - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE && resultCode == RESULT_OK && null != data) {
            String imagePath = "";
            try {
                Uri selectedImage = data.getData();
                if (null == selectedImage) {
                    return;
                }
                // The picked content Uri becomes a file path by reading the MediaStore DATA column
                // of the first row. A null Uri, a null cursor or any exception ends the flow
                // without a message.
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                if (null == c) {
                    return;
                }
                try {
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    imagePath = c.getString(columnIndex);
                    LogUtil.v("lin", "==lin====imagePath=" + imagePath);
                } finally {
                    // Closing in finally releases the cursor even when reading the column fails.
                    c.close();
                }
            } catch (Exception e) {
                return;
            }

            if (!TextUtils.isEmpty(imagePath)) {

                // Duplicate check: the picked path is compared with each entry's thumburl, which
                // holds a cropped file path, and with its title, which addEmojiToListAndLocal sets
                // to the original picked path. So picking the same gallery image twice, or picking
                // a crop output, is rejected.
                for (int i = 0; i < mUserCollectEmoji.getBqlist().size(); i++) {
                    if (imagePath.equals(mUserCollectEmoji.getBqlist().get(i).getThumburl()) || imagePath.equals(mUserCollectEmoji.getBqlist().get(i).getTitle())) {
                        AHCustomToast.makeTextShow(this, 0, getString(R.string.user_add_emoji_pic_repetition_hint));
                        return;
                    }
                }

                //图片不能为gif
                if (imagePath.endsWith(".gif")) {
                    // The suffix check is case sensitive, so only a lowercase .gif ending is
                    // rejected here.
                    AHCustomToast.makeTextShow(this, 0, getString(R.string.user_crop_emoji_pic_gif_hint));
                    return;
                }


                // The source path goes to the crop screen under IMAGE_PATH. The crop result is
                // read back below from the ORIGIN_PATH, SAVE_PATH and CROP_RESULT extras.
                Intent intent = new Intent(this, CarFriendCropEmojiActivity.class);
                intent.putExtra("IMAGE_PATH", imagePath);
                startActivityForResult(intent, CROP_REQUEST_CODE);
            }
        } else if (requestCode == CROP_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            String originPicPath = data.getStringExtra("ORIGIN_PATH");
            String cropPicPath = data.getStringExtra("SAVE_PATH");
            String cropResult = data.getStringExtra("CROP_RESULT");
            LogUtil.v("lin", "==onActivityResult===lin===cropPicPath=" + cropPicPath);
            if ("0".equals(cropResult)) { //裁剪成功
                // The add tile is removed before the insert and appended again afterwards, so the
                // new emoji lands in front of the tile and the tile stays last.
                deleteAddBtn();
                addEmojiToListAndLocal(cropPicPath, originPicPath);
                setAddBtn();
                AHCustomToast.makeTextShow(this, 0, getString(R.string.collect_emoji_success_text));
            } else {
                // Any CROP_RESULT other than "0", including a missing extra, ends up here, and
                // nothing is added.
                AHCustomToast.makeTextShow(this, 0, getString(R.string.user_collect_emoji_too_bit));
            }
        }
    }

    /**
     * Adds one cropped image to the grid and to the user tab, then commits the whole document
     * right away. The cropped path goes into both imageurl and thumburl. initData reads thumburl
     * as the file to show, deleteUserEmoji matches on imageurl, and the grid bean's path holds the
     * same value, so all three stay in step.
     */
    private void addEmojiToListAndLocal(String imgNetUrl, String originPicPath) {
        AddEmojiImageBean bean = new AddEmojiImageBean();
        bean.setPath(imgNetUrl);
        mImageGridViewAdapter.getList().add(bean);
        mImageGridViewAdapter.notifyDataSetChanged();

        // add copyImg to emojidata
        CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean bqlistBean = new CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean();
        bqlistBean.setImageurl(imgNetUrl);
        bqlistBean.setThumburl(imgNetUrl);

        //这是文件的保存时间，不是生成文件的时间
        Date currentDate = new Date(System.currentTimeMillis());
        // The locale is fixed so the timestamp text does not change with the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String currentTime = sdf.format(currentDate);
        LogUtil.v("lin", "lin====currentTime=" + currentTime);

        bqlistBean.setTimestamp(currentTime); //存储当前时间
        bqlistBean.setTitle(originPicPath); //存储原始图片的地址
        // Added through mUserCollectEmoji, which lives inside mEmojiData, so the serialization
        // below includes the new entry.
        mUserCollectEmoji.getBqlist().add(bqlistBean);

        Gson gson = new Gson();
        String emojiDataString = gson.toJson(mEmojiData);

        // Committed here instead of waiting for onStop, because the onResume that follows this
        // result calls initData and rebuilds everything from preferences.
        SpHelper.commitString("auto_home_emoji", emojiDataString);
    }

    /**
     * Removes every selected image from the grid, deletes its file and drops its entry from the
     * user tab, returning early when nothing is selected. Entries are matched by imageurl against
     * the bean's path, and the break means only the first match is removed for each selected
     * image. The caller clears the selection list, and the changed tab is saved at the next
     * commit, such as onStop.
     */
    private void deleteUserEmoji() {
        if (mImageGridViewAdapter.getRecordSelected() == null || mImageGridViewAdapter.getRecordSelected().size() <= 0) {
            return;
        }
        List<AddEmojiImageBean> selectList = mImageGridViewAdapter.getRecordSelected();
        List<CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean> bqlist = mUserCollectEmoji.getBqlist();
        for (int i = 0; i < selectList.size(); i++) {
            AddEmojiImageBean select = selectList.get(i);
            mImageGridViewAdapter.getList().remove(select);
            for (int j = 0; j < bqlist.size(); j++) {
                if (bqlist.get(j).getImageurl().equals(select.getPath())) {
                    File imgFile = new File(select.getPath());
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    // The media scanner is asked to rescan the path so the system media index
                    // drops the deleted file.
                    MediaScannerConnection.scanFile(this, new String[]{select.getPath()}, null, null);
                    // Removing at j and breaking at once keeps the inner loop from running on with
                    // shifted indexes.
                    bqlist.remove(j);
                    break;
                }
            }
        }
    }


    @Override
    protected void onStop() {
        // Dismisses any dialog still on screen and saves the whole document. This write is what
        // keeps deletions and the removal of entries with missing files, and it is what the next
        // initData reads back.
        super.onStop();
        DialogUtils.dismisssDialog();

        Gson gson = new Gson();
        String emojiDataString = gson.toJson(mEmojiData);

        SpHelper.commitString("auto_home_emoji", emojiDataString);
        LogUtil.v("lin", "lin====onStop==emojiDataString=" + emojiDataString);
    }

    /**
     * Item clicks from the GridView. The bounds check drops positions outside the adapter list
     * before they reach disposeItemClick.
     */
    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < mImageGridViewAdapter.getList().size()) {
                disposeItemClick(position);
            }
        }
    }

    /**
     * Receives the clicks the adapter reports for an item's check control and sends them through
     * the same bounds check and handler as plain item clicks.
     */
    public class CheckClicklistener implements SelectDirectoryActivity.CheckListener {

        public void onClick(int position) {
            if (position < mImageGridViewAdapter.getList().size()) {
                disposeItemClick(position);
            }
        }
    }

    /**
     * The edit button shows only when there is at least one real emoji. Examples: [] hides it, [+]
     * hides it, [a, +] shows it, and [a] in edit mode shows it.
     */
    private void checkSetEditVisibleSate() {
        int size = mImageGridViewAdapter.getList().size();
        if (size != 0 && !(size == 1 && ADD_TAG.equals(mImageGridViewAdapter.getList().get(0).getMimeType()))) {
            mEditBtn.setVisibility(View.VISIBLE);
        } else {
            mEditBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Leaves edit mode and restores the normal layout: the add tile is appended, the selection is
     * cleared, delete and cancel are hidden, close is shown, and the edit button is rechecked. It
     * does nothing when not in edit mode, so back and cancel can call it at any time.
     */
    private void transformNoEditState() {
        if (mIsEdit) {
            mIsEdit = false;

            setAddBtn();

            mImageGridViewAdapter.getRecordSelected().clear();

            mDeleteBtn.setVisibility(View.GONE);

            checkSetEditVisibleSate();

            mCancelBtn.setVisibility(View.GONE);

            mCloseBtn.setVisibility(View.VISIBLE);

            mImageGridViewAdapter.notifyDataSetChanged();
        }
    }

}
