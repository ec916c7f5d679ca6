/*
 * A ListView adapter that mixes several module views in one list. getItemViewType maps each item
 * to a type from 0 to 8, and getView builds the matching module when no recycled view is given.
 * Every module then receives its item through bindData. A SquareTopBean supplies its type
 * directly, a BaseMultiStyleBean has its type derived from its template id, and anything else
 * falls to type 0. updateItem and getFirstPosition let a caller rebind an on-screen classification
 * or my-group module without refreshing the whole list.
 */
package com.calbedor.plugin.carfriend.module.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;
import com.calbedor.plugin.carfriend.module.main.bean.SquareCoust;
import com.calbedor.plugin.carfriend.module.main.bean.SquareTopBean;
import com.calbedor.plugin.carfriend.module.main.view.ClassificationGroupModule;
import com.calbedor.plugin.carfriend.module.main.view.HotActivityGroupModule;
import com.calbedor.plugin.carfriend.module.main.view.HotChatGroupModule;
import com.calbedor.plugin.carfriend.module.main.view.HotGroupCardView;
import com.calbedor.plugin.carfriend.module.main.view.LocalCityGroupModule;
import com.calbedor.plugin.carfriend.module.main.view.MultipleStylesItemModule;
import com.calbedor.plugin.carfriend.module.main.view.MultipleStylesRefreshableListView;
import com.calbedor.plugin.carfriend.module.main.view.MyGroupModule;
import com.calbedor.plugin.carfriend.module.main.view.RecommendTopicModule;
import com.calbedor.plugin.carfriend.module.main.view.SimpleGrid3CardView;
import com.calbedor.plugin.carfriend.module.main.view.SimpleGridCardView;

import java.util.List;

/**
 * Description:  圈子
 */
public class MultipleStylesAdapter extends BaseAdapter implements SquareCoust {

    private List mList;
    private Context mContext;

    public MultipleStylesAdapter(Context context, List dataList) {
        mContext = context;
        mList = dataList;
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // The count comes from the VIEW_TYPES array of SquareCoust. ListView needs every value
        // returned by getItemViewType to be below this count.
        return VIEW_TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list, and template ids with no case, return type 0.
        if (position < mList.size()) {
            if (mList.get(position) instanceof SquareTopBean) {
                return ((SquareTopBean) mList.get(position)).getTemplatedId();
            } else if (mList.get(position) instanceof BaseMultiStyleBean) {
                int templateid = ((BaseMultiStyleBean) mList.get(position)).getTemplateid();
                int cardType = ((BaseMultiStyleBean) mList.get(position)).getCardType();
                // Template ids 1 to 6 map to view types 2 to 8, with template 4 split on cardType.
                // Example: template 3 gives 4, template 4 gives 5 when cardType is 1 and 6
                // otherwise, and template 6 gives 8.
                switch (templateid) {
                    case 1:
                        return 2;
                    case 2:
                        return 3;
                    case 3:
                        return 4;
                    case 4:
                        return cardType == 1 ? 5 : 6;
                    case 5:
                        return 7;
                    case 6:
                        return 8;
                }
            }
        }
        return 0;
    }

    /**
     * Rebinds only when a matching module is found; otherwise the call does nothing.
     */
    public void updateItem(int index, MultipleStylesRefreshableListView listView, SquareTopBean squareTopBean) {
        MultipleStylesItemModule module = getFirstPosition(index, listView);
        if (module != null) {
            module.bindData(squareTopBean);
        }
    }

    /**
     * Searches only the ListView's current children and matches on class name: index 0 looks for a
     * name containing "ClassificationGroupModule" and index 1 for "MyGroupModule". The first match
     * wins, and any other index, or a module scrolled off screen, gives null.
     */
    public MultipleStylesItemModule getFirstPosition(int index, MultipleStylesRefreshableListView listView) {
        MultipleStylesItemModule module = null;
        ListView listViewImp = (ListView) listView.getListView();
        for (int i = 0; i < listViewImp.getChildCount(); i++) {
            if (index == 0 && listViewImp.getChildAt(i).getClass().getName().contains("ClassificationGroupModule")) {
                module = (MultipleStylesItemModule) listViewImp.getChildAt(i);
                break;
            } else if (index == 1 && listViewImp.getChildAt(i).getClass().getName().contains("MyGroupModule")) {
                module = (MultipleStylesItemModule) listViewImp.getChildAt(i);
                break;
            }
        }


        return module;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        // A recycled view is reused as it is, because ListView only hands back views built for the
        // same type, so the cast below matches what was built.
        if (view == null) {
            switch (type) {
                case 0:
                    view = new ClassificationGroupModule(mContext);
                    break;
                case 1:
                    view = new MyGroupModule(mContext);
                    break;
                case 2:
                    view = new HotChatGroupModule(mContext);
                    break;
                case 3:
                    view = new HotActivityGroupModule(mContext);
                    break;
                case 4:
                    view = new LocalCityGroupModule(mContext);
                    break;
                case 5:
                    view = new SimpleGrid3CardView(mContext);
                    break;
                case 6:
                    view = new SimpleGridCardView(mContext);
                    break;
                case 7:
                    view = new RecommendTopicModule(mContext);
                    break;
                case 8:
                    view = new HotGroupCardView(mContext);
                    break;

            }
        }
        ((MultipleStylesItemModule) view).bindData(mList.get(i));
        return view;
    }
}
