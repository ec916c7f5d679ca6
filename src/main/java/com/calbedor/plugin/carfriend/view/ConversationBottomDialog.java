/*
 * A bottom slide-up drawer that collects a group-buying purchase intent and reports it through
 * ItemSelectListener.btnConfirm. The intent is made of a car spec, a buy type chosen from a row of
 * tags, and a buy time fixed at 1. openView sets up per-open state: a flag string, and either a
 * single seriesId or a built series JSON list. It then pre-fills the spec from a series request
 * and opens the drawer. Tapping the spec text registers this view with the shared
 * AHRNSelectCarCustomDataManager and starts CarBrandWrapperActivity, whose data requests come back
 * through onSeriesDataReq and onSpecsDataReq and are answered only when their flag matches.
 * Registrations are removed on close, hide and detach, and a page-view timer runs while the view
 * is attached and focused.
 */
package com.calbedor.plugin.carfriend.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview.AHRNSelectCarCustomDataManager;
import com.calbedor.mainlib.business.view.brandlistview.CarBrandWrapperActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendGroupBuying;
import com.calbedor.plugin.carfriend.bean.CarSeriesBean;
import com.calbedor.plugin.carfriend.servant.CarSeriesListServant;
import com.calbedor.plugin.carfriend.servant.GetSpecServant;

import java.util.List;

/**
 * 会话上滑窗口
 */
