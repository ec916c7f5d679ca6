/*
 * Lets the user edit one piece of text, either a name or a description, and hands the cleaned
 * result back to the calling screen. onCreate reads the mode, the starting text and an id from the
 * launch intent, and initView then shows only the input for that mode. The two text watchers
 * enable the save button after an edit. Tapping save runs showTip, which checks a minimum length
 * and returns the text through setResult before finishing.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.plugin.carfriend.R;

public class ModifyTitleAndDesActivity extends BaseActivity implements View.OnClickListener{
    /**
     * FROM_KEY and FROM_CONTENT name the intent extras for the mode and the starting text.
     * FROM_CONTENT is also the key under which showTip returns the edited text.
     */
    public static final String FROM_KEY = "fromSource";
    public static final String FROM_CONTENT = "content";
    public static final int MODIFY_TITLE = 0;
    public static final int MODIFY_DES = 1;
    private ImageView backIv;
    private TextView saveTv;
    private TextView titleTv;
    private TextView nameTv;
    private EditText nameInputEt;
    private EditText desInputEt;
    private TextView wordNum;
    private RelativeLayout des_layout;
    private String carFriendId;
    /**
     * Any mode value other than MODIFY_DES, including a missing extra, takes the name-editing
     * branch in initView.
     */
    private int fromSource = MODIFY_TITLE;
    private String content = "";

    @Override
    public void onSkinChangedActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_title_des);
        if (null != getIntent()){
            carFriendId = getIntent().getStringExtra("carFriendId");
            String intentContent = getIntent().getStringExtra(FROM_CONTENT);
            fromSource = getIntent().getIntExtra(FROM_KEY, MODIFY_TITLE);
            // A null content extra keeps the empty-string default, so the later length() and
            // setText calls always have a value.
            if (null != intentContent){
                content = intentContent;
            }
            // A null or empty id is normalised to "" rather than left null.
            if (TextUtils.isEmpty(carFriendId)){
                carFriendId = "";
            }

        }
        initView();
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        nameInputEt = (EditText) findViewById(R.id.group_name_input_tv);
        des_layout = (RelativeLayout) findViewById(R.id.des_layout);

        desInputEt = (EditText) findViewById(R.id.group_des_input_tv);
        wordNum = (TextView) findViewById(R.id.word_num);
        // Save starts disabled and only the text watchers turn it on, so the user has to change
        // the text before saving.
        saveTv.setEnabled(false);
        saveTv.setOnClickListener(this);
        backIv.setOnClickListener(this);

        if(MODIFY_DES == fromSource){
            titleTv.setText(getString(R.string.des));
            nameTv.setText("圈子介绍");
            des_layout.setVisibility(View.VISIBLE);
            nameInputEt.setVisibility(View.GONE);
            desInputEt.setText(content);
            // The watcher is attached after setText(content), so preloading the existing text does
            // not enable save.
            desInputEt.addTextChangedListener(mTextWatcher);
            // The counter starts at the length of the preloaded text; for example, a 12-character
            // description shows "12/200".
            wordNum.setText(content.length() + "/" + 200);
            desInputEt.setFocusable(true);
            desInputEt.setSelection(desInputEt.getText().length());
        }else{
            nameInputEt.setFocusable(true);
            titleTv.setText(getString(R.string.name));
            nameTv.setText("圈子名称");
            des_layout.setVisibility(View.GONE);
            nameInputEt.setVisibility(View.VISIBLE);
            nameInputEt.setText(content);
            nameInputEt.setSelection(nameInputEt.getText().length());
            nameInputEt.addTextChangedListener(nameWatcher);
        }
        // Returning true for hardware Enter key events consumes them, which keeps line breaks out
        // of the inputs. IME actions that arrive with a null event return false and keep their
        // default handling.
        nameInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        desInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is only the number of characters just inserted. afterTextChanged then
            // overwrites it with the total length, so typing one character after "abc" briefly
            // shows "1/200" and then "4/200".
            wordNum.setText(count + "/" + 200);

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Any edit, even deleting everything, enables save; the length rules are checked only
            // in showTip.
            saveTv.setTextColor(Color.parseColor("#333333"));
            saveTv.setEnabled(true);
            wordNum.setText(s.length() + "/" + 200);
        }
    };
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            saveTv.setEnabled(true);
            saveTv.setTextColor(Color.parseColor("#333333"));
        }
    };

    /**
     * The text is trimmed and then stripped of newlines before it is checked, so "  a\nb " becomes
     * "ab", which has length 2. That is enough for a name, which needs at least 2 characters, but
     * not for a description, which needs at least 4. On failure a toast is shown and the method
     * returns, leaving the screen open.
     */
    private void showTip() {
        if (fromSource == MODIFY_DES){
            String gDes = desInputEt.getText().toString().trim().replaceAll("\n", "");
            if (TextUtils.isEmpty(gDes) || gDes.length() <4){
                AHCustomToast.makeTextShow(this, 0, getString(R.string.please_add_carfriend_des));
                return;
            }
        }
        if (fromSource == MODIFY_TITLE){
            String gName = nameInputEt.getText().toString().trim().replaceAll("\n", "");
            if(TextUtils.isEmpty(gName) || gName.length()< 2){
                AHCustomToast.makeTextShow(this, 0, getString(R.string.please_add_carfriend_name));
                return;
            }
        }

        // The returned value is cleaned exactly as in the check, so the caller receives the same
        // string that passed validation.
        Intent intent = new Intent();
        String value;
        if (fromSource == MODIFY_DES){
            value = desInputEt.getText().toString().trim().replaceAll("\n", "");
        }else{
            value = nameInputEt.getText().toString().trim().replaceAll("\n", "");
        }
        intent.putExtra(FROM_CONTENT, value);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_tv:
                showTip();
                break;
            case R.id.back_iv:
                // Back finishes without calling setResult, so the caller gets RESULT_CANCELED and
                // no content extra.
                finish();
                break;
        }
    }
}
