/*
 * Lets the user pick one category from a list and returns it to the caller as an activity result.
 * The "selectId" extra, when present, is sent with the category request. The returned beans fill
 * the adapter, and the error layout covers no network, a failed request and an empty result.
 * Tapping a row makes it the only checked bean and returns its id and name at once through
 * closeActivity. The navigation back icon returns the first checked bean instead, or finishes
 * without setting a result when none is checked.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.CarFriendCategoryListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendCategoryBean;
import com.calbedor.plugin.carfriend.servant.CarFriendGetCategoryServant;

import java.util.List;

/**
 * @Description: 车友会选择车友会类别
 */

public class CarFriendCategoryListActivity extends BaseFragmentActivity {
    private ImageView  mNavigationBack;
    private ListView mCategoryListView;
    private CarFriendCategoryListAdapter mCarFriendCategoryAdapter;
    private CarFriendGetCategoryServant mCarFriendGetCategoryServant;
    private AHErrorLayout mAHErrorLayout;
    /**
     * Stays 0 unless the intent carries "selectId".
     */
    private int mSelectId;

    @Override
    public void onSkinChangedFragmentActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_get_category);
        parseIntent();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCarFriendGetCategoryServant != null) {
            mCarFriendGetCategoryServant.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Only calls super, so the system back key skips the checked-category lookup done by the
        // navigation back icon.
        super.onBackPressed();
    }

    private void initView(){
        mNavigationBack = (ImageView)findViewById(R.id.navigation_back);
        mNavigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no adapter or no loaded categories the screen closes without setting a
                // result.
                if(mCarFriendCategoryAdapter == null
                        || mCarFriendCategoryAdapter.getList() == null
                        || mCarFriendCategoryAdapter.getList().isEmpty()){

                    finish();

                    return;
                }

                List<CarFriendCategoryBean> list =  mCarFriendCategoryAdapter.getList();

                // Index of the first checked bean, or -1 if none. Example: beans [unchecked,
                // checked, checked] give s = 1, because the loop breaks at the first match.
                int s = -1;

                for(int i = 0; i<list.size();i++){

                    if(list.get(i).isChecked()){

                        s = i;

                        break;
                    }
                }


                if(-1 == s){
                    finish();
                    return;
                }

                closeActivity(list.get(s));


            }
        });
        mCategoryListView = (ListView)findViewById(R.id.car_friend_category_list_view);

        mCategoryListView.setOnItemClickListener(new GetCategoryListItemClickListener());

        mAHErrorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        mAHErrorLayout.setErrorType(4);
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View failView) {//点击刷新按钮回调该接口
                // Retrying after a failure returns the layout to type 4 and requests again.
                mAHErrorLayout.setVisibility(View.VISIBLE);
                mAHErrorLayout.setErrorType(4);
                initData();
            }

            @Override
            public void onNoDataStatusAction(View noDataView) {//点击无数据时的重新加载回调该接口
                // This action only switches to the no-data type; it does not request again.
                mAHErrorLayout.setVisibility(View.VISIBLE);
                mAHErrorLayout.setErrorType(3);
            }
        });
    }



    private void initData() {

        // Without a network only the type-1 error is shown and the list's visibility is left as it
        // was.
        if (!NetUtil.CheckNetState()) {
            //网络异常

            mAHErrorLayout.setErrorType(1);
            mAHErrorLayout.setVisibility(View.VISIBLE);
            return;

        }else{

            // The adapter is created once and kept across retries, so a reload replaces its list
            // instead of building a new adapter.
            if (mCarFriendCategoryAdapter == null) {
                mCarFriendCategoryAdapter = new CarFriendCategoryListAdapter(this);
            }

            mCategoryListView.setAdapter(mCarFriendCategoryAdapter);


            // Each call builds a new servant and overwrites this field, so onDestroy cancels only
            // the most recent one.
            mCarFriendGetCategoryServant = new CarFriendGetCategoryServant();

            mCarFriendGetCategoryServant.getRequestParams(mSelectId, new ResponseListener<List<CarFriendCategoryBean>>() {
                @Override
                public void onReceiveData(List<CarFriendCategoryBean> carFriendCategoryBeans, EDataFrom eDataFrom, Object o) {
                      // A null or empty result hides the list and shows type 3 with a "no data"
                      // message.
                      if(carFriendCategoryBeans != null && !carFriendCategoryBeans.isEmpty()){
                          mAHErrorLayout.setVisibility(View.GONE);
                          mCategoryListView.setVisibility(View.VISIBLE);

                          mCarFriendCategoryAdapter.setList(carFriendCategoryBeans);


                      }else{

                          mCategoryListView.setVisibility(View.GONE);

                          mAHErrorLayout.setErrorType(3);
                          mAHErrorLayout.setNoDataContent("暂无数据");
                          mAHErrorLayout.setVisibility(View.VISIBLE);

                      }
                }

                @Override
                public void onFailure(AHError ahError, Object o) {

                    // Failure shows type 1 but does not hide the list.
                    mAHErrorLayout.setErrorType(1);
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void parseIntent(){
        Intent intent = getIntent();
        if(intent !=null &&intent.hasExtra("selectId")){
            mSelectId = intent.getIntExtra("selectId",0);
        }
    }


    class GetCategoryListItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Taps are ignored while the adapter's list is empty.
            if(mCarFriendCategoryAdapter == null
                    || mCarFriendCategoryAdapter.getList().isEmpty()){

                return;
            }

            List<CarFriendCategoryBean> list =  mCarFriendCategoryAdapter.getList();

            CarFriendCategoryBean clickCarFriendTypoBean = list.get(position);


            // Clearing every bean first leaves the tapped one as the only checked bean, which the
            // redraw shows before the screen closes.
            for(CarFriendCategoryBean itemTypeBean : list){
                itemTypeBean.setChecked(false);
            }

            clickCarFriendTypoBean.setChecked(true);

            mCarFriendCategoryAdapter.notifyDataSetChanged();

            closeActivity(clickCarFriendTypoBean);
        }
    }

    /**
     * Shared by the row tap and the back icon: puts the bean's id under "categoryId" and its name
     * under "categoryName", sets RESULT_OK and finishes.
     */
    private void closeActivity(CarFriendCategoryBean carFriendCategoryBean){

        Intent intent = new Intent();
        intent.putExtra("categoryId", carFriendCategoryBean.getId());
        intent.putExtra("categoryName", carFriendCategoryBean.getCatetoryName());

        setResult(RESULT_OK,intent);

        finish();
    }


}
