/*
 * Shows the chat content type options, labelling each row with its bean's enum text. The first row
 * also shows a header text and a divider line, which all other rows hide. The list passed to the
 * constructor becomes mList directly.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.ChatContentTypeBean;

import java.util.List;

public class BlackListOptionAdapter extends BaseListDataAdapter<ChatContentTypeBean.ResultBean> {
    private Context context;

    public BlackListOptionAdapter(Context context, List<ChatContentTypeBean.ResultBean> list) {
        super(context);
        this.context = context;
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        if (row == null) {
            holder = new ViewHolder();
            // Casts mContext to Activity to reach its inflater, so the adapter must be built with
            // an Activity even though the constructor accepts any Context; any other Context
            // throws ClassCastException on the first row.
            row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.black_list_option_item, parent, false);
            holder.headerText = (TextView) row.findViewById(R.id.head_text);
            holder.line = row.findViewById(R.id.line);
            holder.itemView = (TextView) row.findViewById(R.id.option_item);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.itemView.setText(mList.get(position).getEnumtext());
        // Both branches set visibility because a recycled view that was once row 0 would otherwise
        // keep its header.
        if (position == 0) {
            holder.headerText.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.headerText.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        // Removes any click handler from the header and divider on every bind.
        holder.headerText.setOnClickListener(null);
        holder.line.setOnClickListener(null);
        return row;
    }

    class ViewHolder {
        TextView itemView;
        TextView headerText;
        View line;
    }
}
