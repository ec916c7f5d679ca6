/*
 * Renders card-type chat messages (title, one or two subtitle lines, cover picture and footer)
 * inside a chat bubble, and handles taps on them. newView inflates the layout and caches its child
 * views in a ViewHolder stored as the view's tag. bindView reads that tag back, so it needs a view
 * that newView produced. newView also keeps its Context in a field, which bindView uses for
 * resource colors and onItemClick uses for toasts and navigation. A tap first checks the card's
 * minimum version, then whether the user is logged in, then routes by card type to the card's
 * scheme and posts an analytics event for topic and activity cards.
 */
package com.calbedor.plugin.carfriend.rongyun.storage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.constant.Constant;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.rongcloud.carFriend.AHCustomCardMessage;
import com.calbedor.rongcloud.carFriend.bean.RongYunMessageCardBean;

import io.rong.imlib.model.Message;

/**
 * 模块名称：自定义消息视图
 */
@ProviderTag(messageContent = AHCustomCardMessage.class)
public class AHCustomCardMessageItemProvider extends IContainerItemProvider.MessageProvider<AHCustomCardMessage> {

    /**
     * Set by the most recent newView call and shared by every later bindView and onItemClick on
     * this provider instance.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // Inflated with a null parent, so this call does not apply the layout params of the XML
        // root.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_custom_card_message_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.line = (View) view.findViewById(R.id.custom_card_line);
        holder.pic = (AHPictureView) view.findViewById(R.id.pic);
        holder.footerText = (TextView) view.findViewById(R.id.footer_text);

        // The holder travels with the view; bindView casts getTag back to ViewHolder.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, AHCustomCardMessage content, UIMessage message, String pageType) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // SEND means the local user sent the message, which selects the right-hand bubble and, in
        // the standard style, the all-gray palette below.
        boolean isRighte = message.getMessageDirection() == Message.MessageDirection.SEND;
        if (isRighte) {
            // The car-mall bubble is used only when pageType is exactly "4" and the global
            // Constant.isFromCarMall flag is set; an empty or null pageType falls back to the
            // standard bubble.
            if(!TextUtils.isEmpty(pageType) && pageType.equals("4")&& Constant.isFromCarMall){
                v.setBackgroundResource(R.drawable.car_mall_conversation_right_item_bg);
            }
            else{
                v.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            }
        } else {
            if(!TextUtils.isEmpty(pageType)&& pageType.equals("4")&& Constant.isFromCarMall){
                v.setBackgroundResource(R.drawable.car_mall_conversation_left_item_bg);
            }
            else{
                v.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            }
        }
        RongYunMessageCardBean rongYunMessageCardBean = content.getBean();
        String subTitle = rongYunMessageCardBean.getSubTitle1();
        // Removes every occurrence of the update-prompt marker from the first subtitle and writes
        // the cleaned text back into the bean, so later reads of getSubTitle1, including the time
        // text below, no longer see it.
        if (!TextUtils.isEmpty(subTitle) && subTitle.contains("【请更新至最新版本查看】")){
            subTitle = subTitle.replaceAll("【请更新至最新版本查看】", "");
            rongYunMessageCardBean.setSubTitle1(subTitle);
        }
        holder.title.setText(rongYunMessageCardBean.getTitle());
        //车商城自定义卡片消息样式
        if(!TextUtils.isEmpty(pageType) && pageType.equals("4") && Constant.isFromCarMall){
            holder.title.setTextColor(Color.parseColor("#eafbff"));
            holder.time.setTextColor(Color.parseColor("#C4C4C4"));
            holder.footerText.setTextColor(Color.parseColor("#C4C4C4"));
            holder.line.setBackgroundColor(Color.parseColor("#047795"));
        }
        else{
            // Standard palette: sent cards use the one resource gray for every text and the
            // divider; received cards get a dark title, mid-gray secondary text and a light-gray
            // divider.
            int grayColor = context.getResources().getColor(R.color.ahlib_color_b9);
            int blackColor = Color.parseColor("#FF111E36");
            int deepGrayColor = Color.parseColor("#FF666D7F");
            int lightGrayColor = Color.parseColor("#FFF1F3F6");
            holder.title.setTextColor(isRighte ? grayColor : blackColor);
            holder.time.setTextColor(isRighte ? grayColor : deepGrayColor);
            holder.footerText.setTextColor(isRighte ? grayColor : deepGrayColor);
            holder.line.setBackgroundColor(isRighte ? grayColor : lightGrayColor);
        }
        // Only type 2 cards with a non-empty second subtitle show two lines. For example,
        // subtitles "A" and "B" on a type 2 card render as "A\nB", while a type 1 card with the
        // same data shows just "A".
        if (!TextUtils.isEmpty(rongYunMessageCardBean.getSubTitle2()) && rongYunMessageCardBean.getType() == 2) {
            holder.time.setText(rongYunMessageCardBean.getSubTitle1() + "\n" + rongYunMessageCardBean.getSubTitle2());
        } else
            holder.time.setText(rongYunMessageCardBean.getSubTitle1());
        holder.pic.setPictureUrl(rongYunMessageCardBean.getCoverImg());
        holder.footerText.setText(rongYunMessageCardBean.getFooterText());

    }

    @Override
    public Spannable getContentSummary(AHCustomCardMessage data) {
        // The summary is a fixed string and does not depend on the card's content.
        return new SpannableString("汽车之家");
    }

    // 单击事件
    @Override
    public void onItemClick(View view, int position, AHCustomCardMessage content, UIMessage message) {

        // Version gate: checkMiniVersion receives the message extra and the bean's minimum
        // version. A true result shows an upgrade toast, but only if a context was captured, and
        // then returns, so no login prompt or navigation follows.
        if (message != null && message.getContent() != null) {
            String minVersion = "";
            String extra = content.getExtra();
            if (content.getBean() != null) {
                minVersion = content.getBean().getMiniVersion();
            }
            if (RongYunSendMessageHelper.checkMiniVersion(extra, minVersion)) {//版本过低
                if (context != null) {
                    AHCustomToast.makeTextShow(context, 0, "请升级到最新版本查看");
                }
                return;
            }
        }


        if (context == null) {
            return;
        }
        // Without a scheme the tap does nothing. A logged-out user is sent to login with request
        // code 99 instead of navigating, and the cast requires the captured context to be an
        // Activity.
        if (content != null && !TextUtils.isEmpty(content.getBean().getScheme())) {
            if (!UserHelper.isLogin()) {
                SchemeUtils.invokeLogin((Activity) context, 99);
            } else {
                // 话题类型 1   活动类型 2
                if (content.getBean().getType() == 1) {
                    // Topic cards (type 1) log a click event before navigating.
                    createTopicClickMessagePvParams(content.getBean().getTargetId());
                    String scheme = content.getBean().getScheme().trim();
                    if(!TextUtils.isEmpty(scheme)){
                        // The topicdetail and topicpage prefixes are both rewritten to the
                        // club/topicdetail prefix, and the rest of the scheme is kept. The trimmed
                        // result is URL-decoded before it is invoked.
                        if(scheme.startsWith("autohome://topicdetail")){
                            scheme = scheme.replace("autohome://topicdetail","autohome://club/topicdetail");
                        }
                        if(scheme.startsWith("autohome://topicpage")){
                            scheme = scheme.replace("autohome://topicpage","autohome://club/topicdetail");
                        }
                        SchemeUtils.invokeActivityDetail(context, Uri.decode(scheme));
                    }

                } else {
                    // Activity cards (type 2) log the target and activity ids; other non-topic
                    // types open their scheme without an event.
                    if (content.getBean().getType() == 2) {
                        createActivityClickMessagePvParams(content.getBean().getTargetId(), content.getBean().getActivityId());
                    }
                    // A type 2 card whose scheme points at the carfriend activity-detail page only
                    // shows an offline toast. Every other scheme is opened as given, without the
                    // trim and decode used for topics.
                    if (content.getBean().getType() == 2 && content.getBean().getScheme().startsWith("autohome://carfriend/activitydetailviewcontroller")) {
                        AHCustomToast.makeTextShow(context, 0, "该活动已下线");
                    } else {
                        SchemeUtils.invokeActivityDetail(context, content.getBean().getScheme());
                    }
                }
            }
        }
    }

    /**
     * Builds the activity-click event with positional parameters 1 to 3: the user id converted to
     * a string, the target id and the activity id.
     */
    private void createActivityClickMessagePvParams(String targetId, String actId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", "" + UmsAnalytics.getUserId(), 1);
        carFriendUmsParam.put("objectid", targetId, 2);
        carFriendUmsParam.put("actid", actId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_page_chat_event", carFriendUmsParam);
    }

    /**
     * Like the activity event but for topics: it has no activity id and uses a different event
     * name.
     */
    private void createTopicClickMessagePvParams(String targetId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", "" + UmsAnalytics.getUserId(), 1);
        carFriendUmsParam.put("objectid", targetId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_page_chat_news", carFriendUmsParam);
    }

    /**
     * Child views are looked up once in newView, so bindView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView title;
        TextView time;
        TextView address;
        View line;
        AHPictureView pic;
        TextView footerText;
    }
}
