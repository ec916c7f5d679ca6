/*
 * A profile dialog for the user id tId. On create it loads the user's name, avatar, follow and fan
 * counts and follow-relation flag, then offers follow or unfollow, the user's home page and a
 * private-message page. The relation flag decides both the button text and which request
 * followOrUnFollow sends. Per the code's labels, 0 is not following, 1 is following, 2 is followed
 * by them and 3 is mutual. Each success callback moves the flag to its counterpart and adjusts the
 * fan count by one. Until the user info arrives the flag stays -1, which matches no case, so
 * tapping follow does nothing.
 */
package com.calbedor.plugin.carfriend.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.UserInfo;
import com.calbedor.plugin.carfriend.servant.FollowFriendsServant;
import com.calbedor.plugin.carfriend.servant.UnFollowsFriendsServant;
import com.calbedor.plugin.carfriend.servant.UserInfoServant;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

public class ConversationDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private AHPictureView userImg;
    private TextView userName;
    private TextView followNum;
    private TextView funsNum;
    private TextView followBtn;
    private TextView userHomeBtn;
    private TextView msgBtn;

    private static int mTheme = R.style.create_carfriend_dialog;
    private String tId;
    private String uName;
    private String uImg;
    /**
     * Starts at -1, which neither followOrUnFollow nor the success callbacks handle.
     */
    private int flag = -1;
    /**
     * Fan count kept as a number so follow and unfollow can adjust the label without reloading.
     */
    private int funsCount;//粉丝数

    public ConversationDialog(Context context, String tId) {
        super(context, mTheme);
        this.mContext = context;
        this.tId = tId;
    }

    /**
     * Must run after the views are bound, because the success callback writes into them directly.
     * It also stores the name and avatar URL for the home-page and message actions.
     */
    private void initData() {
        new UserInfoServant().getUserInfo(tId, new ResponseListener<UserInfo>() {
            @Override
            public void onReceiveData(UserInfo uI, EDataFrom eDataFrom, Object tag) {
                uName = uI.getUserName();
                uImg = uI.getUserImgUrl();

                userImg.setPictureUrl(uI.getUserImgUrl());
                ImagesUtils.setCircleView(mContext, userImg);

                userName.setText(uI.getUserName());
                followNum.setText(uI.getFollow_num() + "关注");
                funsNum.setText(uI.getFuns_num() + "粉丝");
                // The fan count arrives as text. If it is not numeric the count falls back to 0,
                // and later follow or unfollow steps start from there.
                try {
                    funsCount = Integer.valueOf(uI.getFuns_num());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    funsCount = 0;
                }
                flag = uI.getFlag();

                // Flags 0 and 2 both offer following, in one color. Flags 1 and 3 show the
                // followed state in another color. Any other value leaves the button text
                // unchanged.
                switch (uI.getFlag()) {
                    case 0://未关注
                    case 2://对方关注我
                        followBtn.setText("关注");
                        followBtn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                        break;
                    case 1://已关注
                        followBtn.setText("已关注");
                        followBtn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b4));
                        break;
                    case 3://互相关注
                        followBtn.setText("互相关注");
                        followBtn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b4));
                        break;
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
            }
        });
    }

    /**
     * The default avatar shows until the loaded URL replaces it. Clicks are wired after initData,
     * but the response is asynchronous, so the flag may still be -1 when they fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_dialog);
        userImg = (AHPictureView) findViewById(R.id.user_img);
        userImg.setPictureResource(R.drawable.user_avatar_default);
        userName = (TextView) findViewById(R.id.user_name);
        followNum = (TextView) findViewById(R.id.follow_tv);
        funsNum = (TextView) findViewById(R.id.funs_tv);
        followBtn = (TextView) findViewById(R.id.follow_btn);
        userHomeBtn = (TextView) findViewById(R.id.user_home_page);
        msgBtn = (TextView) findViewById(R.id.msg_btn);

        initData();

        followBtn.setOnClickListener(this);
        userHomeBtn.setOnClickListener(this);
        msgBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_btn:
                followOrUnFollow();
                break;
            case R.id.user_home_page:
                // Parses tId as an int. uName is still null if the user info has not loaded.
                SchemeUtils.invokeUserDetailInfo(mContext, Integer.valueOf(tId), uName, "");
                break;
            case R.id.msg_btn:
                jumpMessagePage();
                break;
        }
    }

    /**
     * 跳转私信详情页面
     */
    private void jumpMessagePage() {
        // Opens the private-message page through a deep-link URI carrying the friend id, user name
        // and avatar URL. FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
        Uri.Builder uriBuilder = Uri.parse("autohome://user/privateletterdetail").buildUpon()
                .appendQueryParameter("friendid", tId)
                .appendQueryParameter("username", uName)
                .appendQueryParameter("headerpic", uImg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(mContext, intent);
    }

    private void followOrUnFollow() {
        switch (flag) {
            case 0://未关注
            case 2://对方关注我
                followNetQuest();
                break;
            case 1://已关注
            case 3://互相关注
                unFollowNetQuest();
                break;
        }
    }

    /**
     * Runs only for flags 0 and 2. On success it reads the current flag: 0 becomes 1 and 2 becomes
     * 3, each adding one fan. For example, flag 2 with 15 fans becomes flag 3 showing 16. The
     * response body is not inspected.
     */
    private void followNetQuest() {
        new FollowFriendsServant().addFriends(tId, new ResponseListener<CommonResultEntity>() {
            @Override
            public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object tag) {
                switch (flag) {
                    case 0:
                        followBtn.setText("已关注");
                        followBtn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b4));
                        flag = 1;
                        funsCount += 1;
                        funsNum.setText(funsCount + "粉丝");
                        break;
                    case 2:
                        flag = 3;
                        funsCount += 1;
                        funsNum.setText(funsCount + "粉丝");
                        followBtn.setText("互相关注");
                        followBtn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b4));
                        break;
                }
            }
        });
    }

    /**
     * Runs only for flags 1 and 3. On success 1 becomes 0 and 3 becomes 2, each removing one fan.
     * For example, 16 fans become 15.
     */
    private void unFollowNetQuest() {
        new UnFollowsFriendsServant().unFollows(tId, new ResponseListener<CommonResultEntity>() {
            @Override
            public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object tag) {
                switch (flag) {
                    case 1:
                        followBtn.setText("关注");
                        followBtn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                        flag = 0;
                        funsNum.setText(funsCount + "");
                        funsCount -= 1;
                        funsNum.setText(funsCount + "粉丝");
                        break;
                    case 3:
                        flag = 2;
                        followBtn.setText("关注");
                        followBtn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                        funsCount -= 1;
                        funsNum.setText(funsCount + "粉丝");
                        break;
                }
            }
        });
    }
}
