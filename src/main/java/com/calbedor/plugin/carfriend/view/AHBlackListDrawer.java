/*
 * A drawer that slides up from the bottom and lists chat content types. The list is fetched
 * through a GetChatContentTypeServant and cached as JSON in SpHelper. The static IS_INIT flag is
 * shared by every instance. Until one fetch has succeeded, each new instance requests from the
 * network. After a non-null result, later instances rebuild the list from the cached JSON in init.
 * Tapping the cancel text reports the CANCEL position to the same listener that gets row clicks,
 * then closes the drawer.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.BlackListOptionAdapter;
import com.calbedor.plugin.carfriend.bean.ChatContentTypeBean;
import com.calbedor.plugin.carfriend.servant.GetChatContentTypeServant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AHBlackListDrawer extends AHUpDrawer implements View.OnClickListener {


    /**
     * Sent as the position argument for a cancel tap, with a null parent, a null view and id -1,
     * so a listener must handle the null arguments.
     */
    public static final int CANCEL = 999;
    /**
     * SpHelper key that holds the whole response serialized by Gson, not just the result list.
     */
    public static final String CHAT_CONTENT_TYPE_KEY = "chat_content_type";
    /**
     * Counts this instance's getData attempts, and onFailure retries only while it is below 2.
     * Trace: first call makes it 1, a failure retries, the second call makes it 2, and a second
     * failure stops.
     */
    private int REQUEST_COUTENT = 0;
    private LinearLayout mClubPhotoOption;
    private ListView mOptionListView;
    private ImageView cancelLine, listBeforeLine;
    private TextView mCancelView;
    private AdapterView.OnItemClickListener mItemClickListener;
    private BlackListOptionAdapter mBlackListOptionAdapter;
    /**
     * Starts empty so the adapter built in init always gets a non-null list, even before any data
     * arrives.
     */
    private List<ChatContentTypeBean.ResultBean> mItemList = new ArrayList<>();
    //判断chat_content_type是否初次从sp中取过数据
    private static boolean IS_INIT = false;
    /**
     * Created lazily by getChatContentTypeServant, so it stays null when this instance never
     * fetches. releaseServant then does nothing.
     */
    private GetChatContentTypeServant mGetChatContentTypeServant;

    public AHBlackListDrawer(Context context) {
        // Passes null attrs so both constructors share the same init and fetch path.
        this(context, null);
    }

    public AHBlackListDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Tested after init on purpose: init clears IS_INIT when the cache is empty, and this
        // branch then fetches again.
        if (!IS_INIT) {
            //第一次获取数据
            getData();
        }
    }

    private void init(Context context) {
        // The drawer's own cancel text view, wired in this method, takes the place of the base
        // class cancel button.
        setCancelButtonEnable(false);
        View view = View.inflate(context, R.layout.photo_dialog, null);
        addDrawerChildView(view);
        mClubPhotoOption = (LinearLayout) view.findViewById(R.id.club_photo_container);
        mOptionListView = (ListView) view.findViewById(R.id.lv_photo_item);
        cancelLine = (ImageView) view.findViewById(R.id.photo_cancel_line);
        listBeforeLine = (ImageView) view.findViewById(R.id.photo_list_befor_line);
        mCancelView = (TextView) view.findViewById(R.id.photo_item_cancel);
        mCancelView.setOnClickListener(this);
        // The cache is read only after some instance has stored a successful response.
        if (IS_INIT) {
            //从sp中取数据
            String content = SpHelper.getString(CHAT_CONTENT_TYPE_KEY);
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                ChatContentTypeBean chatContentTypeBean = gson.fromJson(content, ChatContentTypeBean.class);
                // Replaces the empty default, so the adapter below starts with the cached items.
                mItemList = chatContentTypeBean.getResult();
            } else
                IS_INIT = false;
        }

        // Built after the list is chosen. A later network response pushes its list into this same
        // adapter through setList.
        mBlackListOptionAdapter = new BlackListOptionAdapter(context, mItemList);
        mOptionListView.setAdapter(mBlackListOptionAdapter);


    }

    /**
     * The listener gets real row clicks and also the synthetic CANCEL call from onClick.
     */
    public void setListOnItemClickListener(AdapterView.OnItemClickListener li) {
        mItemClickListener = li;
        mOptionListView.setOnItemClickListener(li);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_item_cancel:
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(null, null, CANCEL, -1);
                }
                break;

            default:
                break;
        }

        // Any click routed here closes an open drawer, and then the base class handles the click.
        if (isOpenDrawer()) {
            closeDrawer();
        }

        super.onClick(v);
    }

    public BlackListOptionAdapter getBlackListOptionAdapter() {
        return mBlackListOptionAdapter;
    }

    private GetChatContentTypeServant getChatContentTypeServant() {
        if (mGetChatContentTypeServant == null) {
            mGetChatContentTypeServant = new GetChatContentTypeServant();
        }
        return mGetChatContentTypeServant;
    }

    private void getData() {
        // Incremented before each request, so retries count too.
        REQUEST_COUTENT++;
        getChatContentTypeServant().getChatContentType(new ResponseListener<ChatContentTypeBean>() {
            @Override
            public void onReceiveData(ChatContentTypeBean chatContentTypeBean, EDataFrom eDataFrom, Object o) {
                // A null result is treated as neither success nor failure: the flag stays unset,
                // nothing is cached and no retry happens.
                if (chatContentTypeBean.getResult() != null) {
                    //成功返回数据后，下次从sp中取数据
                    IS_INIT = true;
                    //存储至sp
                    Gson gson = new Gson();
                    // Stores the whole bean, so init can rebuild it with fromJson and call
                    // getResult.
                    SpHelper.commitString(CHAT_CONTENT_TYPE_KEY, gson.toJson(chatContentTypeBean));
                    mItemList = chatContentTypeBean.getResult();
                    // Always true in practice, because init runs before getData in the
                    // constructor; the check only guards other call orders.
                    if (mBlackListOptionAdapter != null) {
                        mBlackListOptionAdapter.setList(chatContentTypeBean.getResult());
                        mBlackListOptionAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                LogUtil.v("qiao", "qiao===code=" + ahError.errorcode + ",  msg=" + ahError.errorMsg);
                // Allows one retry per instance, as traced on the counter field.
                if (REQUEST_COUTENT < 2) {
                    getData();
                }
            }
        });

    }

    /**
     * Cancels this instance's request, if one was started, through the servant.
     */
    public void releaseServant(){

        if(mGetChatContentTypeServant!=null){
            mGetChatContentTypeServant.cancel();
        }
    }
}
