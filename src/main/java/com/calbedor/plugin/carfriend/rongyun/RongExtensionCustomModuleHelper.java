/*
 * Loads a conversation's circle service entries from the server and attaches each visible one to
 * the RongExtension as an AHServicePlugin. initCircleCustomService ignores a repeated call for the
 * same conversation. Otherwise it works out the circle id from pageType, removes the modules it
 * added before and requests the list. A token drops responses that arrive after a newer request.
 * Items that could not be attached because the extension was null are kept, and
 * initExtensionService(pvId, ty) retries them later.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CircleServiceBean;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;
import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.AHServicePlugin;
import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.IPluginModule;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleServiceServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 添加自定环形服务插件组件
 */
public class RongExtensionCustomModuleHelper {

    /**
     * Modules added by this helper; a non-empty set means the extension's plugin modules must be
     * removed before new ones go in.
     */
    private Set<IPluginModule> moduleSet;

    /**
     * Items waiting to be attached; they are filled only when the extension was null at the time.
     */
    private List<CircleServiceBean.ListItem> tempCircleActiveItemList;
    private CircleServiceBean.Communication tempCircleActiveCommunication;
    private RongExtension mRongExtension;
    /**
     * Key of the last conversation requested. The values start empty, and an empty argument is
     * rejected, so the first valid call always goes through.
     */
    private String targetId = "", targetType = "", ryId = "";
    /**
     * Identifies the latest service request; responses to earlier requests are ignored.
     */
    private Object requestToken;

    public RongExtensionCustomModuleHelper(RongExtension extension) {
        mRongExtension = extension;
    }

    /**
     * 汽车圈服务相关
     */
    public void initCircleCustomService(final Context context, String tid, String ty, final String pvId, String pageType) {
        // All three values are required; if any is empty, the method returns without touching any
        // state.
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(ty) || TextUtils.isEmpty(pvId)) {
            return;
        }
        //如果进入同样会话，直接走
        if (tid.equalsIgnoreCase(targetId)
                && ty.equalsIgnoreCase(targetType)
                && pvId.equalsIgnoreCase(ryId)) {
            return;
        }
        // The key is stored before the request, so calling again with the same values returns
        // early even if that request brought no data.
        targetId = tid;
        targetType = ty;
        ryId = pvId;
        String ctid = targetId;//circleId
        // pageType "0" uses the ryId as the circle id. "1000" derives a subscription account id
        // from the ryId. Any other pageType, including null, keeps the targetId.
        if ("0".equalsIgnoreCase(pageType)) {
            ctid = ryId;
        } else if ("1000".equalsIgnoreCase(pageType)) {
            ctid = CarFriendConversationUriManager.getSubscriptionAccountId(ryId);
        }
        //清除已添加的插件
        if (moduleSet != null && !moduleSet.isEmpty()) {
            if (mRongExtension != null) {
                mRongExtension.removePluginModules();
            }
            moduleSet.clear();
        }
        // Each call makes a new identity object. A response whose captured token no longer equals
        // requestToken belongs to an older call and is ignored.
        final Object token = new Object();
        requestToken = token;
        CarFriendCircleServiceServant servant = new CarFriendCircleServiceServant();
        servant.getRequestParams(context, ctid, ty,
                new ResponseListener<CircleServiceBean>() {

                    @Override
                    public void onReceiveData(CircleServiceBean circleServiceBean, EDataFrom eDataFrom, Object o) {
                        if (token != requestToken) {
                            return;
                        }
                        // A null or empty list leaves the pending items and the communication from
                        // the previous response unchanged.
                        if (circleServiceBean != null && circleServiceBean.getList() != null && !circleServiceBean.getList().isEmpty()) {
                            LogUtil.d("gaierlin", "CarFriendCircleServiceServant onReceiveData bean = " + circleServiceBean.toString());

                            // Each accepted response replaces the pending list rather than adding
                            // to it.
                            if (tempCircleActiveItemList != null) {
                                tempCircleActiveItemList.clear();
                            } else {
                                tempCircleActiveItemList = new ArrayList<>();
                            }
                            tempCircleActiveCommunication = circleServiceBean.getCommunication();

                            //初始化plugin module
                            for (CircleServiceBean.ListItem listItem : circleServiceBean.getList()) {
                                boolean result = initExtensionService(listItem, tempCircleActiveCommunication, pvId, ty);
                                if (!result) {
                                    tempCircleActiveItemList.add(listItem);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Retries the pending items with the caller's pvId and ty, which may differ from the values of
     * the original request. Each item that is now attached is removed.
     */
    public void initExtensionService(String pvId, String ty) {
        if (tempCircleActiveItemList != null && !tempCircleActiveItemList.isEmpty()) {
            Iterator<CircleServiceBean.ListItem> iterator = tempCircleActiveItemList.iterator();
            while (iterator.hasNext()) {
                CircleServiceBean.ListItem item = iterator.next();
                boolean result = initExtensionService(item, tempCircleActiveCommunication, pvId, ty);
                if (result) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns false only when the item qualifies but the extension is null. A null item, one with
     * isshow 0 or one with an empty image URL returns true, so those are skipped and never queued.
     */
    private boolean initExtensionService(CircleServiceBean.ListItem item, CircleServiceBean.Communication communication, String pvId, String ty) {
        boolean has = true;
        if (item != null && item.getIsshow() != 0 && !TextUtils.isEmpty(item.getImgurl())) {
            if (mRongExtension == null) {
                has = false;
            } else {
                IPluginModule pluginModule = new AHServicePlugin(item.getContent(), item.getImgurl(), item.getScheme(), item.getTag(), pvId, item.getSourceid(), ty);
                if (moduleSet == null) {
                    moduleSet = new HashSet<>();
                }
                moduleSet.add(pluginModule);
                mRongExtension.addPluginModule(pluginModule);

                // The same communication object is passed once for each attached item.
                mRongExtension.addCommunication(communication);
                has = true;
            }
        }
        return has;
    }

}
