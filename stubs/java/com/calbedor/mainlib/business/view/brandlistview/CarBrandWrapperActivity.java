// Stand-in for the host's car picker screen, in the custom-data mode the plug-in opens it in
// (currCustomFlag, brandId, and seriesId when there is no series list): it asks for the series list
// (unless a seriesId is given) and then for the spec list through AHRNSelectCarCustomDataManager,
// shows each as a plain list, and returns the chosen spec as {"specId","specName"} under
// "native_async_dat".
package com.calbedor.mainlib.business.view.brandlistview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview.AHRNSelectCarCustomDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CarBrandWrapperActivity extends Activity implements AdapterView.OnItemClickListener {
    private String mFlag;
    private String mBrandId;
    private boolean mShowingSpecs;
    private TextView mTitle;
    private ArrayAdapter<String> mAdapter;
    private final List<JSONObject> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlag = getIntent().getStringExtra("currCustomFlag");
        mBrandId = getIntent().getStringExtra("brandId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        mTitle.setPadding(32, 32, 32, 32);
        root.addView(mTitle);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String seriesId = getIntent().getStringExtra("seriesId");
        if (TextUtils.isEmpty(seriesId)) {
            mTitle.setText("Choose a series");
            AHRNSelectCarCustomDataManager.getInstance().requestSeriesData(mFlag, mBrandId,
                    new AHRNSelectCarCustomDataManager.OnDataResListener() {
                        @Override
                        public void onDataRes(String data) {
                            show(data, "fctlist", "serieslist", false);
                        }
                    });
        } else {
            loadSpecs(seriesId);
        }
    }

    private void loadSpecs(String seriesId) {
        mTitle.setText("Choose a spec");
        AHRNSelectCarCustomDataManager.getInstance().requestSpecsData(mFlag, mBrandId, seriesId,
                new AHRNSelectCarCustomDataManager.OnDataResListener() {
                    @Override
                    public void onDataRes(String data) {
                        show(data, "list", "speclist", true);
                    }
                });
    }

    /** Lists result.<groupKey>[].<itemKey>[] {id, name} of the answer. */
    private void show(final String data, final String groupKey, final String itemKey, final boolean specs) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShowingSpecs = specs;
                mItems.clear();
                mAdapter.clear();
                try {
                    JSONArray groups = new JSONObject(data).getJSONObject("result").optJSONArray(groupKey);
                    for (int i = 0; groups != null && i < groups.length(); i++) {
                        JSONObject group = groups.optJSONObject(i);
                        JSONArray items = group == null ? null : group.optJSONArray(itemKey);
                        for (int j = 0; items != null && j < items.length(); j++) {
                            JSONObject item = items.optJSONObject(j);
                            if (item != null) {
                                mItems.add(item);
                                mAdapter.add(item.optString("name"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // An empty or unreadable answer leaves nothing to choose.
                }
                if (mItems.isEmpty()) {
                    mTitle.setText("Nothing to choose");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject item = mItems.get(position);
        if (!mShowingSpecs) {
            loadSpecs(item.optString("id"));
            return;
        }
        try {
            JSONObject spec = new JSONObject();
            spec.put("specId", item.optInt("id"));
            spec.put("specName", item.optString("name"));
            setResult(RESULT_OK, new Intent().putExtra("native_async_dat", spec.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }
}
