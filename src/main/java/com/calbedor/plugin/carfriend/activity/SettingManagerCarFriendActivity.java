/*
 * Lists the managers of one car-friend circle, lets the user add a manager through a search
 * screen, and lets them remove one by long press. The circle id comes from a deep-link URI or an
 * intent extra and is shared by every request the screen makes. getManagerData loads the list
 * through a fresh servant and updates the header views and the error layout from the response. It
 * reruns when the add screen returns, after a successful removal, and from the error layout's
 * retry actions, while row taps open the chosen user's profile through SchemeUtils.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.ChatManagerListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarFriendGetManagerListServant;
import com.calbedor.plugin.carfriend.servant.SettingManagerStatusServant;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.List;

public class SettingManagerCarFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Request code for the add-manager screen; onActivityResult matches on it to reload the list.
     */
    public static final int ADD_MANAGER_ACTION = 0x55;

    private AHCommonNavigationBar titlebarLayout;

    private AHRefreshableListView managerListFriendList;
    private List<CarFriend> managerCarFriendList; // 列表的数据源
    private ChatManagerListAdapter chatManagerListAdapter;

    private View headerview;
    private RelativeLayout addManagerLayout;
    private FrameLayout noAddManagerlayout;
    private TextView managerCount, numLimit;
    /**
     * Circle id used for the page-view parameters and for every load, add and remove request; it
     * starts empty and is replaced in onCreate.
     */
    private String carFriendId = "";

    private AHErrorLayout errorlayout;

    private CarFriendGetManagerListServant getManagerServant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_manager_activity);
        // A deep link takes precedence: when the intent carries a data URI the id is read from its
        // circleid query parameter, otherwise from the carFriendId extra. Either lookup returns
        // null when the value is absent, which replaces the empty default.
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                carFriendId = uri.getQueryParameter("circleid");
            } else {
                carFriendId = getIntent().getStringExtra("carFriendId");
            }
        }
        // The header is inflated without a parent and holds the add row, the count, the grey
        // overlay and the limit notice that the load callback toggles.
        headerview = LayoutInflater.from(this).inflate(R.layout.setting_manager_header, null);
        numLimit = (TextView) headerview.findViewById(R.id.num_limit);
        noAddManagerlayout = (FrameLayout) headerview.findViewById(R.id.edit_state_grey_layout);
        addManagerLayout = (RelativeLayout) headerview.findViewById(R.id.add_manager_layout);
        managerCount = (TextView) headerview.findViewById(R.id.manager_count);
        titlebarLayout = (AHCommonNavigationBar) findViewById(R.id.car_friend_info_navigation_bar);
        managerListFriendList = (AHRefreshableListView) findViewById(R.id.manager_list_friend_list);
        errorlayout = (AHErrorLayout) findViewById(R.id.manager_list_error_view);
        // Pull-to-refresh and load-more are off, so the list changes only through getManagerData;
        // the header is attached before the adapter is set further below.
        managerListFriendList.setPullRefreshEnabled(false);
        managerListFriendList.setLoadMoreEnabled(false);
        managerListFriendList.addHeaderView(headerview);

        // The error layout starts visible and covers the list until a successful non-empty load
        // hides it.
        errorlayout.setErrorType(4);
        errorlayout.setVisibility(View.VISIBLE);

        titlebarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        titlebarLayout.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the circle id under the key circleId and is started for a
                // result, so coming back from it triggers a reload.
                Intent intent = new Intent(SettingManagerCarFriendActivity.this, CarFriendSettingManagerSearchChildsActivity.class);
                intent.putExtra("circleId", carFriendId);
                startActivityForResult(intent, ADD_MANAGER_ACTION);
            }
        });

        // The empty-state action and the failure action both retry the same load for this circle.
        errorlayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            public void onNoDataStatusAction(View view) {
                getManagerData(carFriendId);
            }

            public void onFailStatusAction(View view) {
                getManagerData(carFriendId);
            }
        });
        titlebarLayout.setTitleText(getString(R.string.setting_manager_carfriend));
        chatManagerListAdapter = new ChatManagerListAdapter(this);
        managerListFriendList.setAdapter(chatManagerListAdapter);
        managerListFriendList.setOnItemClickListener(this);
        ((ListView) managerListFriendList.getListView()).setOnItemLongClickListener(this);
        getManagerData(carFriendId);
        createPVPage();
        endPv();
    }

    private void createPVPage() {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("objectid", "" + carFriendId, 1);
        mPvParams = carFriendUmsParam;
        setPvLabel("cf_circle_master_page");
    }

    private void createCFListItem(int type) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", "" + UmsAnalytics.getUserId(), 1);
        carFriendUmsParam.put("objectid", "" + carFriendId, 2);
        carFriendUmsParam.put("typeid", "" + type, 3);
        UmsAnalytics.postEventWithParams("cf_manager_circle_item", carFriendUmsParam);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_MANAGER_ACTION) {
            // The list is reloaded whenever the add screen returns, whatever its result code, so a
            // manager added there shows up here.
            getManagerData(carFriendId);
        }
    }

    public void onSkinChangedActivity() {
    }

    /**
     * Any request still in flight is cancelled before a new servant is made, and the field keeps
     * the newest servant so onDestroy can cancel it.
     */
    private CarFriendGetManagerListServant getManagerServant() {
        if (getManagerServant != null) {
            getManagerServant.cancel();
            getManagerServant = null;
        }
        getManagerServant = new CarFriendGetManagerListServant();
        return getManagerServant;
    }

    private void getManagerData(final String carFriendId) {
        // Without a network no request is sent; a toast is shown and the error layout is switched
        // to type 1, keeping its current visibility.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(this, 0, getString(R.string.network_error));
            errorlayout.setErrorType(1);
        } else {
            getManagerServant().getRequestParams(carFriendId, 10, "0", 2, "", new ResponseListener<ListDataResult<CarFriend>>() {
                @Override
                public void onReceiveData(ListDataResult<CarFriend> listDataResult, EDataFrom eDataFrom, Object tag) {
                    // Only a non-null result with at least one entry counts as data; a null result
                    // or an empty list falls to the else branch, which shows the error layout and
                    // empties the adapter.
                    if (listDataResult != null && !listDataResult.getResourceList().isEmpty()) {
                        errorlayout.setVisibility(View.GONE);
                        managerCarFriendList = listDataResult.getResourceList();
                        // The count reads list size over the result's attr value, e.g. 3 managers
                        // with an attr of 10 gives "3/10".
                        managerCount.setText(managerCarFriendList.size() + "/" + listDataResult.getAttr());
                        chatManagerListAdapter.initData(managerCarFriendList);

                        // Exactly 10 managers disables the add row and shows the grey overlay and
                        // the limit notice; any other size re-enables the row and hides both, so
                        // the header follows each reload in either direction.
                        if (managerCarFriendList.size() == 10) {
                            addManagerLayout.setEnabled(false);
                            managerCount.setVisibility(View.VISIBLE);
                            noAddManagerlayout.setVisibility(View.VISIBLE);
                            numLimit.setVisibility(View.VISIBLE);
                        } else {
                            addManagerLayout.setEnabled(true);
                            noAddManagerlayout.setVisibility(View.GONE);
                            numLimit.setVisibility(View.GONE);
                            managerCount.setVisibility(View.VISIBLE);
                            if (managerCarFriendList.size() == 0) {
                                managerCount.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        errorlayout.setErrorType(1);
                        errorlayout.setVisibility(View.VISIBLE);
                        managerCount.setVisibility(View.GONE);
                        // The adapter's own list is cleared directly and then notified, so rows
                        // from an earlier load disappear, while managerCarFriendList keeps its
                        // previous contents.
                        chatManagerListAdapter.mList.clear();
                        chatManagerListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    // A failed request leaves the current rows and count as they are and only
                    // brings the error layout back as type 1.
                    super.onFailure(error, tag);
                    errorlayout.setErrorType(1);
                    errorlayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a load still pending when the activity is destroyed.
        if (getManagerServant != null)
            getManagerServant.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are read through the parent's adapter with the raw position, and the null check
        // skips any position that yields no CarFriend.
        CarFriend carFriend = (CarFriend) parent.getAdapter().getItem(position);
        if (carFriend != null && carFriend instanceof CarFriend) {
            int userId = carFriend.getUserId();
            SchemeUtils.invokeUserDetailInfo(this, userId, carFriend.getName(), "21");
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so adapter items sit at position minus one: a long press on
        // position 3 acts on adapter item 2. Header presses and positions past the adapter's end
        // show nothing, but true is still returned, so the long press is consumed either way.
        if (position - 1 < chatManagerListAdapter.getCount() && position != 0) {
            final CarFriend item = (CarFriend) chatManagerListAdapter.getItem(position - 1);
            final AHCustomDialog dialog = new AHCustomDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle("提示");
            dialog.setMessage(getResources().getString(R.string.delete_friend_manager_status));
            // Confirming re-checks the network at tap time and only then sends the removal for the
            // pressed user with role "0".
            dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtil.CheckNetState()) {
                        AHToastUtil.makeText(SettingManagerCarFriendActivity.this, 0, getString(R.string.network_disabled), 0).show();
                    } else {
                        deleteManager(carFriendId, item.getUserId() + "", "0");
                    }
                }
            });
            dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return true;
    }

    private void deleteManager(final String carFriendId, String userId, String role) {
        // The removal is a SetManager request built from circle id, user id and role; on success a
        // toast is shown and the list is reloaded for the same circle.
        SettingManagerStatusServant settingManagerStatusServant = new SettingManagerStatusServant(carFriendId, userId, role);
        settingManagerStatusServant.getRequestParams("https://carfriend-api.example/api/cyh/SetManager", new ResponseListener<String>() {
            @Override
            public void onReceiveData(String response, EDataFrom eDataFrom, Object tag) {
                AHCustomToast.makeTextShow(SettingManagerCarFriendActivity.this, 1, "取消成功");
                getManagerData(carFriendId);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                String msg = "";
                // The server's error message is shown when present, otherwise a fixed fallback
                // text.
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    msg = error.errorMsg;
                } else {
                    msg = "取消失败";
                }
                AHCustomToast.makeTextShow(SettingManagerCarFriendActivity.this, 0, msg);
            }
        });
    }
}
