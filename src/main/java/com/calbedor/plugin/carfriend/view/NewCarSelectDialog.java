/*
 * Builds a bottom-sheet dialog that lists vote options as toggle buttons split across two columns.
 * Each tap flips the tapped bean's selected flag and its style, so any number of options can be
 * selected at once. The confirm button passes the same list, with the beans already changed, to
 * ConfirmClickListener without dismissing; the close button dismisses. A null or empty list leaves
 * the sheet without this content.
 */
package com.calbedor.plugin.carfriend.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.view.BottomSheetDialog;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.NewCarVoteBean;

import java.util.List;

/*
 * 选择新车弹出框
 */
public class NewCarSelectDialog extends BottomSheetDialog {

    private ConfirmClickListener mConfirmClickListener;
    /**
     * Holds 20dp in pixels, computed in the constructor before init uses it as the top margin of
     * rows after the first.
     */
    private int DP_20;

    public void setOnConfirmClickListener(ConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }

    public interface ConfirmClickListener {
        void onClick(List<NewCarVoteBean> voteBeans);
    }

    public NewCarSelectDialog(Activity context, List<NewCarVoteBean> voteBeans) {
        super(context);
        DP_20 = ScreenUtils.dpToPxInt(context, 20);
        init(context, voteBeans);
    }

    private void init(Context context, List<NewCarVoteBean> voteBeans) {
        if (voteBeans == null || voteBeans.isEmpty()) return;
        View view = LayoutInflater.from(context).inflate(R.layout.new_car_select_item_layout, null);
        // Two equal columns share the screen width minus 60dp; on a 1080 px screen at density 3,
        // 60dp is 180 px, so each item is (1080 - 180) / 2 = 450 px wide and 120 px tall.
        int itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPxInt(context, 60)) / 2;
        int itemHeight = ScreenUtils.dpToPxInt(context, 40);
        LinearLayout container1 = (LinearLayout) view.findViewById(R.id.new_car_select_item_container1);
        LinearLayout container2 = (LinearLayout) view.findViewById(R.id.new_car_select_item_container2);

        TextView mark = (TextView) view.findViewById(R.id.new_car_select_item_mark);
        // Only the first bean's description is used, as a single note for the whole sheet; it is
        // hidden when empty.
        if (TextUtils.isEmpty(voteBeans.get(0).getDescription())) {
            mark.setVisibility(View.GONE);
        } else {
            mark.setVisibility(View.VISIBLE);
            mark.setText(voteBeans.get(0).getDescription());
        }

        int size = voteBeans.size();
        for (int i = 0; i < size; i++) {
            final NewCarVoteBean entity = voteBeans.get(i);
            final TextView textView = new TextView(context);
            textView.setText(toString());
            textView.setTextColor(context.getResources().getColor(R.color.color_b2));
            textView.setTextSize(14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);

            //如果是第一个和第二个，就不设置
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // Indices 0 and 1 form the first row and get no top margin; every later item gets a
            // 20dp gap.
            params.topMargin = (i == 0 || i == 1) ? 0 : DP_20;
            // Even indices go to the first column and odd ones to the second; with 5 items, 0, 2
            // and 4 go left and 1 and 3 go right.
            if (i % 2 == 0) {
                textView.setLayoutParams(params);
                container1.addView(textView);
            } else {
                textView.setLayoutParams(params);
                container2.addView(textView);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTag(entity);
            textView.setText(entity.getVoteName());
            // The starting style reflects each bean's current selected flag: bold blue text on the
            // selected background, or normal dark text on the normal one.
            textView.setTypeface(Typeface.defaultFromStyle(entity.isSelected() ? Typeface.BOLD : Typeface.NORMAL));
            textView.setTextColor(Color.parseColor(entity.isSelected() ? "#0055FF" : "#111E36"));
            textView.setBackground(context.getResources().getDrawable(entity.isSelected() ? R.drawable.cf_new_car_select_item_select_bg : R.drawable.cf_new_car_select_item_normal_bg));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read back from the view tag, and the style and the flag are
                    // flipped together so they stay in step.
                    NewCarVoteBean entity = (NewCarVoteBean) v.getTag();
                    if (entity.isSelected()) {
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        textView.setTextColor(Color.parseColor("#111E36"));
                        textView.setBackground(context.getResources().getDrawable(R.drawable.cf_new_car_select_item_normal_bg));
                        entity.setSelected(false);
                    } else {
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setTextColor(Color.parseColor("#0055FF"));
                        textView.setBackground(context.getResources().getDrawable(R.drawable.cf_new_car_select_item_select_bg));
                        entity.setSelected(true);
                    }
                }
            });
        }
        setCustomeView(view);
        disableCancelButton();

        view.findViewById(R.id.new_car_select_item_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewCarSelectDialog.this.dismiss();
            }
        });

        view.findViewById(R.id.new_car_select_item_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    // The listener receives the original list with the selections changed in
                    // place.
                    mConfirmClickListener.onClick(voteBeans);
                }
            }
        });
    }
}
