/*
 * Walks the public DCIM and Pictures folders when created and lists every jpg, jpeg or png file
 * found in them or their visible subfolders. Each tap toggles a picture in the selection, shown at
 * half alpha; send returns the selected URIs in tap order under EXTRA_PICTURES and finishes.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.calbedor.plugin.carfriend.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册中的图片 (相机和图片目录中的 jpg/png), 点发送返回选中的图片
 */
public class PictureSelectorActivity extends Activity {

    /**
     * Key under which the result intent carries the selected picture URIs.
     */
    public static final String EXTRA_PICTURES = "android.intent.extra.RETURN_RESULT";

    private final List<Uri> mPictures = new ArrayList<>();
    /**
     * An ArrayList so it can be put into the result intent as a parcelable list; order follows the
     * taps.
     */
    private final ArrayList<Uri> mSelected = new ArrayList<>();
    private Button mSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_picsel_activity);
        for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            List<File> dirs = new ArrayList<>();
            dirs.add(Environment.getExternalStoragePublicDirectory(type));
            // Breadth-first walk: dirs grows while this loop runs, so each visible subfolder found
            // is scanned later in the same loop; a folder whose listing is null is skipped.
            for (int i = 0; i < dirs.size(); i++) {
                File[] files = dirs.get(i).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            if (!file.isHidden()) {
                                dirs.add(file);
                            }
                            continue;
                        }
                        // Lower-casing makes "IMG_1.JPG" match the same as "img_1.jpg".
                        String name = file.getName().toLowerCase();
                        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                            mPictures.add(Uri.fromFile(file));
                        }
                    }
                }
            }
        }
        GridView grid = (GridView) findViewById(R.id.rc_picsel_grid);
        mSend = (Button) findViewById(R.id.rc_picsel_send);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPictures.size();
            }

            @Override
            public Object getItem(int position) {
                return mPictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(PictureSelectorActivity.this) : (ImageView) convertView;
                // Each cell is a square a quarter of the grid's width.
                int size = parent.getWidth() / 4;
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sample size 4 decodes a quarter of the width and height, e.g. a 4000x3000 photo
                // becomes 1000x750; the file is decoded again on every getView call.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(mPictures.get(position).getPath(), options));
                image.setAlpha(mSelected.contains(mPictures.get(position)) ? 0.5f : 1f);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri picture = mPictures.get(position);
                // remove returns false when the picture was not selected, so one tap adds it and
                // the next removes it.
                if (!mSelected.remove(picture)) {
                    mSelected.add(picture);
                }
                mSend.setEnabled(!mSelected.isEmpty());
                // Redraws the grid so the changed alpha shows.
                adapter.notifyDataSetChanged();
            }
        });
        // Disabled until at least one picture is selected.
        mSend.setEnabled(false);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_PICTURES, mSelected));
                finish();
            }
        });
    }
}
