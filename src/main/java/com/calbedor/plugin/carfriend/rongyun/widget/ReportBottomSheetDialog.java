/*
 * Shows a bottom sheet listing report reasons for one chat message and passes the chosen reason on
 * to the long-click action manager. The constructor builds the whole view at once. An adapter
 * turns each ReportListBean into a centered text row. The click listener sends the message given
 * through setReportMessage, together with the picked item, to doReport and then dismisses the
 * sheet. setReportMessage should therefore be called before the user can tap a row.
 */
package com.calbedor.plugin.carfriend.rongyun.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.BottomSheetDialog;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.ReportListBean;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;

import java.util.List;

public class ReportBottomSheetDialog extends BottomSheetDialog {

    /**
     * Message being reported. It is read only when a row is clicked, so it may be set after
     * construction; if it is never set, null is passed to doReport.
     */
    private UIMessage reportMessage;

    public void setReportMessage(UIMessage reportMessage) {
        this.reportMessage = reportMessage;
    }

    public ReportBottomSheetDialog(Context activity, List<ReportListBean> listBeans) {
        super(activity);
        initView(activity, listBeans);
    }

    private void initView(Context activity, List<ReportListBean> listBeans) {
        // With no context or no reasons, the dialog dismisses itself and returns before any
        // content view is set.
        if (activity == null || listBeans == null) {
            dismiss();
            return;
        }
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        ArrayListAdapter<ReportListBean> arrayListAdapter = new ArrayListAdapter<ReportListBean>((Activity) activity) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ReportListBean item = (ReportListBean) getItem(position);
                TextView textView;
                // Rows are plain TextViews built in code and reused through convertView, so
                // styling is applied only when a row is created; a reused row only gets its text
                // replaced.
                if (convertView == null) {
                    textView = new TextView(parent.getContext());
                    textView.setTextSize(16);
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.color_b2));
                    // Each row is full width and 50 dp tall, for example 150 px at density 3.
                    textView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, 50)));
                    textView.setGravity(Gravity.CENTER);
                    convertView = textView;
                } else
                    textView = (TextView) convertView;
                if (item != null) {
                    textView.setText(item.getName());
                }
                return convertView;
            }
        };
        arrayListAdapter.setList(listBeans);
        View view = LayoutInflater.from(activity).inflate(R.layout.report_dialog_view, null);
        ListView listView = view.findViewById(R.id.list_drawer_list);
        // The pressed-state background is a drawable looked up by name at runtime.
        listView.setSelector(ResUtil.getDrawable(getContext(), "ahlib_bg_list_item"));
        listView.setAdapter(arrayListAdapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter by position, so it is the same bean shown
                // in the tapped row.
                final ReportListBean item = (ReportListBean) parent.getAdapter().getItem(position);
                if (item != null) {
                    RongMessageItemLongClickActionManager.getInstance().doReport(view.getContext(), reportMessage, item);
                }
                // Dismisses after every click, including when the item is null and no report is
                // sent.
                dismiss();
            }
        });
        // The inflated layout becomes the sheet content only on the path where both context and
        // reasons were present.
        setCustomeView(view);

    }

}
