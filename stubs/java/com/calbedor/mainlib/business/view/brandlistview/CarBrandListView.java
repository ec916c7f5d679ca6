// Stand-in for the host's brand list: the brands grouped under their letters (a letter row, then
// its brands' names), in the order of the map given; a tap on a brand tells the listeners that
// brand. The host's big letter shown while the letter index is dragged is not drawn here.
package com.calbedor.mainlib.business.view.brandlistview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarBrandListView extends ListView {

    public interface OnBrandClickListener {
        void onBrand(BrandEntity brand);
    }

    /** A row: a letter (String) or a brand (BrandEntity). */
    private final List<Object> mRows = new ArrayList<>();
    private final List<OnBrandClickListener> mListeners = new ArrayList<>();

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return mRows.get(position) instanceof BrandEntity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            Object item = mRows.get(position);
            float density = getResources().getDisplayMetrics().density;
            if (item instanceof BrandEntity) {
                row.setText(((BrandEntity) item).getName());
                row.setTextSize(15);
                row.setTextColor(Color.parseColor("#222222"));
                row.setPadding((int) (16 * density), (int) (14 * density), (int) (16 * density), (int) (14 * density));
            } else {
                row.setText(String.valueOf(item));
                row.setTextSize(13);
                row.setTextColor(Color.parseColor("#666666"));
                row.setBackgroundColor(Color.parseColor("#F4F5F7"));
                row.setPadding((int) (16 * density), (int) (4 * density), (int) (16 * density), (int) (4 * density));
            }
            return row;
        }
    };

    public CarBrandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mRows.get(position);
                if (item instanceof BrandEntity) {
                    for (OnBrandClickListener listener : mListeners) {
                        listener.onBrand((BrandEntity) item);
                    }
                }
            }
        });
    }

    public void showLetterOverlay(Activity activity) {
    }

    public void addBrandClickListener(OnBrandClickListener listener) {
        mListeners.add(listener);
    }

    /** Letters and their brands. */
    public void setData(Map<String, ? extends List<? extends BrandEntity>> data) {
        mRows.clear();
        for (Map.Entry<String, ? extends List<? extends BrandEntity>> letter : data.entrySet()) {
            mRows.add(letter.getKey());
            mRows.addAll(letter.getValue());
        }
        mAdapter.notifyDataSetChanged();
    }
}
