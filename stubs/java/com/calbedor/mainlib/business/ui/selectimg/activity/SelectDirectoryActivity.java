// Stand-in for the host's gallery screen: a plain list of the device's images (MediaStore), newest
// first, of which up to maxSelectNum can be ticked; Done returns their paths under
// "selected_image_list". It crops nothing: a picture asked for with cropping comes back as it is.
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectDirectoryActivity extends Activity {
    /** The request code of invokeNewCorp's result. */
    private static final int REQUEST_NEW_CORP = 2001;
    private final ArrayList<String> mImages = new ArrayList<>();
    private ListView mList;

    /** A tap on the image at position, in a host image grid. */
    public interface CheckListener {
        void onClick(int position);
    }

    /** cropSingleImage, cropRatio and source ask for cropping, which the stand-in does not do. */
    public static void invokeNewCorp(Activity activity, int maxSelectNum, String toastMessage, int cropSingleImage,
                                     ArrayList<String> selectedList, float cropRatio, String source) {
        Intent intent = new Intent(activity, SelectDirectoryActivity.class);
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("maxSelectNum_ToastMessage", toastMessage);
        intent.putStringArrayListExtra("selected_image_list", selectedList);
        activity.startActivityForResult(intent, REQUEST_NEW_CORP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int maxSelectNum = getIntent().getIntExtra("maxSelectNum", 1);
        String toast = getIntent().getStringExtra("maxSelectNum_ToastMessage");
        final String toastMessage = toast != null ? toast : "最多只能选择" + maxSelectNum + "张";
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(32, 32, 32, 32);
        title.setText(mImages.isEmpty() ? "Gallery: no images" : "Gallery");
        root.addView(title);
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mImages));
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selected_image_list");
        for (int i = 0; selected != null && i < mImages.size(); i++) {
            mList.setItemChecked(i, selected.contains(mImages.get(i)));
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.getCheckedItemCount() > maxSelectNum) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(SelectDirectoryActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                for (int i = 0; i < mImages.size(); i++) {
                    if (checked.get(i)) {
                        paths.add(mImages.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("selected_image_list", paths));
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }
}
