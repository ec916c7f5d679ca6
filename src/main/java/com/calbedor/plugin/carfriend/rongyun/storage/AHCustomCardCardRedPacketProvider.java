/*
 * Renders a custom red-packet card message and handles taps on it. newView inflates the card and
 * caches its views in a ViewHolder tag. bindView fills the title and subtitle, using fixed
 * fallbacks when they are empty, and styles the card from a status number parsed out of the
 * message's JSON extra. A tap checks the network and login, then shows a loading dialog. It then
 * either opens the card's scheme directly, for the sender's own packet or one whose extra already
 * marks it as received, or asks the server through initDate and opens RedPacketActivity with the
 * result. The Context from newView and the dialog field are shared across these steps.
 */
package com.calbedor.plugin.carfriend.rongyun.storage;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.RedPacketActivity;
import com.calbedor.plugin.carfriend.bean.RedPacketBean;
import com.calbedor.plugin.carfriend.bean.RedPacketEctraBean;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;
import com.calbedor.plugin.carfriend.servant.CarFriendRedPacketServiceServant;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.rongcloud.carFriend.AHCustomCardCardRedPacketMessage;
import com.google.gson.Gson;

/**
 * 红包卡片消息的展示
 */
@ProviderTag(messageContent = AHCustomCardCardRedPacketMessage.class)
public class AHCustomCardCardRedPacketProvider extends IContainerItemProvider.MessageProvider<AHCustomCardCardRedPacketMessage> {

    private static final String TAG = AHCustomCardCardRedPacketProvider.class.getSimpleName();

    /**
     * Set in newView and reused by bindView, onItemClick and initDate, so it is the Context of the
     * most recently inflated card.
     */
    private Context context;
    public String tType = "5";
    private String subactiveid;
    /**
     * Loading dialog for the current tap. It is replaced on each tap and dismissed through this
     * field by the direct-open branches and by each initDate callback.
     */
    private AHCustomProgressDialog mProgressDialog;

    /**
     * Caches the card's child views so that bindView avoids repeated findViewById calls; it is
     * stored as the view's tag.
     */
    class ViewHolder {
        TextView textState;
        LinearLayout linRad;
        TextView tvTitle;
        TextView tvLift;
        ImageView ivReceived;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_custom_card_red_packet_message_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.textState = (TextView) view.findViewById(R.id.text_state);
        holder.linRad = (LinearLayout) view.findViewById(R.id.lin_red);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.tvLift = (TextView) view.findViewById(R.id.tv_lift);
        holder.ivReceived = (ImageView) view.findViewById(R.id.iv_received);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, AHCustomCardCardRedPacketMessage ahCustomCardCardRedPacketMessage, UIMessage uiMessage, String pageType) {
        // Requires a view made by newView, whose tag is this holder.
        ViewHolder holder = (ViewHolder) view.getTag();
        ahCustomCardCardRedPacketMessage.getBean();
        // An empty title shows the layout's default text. The same holds for the
        // subtitle below.
        if (!TextUtils.isEmpty(ahCustomCardCardRedPacketMessage.getBean().getTitle())) {
            holder.tvTitle.setText(ahCustomCardCardRedPacketMessage.getBean().getTitle());
        } else {
            // With an empty title, this fixed string set in code is what is shown.
            holder.tvTitle.setText("恭喜发财，大吉大利");
        }

        if (!TextUtils.isEmpty(ahCustomCardCardRedPacketMessage.getBean().getSubTitle())) {
            holder.tvLift.setText(ahCustomCardCardRedPacketMessage.getBean().getSubTitle());
        } else {
            holder.tvLift.setText("红包");
        }

        // The message's JSON extra carries the card status. With no extra, the card gets the
        // unclaimed look, the same as status 0.
        if (!TextUtils.isEmpty(uiMessage.getMessage().getExtra())) {
            Gson gson = new Gson();
            RedPacketEctraBean redPacketEctraBean = gson.fromJson(uiMessage.getMessage().getExtra(), RedPacketEctraBean.class);

            // These are independent ifs over the status. Statuses 1 and 2 dim the card and show
            // their own label with the not-received icon, 3 dims it with the received icon, and 0
            // hides the label. Each of these branches sets the icon, the label visibility and the
            // background. Any other value sets none of them, so the view keeps whatever it last
            // showed. For example, status 2 gives the dark background and the exhausted label.
            if (redPacketEctraBean.getStatus() == 1) {//已过期

                holder.ivReceived.setBackgroundResource(R.drawable.not_received_red_packet);
                holder.textState.setVisibility(View.VISIBLE);
                holder.textState.setText("已过期");
                holder.linRad.setBackground(context.getResources().getDrawable(R.drawable.red_packet_cor1_bg));//黑色背景
            }
            if (redPacketEctraBean.getStatus() == 2) {//已被领完:

                holder.ivReceived.setBackgroundResource(R.drawable.not_received_red_packet);
                holder.textState.setVisibility(View.VISIBLE);
                holder.textState.setText("已被领完");
                holder.linRad.setBackground(context.getResources().getDrawable(R.drawable.red_packet_cor1_bg));//黑色背景
            }
            if (redPacketEctraBean.getStatus() == 3) {//已领取

                holder.textState.setVisibility(View.VISIBLE);
                holder.textState.setText("已领取");

                holder.linRad.setBackground(context.getResources().getDrawable(R.drawable.red_packet_cor1_bg));
                holder.ivReceived.setBackgroundResource(R.drawable.received_red_packet);

            }
            if (redPacketEctraBean.getStatus() == 0) {
                holder.textState.setVisibility(View.GONE);
                holder.linRad.setBackground(context.getResources().getDrawable(R.drawable.red_packet_cor_bg));
                holder.ivReceived.setBackgroundResource(R.drawable.not_received_red_packet);
            }

        } else {
            holder.ivReceived.setBackgroundResource(R.drawable.not_received_red_packet);
            holder.textState.setVisibility(View.GONE);
            holder.linRad.setBackground(context.getResources().getDrawable(R.drawable.red_packet_cor_bg));
        }
    }

