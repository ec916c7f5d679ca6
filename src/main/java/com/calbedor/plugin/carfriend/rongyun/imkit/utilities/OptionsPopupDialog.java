/*
 * Shows a title-less dialog that lists the given option strings. Tapping a row reports its index
 * to the listener, then dismisses the dialog. The list is built in onCreate, so the options are
 * read when the dialog is first shown. The listener is read only at tap time, so it may be set any
 * time before a tap.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.R;

/**
 * 选项列表弹窗：点中一项后回调它的下标并关闭弹窗。
 */
public class OptionsPopupDialog extends Dialog {
    private String[] options;
    private OnOptionsItemClickedListener listener;

    public static OptionsPopupDialog newInstance(Context context, String[] options) {
        return new OptionsPopupDialog(context, options);
    }

    private OptionsPopupDialog(Context context, String[] options) {
        super(context);
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rc_dialog_popup_options);
        ListView listView = (ListView) findViewById(R.id.rc_list_dialog_popup_options);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.rc_dialog_popup_options_item,
                R.id.rc_dialog_popup_item_name, options));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; with none set, a tap only closes the dialog.
                if (listener != null) {
                    listener.onOptionsItemClicked(position);
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call chains between newInstance and show().
     */
    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }
}