public class ConversationBottomDialog extends AHUpDrawer implements View.OnClickListener, AHRNSelectCarCustomDataManager.OnSpecsDataReqListener, AHRNSelectCarCustomDataManager.OnSeriesDataReqListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
    private ImageView cancleTv;
    private TextView seriesSelect;
    private Button comfirBtn;
    /**
     * Tag labels. The click handler maps index i to selectBuyType i + 1, so the order here fixes
     * the codes 1, 2 and 3.
     */
    private String[] buyTypes = {"全款", "分期", "置换"};
    /**
     * Index of the highlighted tag. It starts at 0, which matches the starting selectBuyType of 1.
     */
    private int defaultBuyTypePos = 0;
    private NoSizeFlowLayout flowLayout1;
    private final int BUY_TYPE = 0;
    /**
     * Stays 1, because loadBuyTimeFlowLayout only resets it. The confirm check rejects 0.
     */
    private int selectBuyTime = 1;
    /**
     * Buy type code sent on confirm, from 1 to 3. A value of 0 would stop confirm with a toast.
     */
    private int selectBuyType = 1;
    /**
     * Set by openView when it gets fewer than two items. selectSpec passes it to the picker only
     * while seriesJsonData is empty.
     */
    private String seriesId;
    /**
     * Cleared by every openView and set only by doConfirmedBeforeLogin.
     */
    private boolean hasDoConfirmedBeforeLogin = false;

    private ItemSelectListener itemSelectListener;

    private String ryId;

    public ConversationBottomDialog(Context context) {
        super(context);
        init(context);
    }

    public ConversationBottomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Besides closing, unregisters both picker listeners so the shared manager stops routing
     * requests to this view.
     */
    @Override
    public void closeDrawer() {
        super.closeDrawer();
        AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().remOnSeriesDataReqListener(this);
    }

    /**
     * Remove-then-add keeps this view from being registered twice when the spec text is tapped
     * again.
     */
    private void initSpecSelectorReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().remOnSeriesDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().addOnSpecsDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().addOnSeriesDataReqListener(this);
    }

    /**
     * Starts the picker with request code 3, so the context must be an Activity. currCustomFlag
     * carries this.flag, which the picker's data requests echo back so onSpecsDataReq and
     * onSeriesDataReq can recognise them.
     */
    private void selectSpec() {
        initSpecSelectorReqListener();

        Intent intent = new Intent(context, CarBrandWrapperActivity.class);
        intent.putExtra("mChooseDeep", 4);
        intent.putExtra("loadCustomData", "true");
        intent.putExtra("currCustomFlag", flag);
        intent.putExtra("showAllBrand", false);
        intent.putExtra("showAllSeries",false);
        intent.putExtra("showAllSpec", false);
        intent.putExtra("brandId", "0");
        // With a built series list the picker gets no seriesId. It is then left to get series data
        // from onSeriesDataReq.
        if(TextUtils.isEmpty(seriesJsonData)){
            intent.putExtra("seriesId", seriesId);
        }
        ((Activity)context).startActivityForResult(intent , 3);
    }

    /**
     * Empty when openView got fewer than two items, otherwise the built series-list JSON.
     * onSeriesDataReq returns it verbatim.
     */
    private String seriesJsonData;

    /**
     * Runs once from each constructor. It inflates the content into the drawer, routes the cancel,
     * spec and confirm clicks to onClick, and builds the buy-type tags.
     */
    private void init(Context context) {
        setCancelButtonEnable(false);
        setEnabled(false);
        View view = View.inflate(context, R.layout.conver_bottom_dialog, null);
        addDrawerChildView(view);
        cancleTv = (ImageView) view.findViewById(R.id.cancle_tv);
        seriesSelect = (TextView) view.findViewById(R.id.series_select_tv);
        flowLayout1 = (NoSizeFlowLayout) view.findViewById(R.id.flow_layout_1);
        comfirBtn = (Button) view.findViewById(R.id.comfir);

        cancleTv.setOnClickListener(this);
        comfirBtn.setOnClickListener(this);
        seriesSelect.setOnClickListener(this);

        setOnDrawerOpenListener(this);
        setOnDrawerCloseListener(this);

        loadBuyTypeFlowLayout();
        loadBuyTimeFlowLayout();
    }

    /**
     * Rebuilds every tag from scratch. Only the tag at defaultBuyTypePos gets the selected state
     * and a visible icon.
     */
    private void loadBuyTypeFlowLayout() {
        if (flowLayout1 != null) {
            flowLayout1.removeAllViews();
        }
        for (int x = 0; x < buyTypes.length; x++) {
            View child = LayoutInflater.from(context).inflate(R.layout.item_young_setting_flow_tag, flowLayout1, false);
            TextView tvTag = (TextView) child.findViewById(R.id.tv_tag);
            ImageView ivIcon = (ImageView) child.findViewById(R.id.iv_icon);
            flowLayout1.addView(child);
            tvTag.setText(buyTypes[x]);
            if (defaultBuyTypePos == x) {
                tvTag.setSelected(true);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                tvTag.setSelected(false);
                ivIcon.setVisibility(View.GONE);
            }
            tvTag.setTag(BUY_TYPE);
            // The anonymous listener needs an effectively final copy of the loop index.
            final int finalX = x;
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultBuyTypePos = finalX;
                    // Rebuilding replaces all child views so the highlight moves to the tapped
                    // tag. For example, tapping index 1 highlights it and then sets selectBuyType
                    // to 2.
                    loadBuyTypeFlowLayout();
                    switch (defaultBuyTypePos) {
                        case 0:
                            selectBuyType = 1;
                            break;
                        case 1:
                            selectBuyType = 2;
                            break;
                        case 2:
                            selectBuyType = 3;
                            break;
                    }
                }
            });
        }
    }

    /**
     * There is no time picker, so the buy time is just reset to 1, which always passes confirm's
     * zero check.
     */
    private void loadBuyTimeFlowLayout() {
        selectBuyTime = 1;
    }

    /**
     * Ignores empty labels. The spec id is stored as an Integer tag on the text view, and confirm
     * and getSpecId read it from there, so the tag doubles as the "spec chosen" marker.
     */
    public void setSpecSelect(String str, int specid) {
        if (seriesSelect != null && !TextUtils.isEmpty(str)) {
            seriesSelect.setText(str);
            seriesSelect.setTextColor(Color.parseColor("#333333"));
            seriesSelect.setTag(specid);
        }
    }

    /**
     * Confirm checks the spec tag, then the buy type, then the buy time. It shows a toast and
     * returns at the first missing value, which also skips super.onClick. Every other path ends in
     * super.onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_tv:// 点击取消按钮
                if (itemSelectListener != null) {
                    itemSelectListener.closeView();
                    AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataReqListener(this);
                }
                closeDrawer();
                break;
            case R.id.series_select_tv:// 选择车型
                if (itemSelectListener != null) {
                    itemSelectListener.seriesClick();
                }
                selectSpec();
                break;
            case R.id.comfir:// 确认
                // A null tag means setSpecSelect has not yet stored a spec id.
                if (seriesSelect.getTag() == null) {
                    AHCustomToast.makeTextShow(context, 0, "请填写意向车型");
                    return;
                }
                if (selectBuyType == 0) {
                    AHCustomToast.makeTextShow(context, 0, "请填写意向购车方式");
                    return;
                }
                if (selectBuyTime == 0) {
                    AHCustomToast.makeTextShow(context, 0, "请填写意向预计购车时间");
                    return;
                }
                if (itemSelectListener != null) {
                    // The tag holds the Integer boxed by setSpecSelect.
                    itemSelectListener.btnConfirm((Integer) seriesSelect.getTag(), selectBuyType, selectBuyTime);
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * Reports the mark set by doConfirmedBeforeLogin. openView clears it each time the drawer
     * opens.
     */
    public boolean hasDoConfirmedBeforeLogin() {
        return hasDoConfirmedBeforeLogin;
    }

    public void doConfirmedBeforeLogin() {
        this.hasDoConfirmedBeforeLogin = true;
    }

    public interface ItemSelectListener {

        void closeView();

        void seriesClick();

        void btnConfirm(int specId, int buyType, int buyTime);
    }

    /**
     * Precondition: a spec must already be set through setSpecSelect, otherwise unboxing the null
     * tag throws.
     */
    public int getSpecId() {
        return (int) seriesSelect.getTag();
    }

    public int getBuyType() {
        return selectBuyType;
    }

    public int getBuyTime() {
        return selectBuyTime;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public void setViewSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * Empty until openView sets it, so until then only a request whose flag is empty
     * (case-insensitive) matches.
     */
    private String flag = "";

    /**
     * For a matching flag, fetches specs for seriesId and passes the raw response string back to
     * the manager under the same flag. On failure it passes an empty string, so the picker gets a
     * reply either way. Exceptions from the notify call are printed and swallowed.
     */
    @Override
    public void onSpecsDataReq(final String flag, String brandId, final String seriesId) {
        if (this.flag.equalsIgnoreCase(flag)) {
            new GetSpecServant().getRequestParams(seriesId, new ResponseListener<String>() {
                @Override
                public void onReceiveData(String s, EDataFrom eDataFrom, Object tag) {
                    try {
                        AHRNSelectCarCustomDataManager.getInstance().notifyOnSpecsDataRes(flag, "",
                                seriesId, s, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();;
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    try {
                        AHRNSelectCarCustomDataManager.getInstance().notifyOnSpecsDataRes(flag, "",
                                seriesId, "", null);
                    } catch (Exception ex) {
                        ex.printStackTrace();;
                    }
                }
            });
        }
    }

    /**
     * Replies at once with seriesJsonData, which may be empty. brandId is not used.
     */
    @Override
    public void onSeriesDataReq(String flag, String brandId) {
        if (this.flag.equalsIgnoreCase(flag)) {
            try {
                AHRNSelectCarCustomDataManager.getInstance().notifyOnSeriesDataRes(flag, "",
                        seriesJsonData, null);
            } catch (Exception ex) {
                ex.printStackTrace();;
            }
        }
    }

    public void openView(String groupName, String detailCarId, List<CarFriendGroupBuying.ListItem> list) {
        if (groupName == null) {
            groupName = "";
        }
        // The view's toString() at open time becomes the key that picker requests must carry.
        flag = String.valueOf(toString());
        // With fewer than two items there is no list to offer, so the picker is pointed straight
        // at detailCarId.
        if (list == null || list.isEmpty() || list.size() <= 1) {
            seriesJsonData = "";
            seriesId = detailCarId;
        } else {
            // Builds a series-list response with one brand entry named groupName that holds every
            // item. For items (10, "A") and (20, "B") the result ends in {"id":10, "name":"A"},
            // {"id":20, "name":"B"}]}],"otherlist":[]}}.
            StringBuilder seriesListBuilder = new StringBuilder();
            seriesListBuilder.append("{\"returncode\":0,\"message\":\"ok\",\"result\":{\"fctlist\":");
            seriesListBuilder.append("[{\"name\":\"").append(escapeJson(groupName)).append("\", \"serieslist\":[");

            for (CarFriendGroupBuying.ListItem listItem : list) {
                seriesListBuilder.append("{\"id\":").append(listItem.getObjectid()).append(", \"name\":\"");
                seriesListBuilder.append(escapeJson(listItem.getObjectname())).append("\"}, ");
            }
            // Drops the ", " left after the last item. Here the list has at least two items, so
            // that separator is present.
            seriesListBuilder.setLength(seriesListBuilder.length() - 2);
            seriesListBuilder.append("]}],\"otherlist\":[]}}");
            seriesJsonData = seriesListBuilder.toString();
        }
        hasDoConfirmedBeforeLogin = false;
        if (mCarSeriesListServant == null) {
            mCarSeriesListServant = new CarSeriesListServant();
        }
        // Pre-fills the spec label and id from the first spec of the first series returned for
        // detailCarId. The servant is kept in a field so onDetachedFromWindow can cancel it.
        mCarSeriesListServant.getOperatePropaConfigInfo(detailCarId, new ResponseListener<CarSeriesBean>() {
            @Override
            public void onReceiveData(CarSeriesBean carSeriesBean, EDataFrom eDataFrom, Object tag) {
                LogUtil.d("LXF","onReceiveData");
                if (carSeriesBean != null) {
                    try {
                        if (carSeriesBean.list != null && carSeriesBean.list.size() > 0) {
                            CarSeriesBean.ListSeries speclist = carSeriesBean.list.get(0);
                            if (speclist.speclist != null && speclist.speclist.size() != 0) {
                                CarSeriesBean.Series series = speclist.speclist.get(0);
                                setSpecSelect(series.name, series.id);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();;
                    }
                }
            }
        });
        // Opens without waiting for the request, so the pre-filled spec may appear after the
        // drawer is shown.
        openDrawer();
    }

    /**
     * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled.
     * For example, a"b becomes a\"b, and null becomes the text null.
     */
    private static String escapeJson(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
    }

    /**
     * Hides the view without the close path and drops both picker registrations.
     */
    public void hideDrawer() {
        setVisibility(View.GONE);
        AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().remOnSeriesDataReqListener(this);
    }

    @Override
    public void onDrawerOpened() {
        LogUtil.d("[ConversationBottomDialog]", "onDrawerOpened");
    }

    @Override
    public void onDrawerClosed() {
        LogUtil.d("[ConversationBottomDialog]", "onDrawerClosed");

    }

    /**
     * Cancels the pending series request, drops the picker registrations and ends any running page
     * view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCarSeriesListServant != null) {
            mCarSeriesListServant.cancel();
        }
        AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().remOnSeriesDataReqListener(this);
        endPv();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPv();
    }

    private CarSeriesListServant mCarSeriesListServant;

    private final String PV = "cf_circle_tuan_buy";
    /**
     * Guards pvBegin and pvEnd so each begin is paired with at most one end, however often attach
     * and focus events repeat.
     */
    private boolean isStartPv = false;

    public void endPv() {
        if (isStartPv) {
            isStartPv = false;
            UmsAnalytics.pvEnd(PV);
            LogUtil.d("tag_wz", "endPv");
        }
    }

    private void startPv() {
        if (!isStartPv) {
            isStartPv = true;
            UmsAnalytics.pvBegin(PV, null);
            LogUtil.d("tag_wz", "startPv");
        }
    }

    /**
     * Losing window focus ends the page view and regaining it starts a new one, so the time counts
     * only while this window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startPv();
        } else {
            endPv();
        }
    }
}
