/*
 * Lets the user write and submit a report about a circle activity. onCreate reads the activity and
 * circle ids, sets up the navigation bar with a submit action that starts disabled, and attaches a
 * text watcher that updates the counter and enables submit. Submitting sends the text through a
 * ReportServant. At most one servant is held: the previous one is cancelled when a new one is
 * made, and again in onDestroy. Success shows a toast and closes the screen. Failure shows the
 * error and keeps the screen open.
 */
package com.calbedor.plugin.carfriend.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.ReportServant;

public class ReportActivity extends BaseActivity {

    /**
     * Servant for the latest submit, kept so it can be cancelled by the next submit or by
     * onDestroy.
     */
    private ReportServant mReportServant;

    private EditText contentInput;
    private TextView wordNum;
    private AHCommonNavigationBar titlebarLayout;
    private String content;
    private String actionId;
    private int carfriendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);
        // The int extra is turned into a string, so a missing "activityId" is sent as "0".
        actionId = getIntent().getIntExtra("activityId", 0) + "";
        carfriendId = getIntent().getIntExtra("circleId", 0);
        titlebarLayout = (AHCommonNavigationBar) findViewById(R.id.title_bar);
        contentInput = (EditText) findViewById(R.id.report_content_input_tv);
        wordNum = (TextView) findViewById(R.id.word_num);
        titlebarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        titlebarLayout.setRightText("提交");
        titlebarLayout.setTitleText("举报");
        titlebarLayout.getTitleTextView().setTextColor(getResources().getColor(R.color.ahlib_color_b2));
        titlebarLayout.getTitleTextView().setTextSize(17);
        // Submit starts non-clickable, drawn in the translucent colour set below. afterTextChanged
        // makes it clickable and recolours it once any text exists.
        titlebarLayout.getRightTextView().setClickable(false);
        contentInput.addTextChangedListener(mTextWatcher);
        titlebarLayout.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ARGB colour with partial alpha, so submit looks dimmed until it is enabled.
        titlebarLayout.getRightTextView().setTextColor(Color.parseColor("#7f2873ff"));
        titlebarLayout.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentInput.getText().toString();
                // The blank check uses the trimmed text, so whitespace-only input shows a toast.
                // The untrimmed text is what gets sent.
                if (!TextUtils.isEmpty(content.trim())) {
                    // The analytics click is recorded only when a request actually starts.
                    if (!ClickUtil.isFastDoubleClick()) {
                        getReportnetQuest(content);
                        createReportClick();
                    }
                } else {
                    AHCustomToast.makeTextShow(ReportActivity.this, 0, "请填写您的举报理由");
                }
            }
        });
        // Fills the inherited page-view fields, then calls endPv.
        createPVPage();
        endPv();
    }

    /**
     * Page-view parameters are user id, circle id and action id, at positions 1 to 3. They are
     * stored in the inherited mPvParams under the given label.
     */
    private void createPVPage() {
        CarFriendUmsParam umsParam = new CarFriendUmsParam();
        umsParam.put("userid", "" + UmsAnalytics.getUserId(), 1);
        umsParam.put("objectid", carfriendId + "", 2);
        umsParam.put("actid", actionId + "", 3);
        mPvParams = umsParam;
        setPvLabel("cf_circle_expose_page");
    }

    /**
     * Sends the same three parameters as a click event.
     */
    private void createReportClick() {
        CarFriendUmsParam umsParam = new CarFriendUmsParam();
        umsParam.put("userid", "" + UmsAnalytics.getUserId(), 1);
        umsParam.put("objectid", carfriendId + "", 2);
        umsParam.put("actid", actionId + "", 3);
        UmsAnalytics.postEventWithParams("cf_circle_expose", umsParam);
    }

    /**
     * onTextChanged writes the size of the changed chunk, but afterTextChanged runs afterwards and
     * overwrites it with the full length. So typing one character into "abc" ends up showing
     * 4/1000.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            wordNum.setText(count + "/1000");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                titlebarLayout.getRightTextView().setClickable(true);
                titlebarLayout.getRightTextView().setTextColor(getResources().getColor(R.color.ahlib_color_a1));
            }
            wordNum.setText(s.length() + "/1000");
        }
    };

    /**
     * Cancels and drops any earlier servant before making the new one.
     */
    private ReportServant getReportServant(String ActionId, String carfriendId, String content) {
        if (null != mReportServant) {
            mReportServant.cancel();
            mReportServant = null;
        }
        mReportServant = new ReportServant(ActionId, carfriendId, content);
        return mReportServant;
    }

    /**
     * Posts the report. Success shows a toast and finishes; failure only shows the error message.
     */
    private void getReportnetQuest(String content) {
        ReportServant report = getReportServant(actionId, String.valueOf(carfriendId), content);
        report.getRequestParams("https://reports.example/api/Cyh/AddCyhReport", new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                AHCustomToast.makeTextShow(ReportActivity.this, 0, "提交成功");
                finish();
            }

            @Override
            public void onFailure(AHError error, Object userData) {
                super.onFailure(error, userData);
                AHCustomToast.makeTextShow(ReportActivity.this, 0, error.errorMsg);
            }
        });
    }

    public void onSkinChangedActivity() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still held when the screen is destroyed.
        if (null != mReportServant)
            mReportServant.cancel();
    }
}
