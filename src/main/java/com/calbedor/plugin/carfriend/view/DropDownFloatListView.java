/*
 * A popup window, built on AHSelectWindow, that shows a single-choice list of series inside a
 * float layout whose background, content area and close icon all dismiss it. The constructor
 * inflates the layout, builds the list and its DropListViewAdapter around the initial selection,
 * and sizes the window for tablets and foldables. Callers then supply data with setDataList and a
 * click listener, and call show, which attaches the adapter and places the window.
 */
package com.calbedor.plugin.carfriend.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.selectwindow.AHSelectWindow;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.DropListViewAdapter;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;

import java.util.List;

public class DropDownFloatListView extends AHSelectWindow{
    /** 内容布局 */
    private ListView selectorListView;
    /** 数据适配器 */
    private DropListViewAdapter adapter;
    private List<ConversationSeriesBean.SeriesBean> selectorList;
    private int selectIndex;
    private View shadowParent;
    private ImageView ivClose;
    /**
     * parentActivity, anchorView, context, rootContentLayout and contentLayout are inherited from
     * AHSelectWindow and filled here; setContentView must follow the inflation and list insertion
     * so the window holds the finished layout.
     */
    public DropDownFloatListView(Activity activity, View anchorView,
                                 int selectIndex) {
        super(activity);
        parentActivity = activity;
        this.anchorView = anchorView;
        this.selectIndex = selectIndex;
        rootContentLayout = LayoutInflater.from(context).inflate(R.layout.float_window_layout, null);
        contentLayout = (LinearLayout) rootContentLayout.findViewById(R.id.window_content);
        shadowParent = rootContentLayout.findViewById(R.id.window_parent);
        ivClose = (ImageView) rootContentLayout.findViewById(R.id.iv_close_float_window);

        View contentView = createInnerListView();
        // Index 0 puts the list ahead of the other children that window_content already holds.
        contentLayout.addView(contentView,0);

        setContentView(rootContentLayout);

        rootContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the content container outside the list also dismiss; row taps are taken by the
        // ListView itself.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        init();

        // true skips update() because the window is not yet showing.
        resize(true);
    }

    public final void resize() {
        resize(false);
    }

    /**
     * Changes sizes only on a tablet or foldable: the window height and the shadow parent match
     * the full screen. On later calls the showing window is also updated; exceptions from update()
     * are printed, not thrown.
     */
    private void resize(boolean isCreate) {
        if (AHPadAdaptUtil.isPad(context) || AHPadAdaptUtil.isFoldable(context)){
            int height = ScreenUtils.getScreenHeight(context);
            int width = ScreenUtils.getScreenWidth(context);
            setHeight(height);
            ViewGroup.LayoutParams lp = shadowParent.getLayoutParams();
            lp.width = width;
            lp.height = height;
            shadowParent.setLayoutParams(lp);

            if (!isCreate) {
                try {
                    update(ViewGroup.LayoutParams.MATCH_PARENT, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 创建内置选择器View
     */
    private View createInnerListView() {
        View contentLayout = LayoutInflater.from(context).inflate(R.layout.dropdown_floatlistview_layout, null);
        selectorListView = (ListView) contentLayout.findViewById(R.id.ah_single_select_list);
        selectorListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter gets the list view and initial index now but is attached only in show(),
        // after setDataList has given it data.
        adapter = new DropListViewAdapter(parentActivity,selectIndex);
        adapter.setListView(selectorListView);

        return contentLayout;
    }

    /**
     * 更新初始选中列表项
     * @param selectIndex
     */
    public void updateSelectIndex(int selectIndex) {
        // The adapter is set in the constructor, so the check only matters if construction failed
        // part way.
        if(adapter!=null){
            adapter.updateIndex(selectIndex);
        }

    }

    public void setDataList(List<ConversationSeriesBean.SeriesBean> selectorList) {
        this.selectorList=selectorList;
        adapter.setList(selectorList);
    }

    /**
     * Attaches the adapter here and refreshes it so the latest data appears when the window opens.
     */
    public void show() {
        selectorListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        int scrW= ScreenUtils.getScreenWidth(context);
        int maxWidth= ScreenUtils.getDeviceScreenWidth(context);
        // Shifts the window left by half of the device-width versus usable-width gap; a device
        // width of 1200 and a usable width of 1000 give an x offset of -100.
        super.show(-(maxWidth-scrW)/2, 0);
    }

    /**
     * 设置项点点击事件监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Both setOnItemClickListener overloads set the same ListView listener, so whichever is
        // called last replaces the other.
        selectorListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 自定义OnItemClickListener
     *
     */
    public interface OnItemClickListener{

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Wraps the local interface in a platform listener; a null listener makes row taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        selectorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener!=null){
                    listener.onItemClick(parent, view, position, id);
                }

            }


        });
    }


}