    @Override
    public Spannable getContentSummary(AHCustomCardCardRedPacketMessage data) {
        // The summary text is the same for every message and ignores its data.
        return new SpannableString("红包");
    }


    @Override
    public void onItemClick(View view, int position, AHCustomCardCardRedPacketMessage content, UIMessage message) {

        // Network and login are checked before the dialog is created, so these early exits show no
        // dialog.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(context, Toast.LENGTH_SHORT, context.getString(R.string.network_error));
            return;
        }

        if (!UserHelper.isLogin()) {
            SchemeUtils.invokeLogin(context);
            return;
        }

        // Back or a touch outside can cancel the dialog, but canceling only hides it; the request
        // and its callbacks still run.
        mProgressDialog = new AHCustomProgressDialog(context);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setMessage("正在加载...");
        mProgressDialog.show();

        // Compares the message sender's id with the current user's id turned into a string, e.g.
        // id 123 compares as "123". A match opens the card's scheme with no request.
        if (content != null && content.getUserInfo() != null && content.getUserInfo().getUserId().equals(UserHelper.getUser().getUserId() + "")) {//自己不能抢自己的红包
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            SchemeUtils.invoke(context, content.getBean().getScheme());
        } else {

            // Nothing further happens if the context, the content or its bean is missing.
            if (context != null && content != null && content.getBean() != null) {
                subactiveid = content.getBean().getSubActiveId();

                // A locally stored status of 3 opens the scheme directly. No extra, a null parse
                // result or any other status sends the request to the server.
                if (message != null && message.getMessage() != null && !TextUtils.isEmpty(message.getMessage().getExtra())) {
                    Gson gson = new Gson();
                    RedPacketEctraBean redPacketEctraBean = gson.fromJson(message.getMessage().getExtra(), RedPacketEctraBean.class);
                    if (redPacketEctraBean != null) {
                        if (redPacketEctraBean.getStatus() == 3) {
                            SchemeUtils.invoke(context, content.getBean().getScheme());
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        } else {
                            initDate(content, message);
                        }
                    } else {
                        initDate(content, message);
                    }

                } else {
                    initDate(content, message);
                }

            }
        }


    }

    /**
     * Sends the target id, activity id, sub-activity id and target type (as a string) through the
     * servant. Results arrive asynchronously in the listener below, which uses the captured
     * content and message.
     */
    private void initDate(final AHCustomCardCardRedPacketMessage content, final UIMessage message) {
        CarFriendRedPacketServiceServant cfRedPacketServiceServant = new CarFriendRedPacketServiceServant();
        cfRedPacketServiceServant.getRequestParams(context, content.getBean().getTargetId(), content.getBean().getActivityId(), content.getBean().getSubActiveId(), String.valueOf(content.getBean().getTargetType()), new ResponseListener<RedPacketBean>() {
            @Override
            public void onReceiveData(RedPacketBean bean, EDataFrom from, Object o) {
                // A null response only closes the dialog and shows the user no message.
                if (bean == null) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    return;
                }
                // Return code 0 is treated as success; any other code shows the server's message
                // instead of opening the activity.
                if (bean.getReturncode() == 0) {
                    if (bean != null) {
                        // Passes the original content, message and message id, plus the server's
                        // hadgot and status, so RedPacketActivity can show the result.
                        Intent intent = new Intent(context, RedPacketActivity.class);
                        intent.putExtra("content", content);
                        intent.putExtra("messageid", message.getMessageId());
                        intent.putExtra("message", message.getMessage());
                        intent.putExtra("targettype", content.getBean().getTargetType());
                        intent.putExtra("hadgot", bean.getResult().getHadgot());
                        // The amount extra is left out when it is empty, so the receiver sees it
                        // as absent rather than blank.
                        if (!TextUtils.isEmpty(bean.getResult().getBonusmoney())) {
                            intent.putExtra("bonusmoney", bean.getResult().getBonusmoney() + "");
                        }

                        intent.putExtra("status", bean.getResult().getStatus());

                        context.startActivity(intent);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // Appending an empty string makes sure a non-null string is passed even when
                    // the server gives no message.
                    AHToastUtil.makeText(context, Toast.LENGTH_SHORT, bean.getMessage() + "").show();
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                // Base handling runs first, then the dialog closes and the error text is shown.
                super.onFailure(error, o);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                AHToastUtil.makeText(context, Toast.LENGTH_SHORT, error.errorMsg + "").show();
            }
        });
    }


}
