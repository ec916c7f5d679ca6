/*
 * Holds one child view per message-provider key inside a single list-item frame and shows only one
 * of them at a time. The other children are hidden rather than removed, so views are reused when
 * the same cell shows a different message type. Views are also tracked in a RongCache limited to
 * six entries keyed by provider name. The message and position passed to bindData are read when a
 * click happens, and clicks first go to the conversation behavior listener, then to the provider
 * for the message's content class. The container* methods set the gravity of whichever view
 * inflateLayout made visible last.
 */
package com.calbedor.plugin.carfriend.rongyun.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.ShowGifSinglePictureActivity;
import com.calbedor.plugin.carfriend.rongyun.DefaultPicturePressHandle;
import com.calbedor.plugin.carfriend.rongyun.RongContext;
import com.calbedor.plugin.carfriend.rongyun.cache.RongCache;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.ImageMessageItemProvider;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;

import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ProviderContainerView extends FrameLayout {
    /**
     * View.setTag(int, Object) rejects keys whose top byte is below 2. This value is 0x7F000000,
     * whose top byte 0x7F passes. The tag stores each child's cache key so children can be matched
     * to a key after cache eviction.
     */
    private final static int PROVIDER_TAG = 2130706432;
    /**
     * 渲染的数据源
     */
    private UIMessage data;
    /**
     * 渲染列表的位置
     */
    private int position;

    /**
     * 大图查看的回调
     */
    private DefaultPicturePressHandle.IShowListener showListener;
    /**
     * 缓存view的数量
     */
    private final int maxCacheViewCount = 6;
    /**
     * 当前容器内显示的view的缓存key
     */
    private String visibleViewCacheKey;
    /**
     * On eviction, only the two card provider keys are detached from the container and have their
     * praise tag cleared. Other evicted views stay as hidden children, and inflateLayout can find
     * them again by their PROVIDER_TAG.
     */
    private RongCache<String, View> viewMapCache = new RongCache<String,View>(maxCacheViewCount){
        @Override
        protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
            if (oldValue == null || !evicted){
                return;
            }
            if ("AHCustomCardEmojiMessageItemProvider".equalsIgnoreCase(key) ||
                    "AHCustomCardMessageItemProvider".equalsIgnoreCase(key)
                    ){
                //移除视图
                oldValue.setTag(R.id.rc_tag_praise,null);
                removeView(oldValue);
                return;
            }
        }
    };

    public ProviderContainerView(@NonNull Context context) {
        super(context);
    }

    public ProviderContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProviderContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定渲染数据源
     * @param data 数据源
     * @param position 位置
     * @param showListener 大图查看的点击监听
     */
    public void bindData(UIMessage data, int position, DefaultPicturePressHandle.IShowListener showListener) {
        // Only stores the references. The click listeners read these fields when a click happens,
        // so rebinding changes what a later click acts on.
        this.data = data;
        this.position = position;
        this.showListener = showListener;
    }

    /**
     * 根据显隐的状态，更新当前view所对应的属性
     * @param view 渲染的视图
     * @param visible 显示状态
     */
    private void updateView(View view, boolean visible){
        if (view == null){
            return;
        }
        // Listeners are attached only to the visible child, so a hidden stacked view cannot fire
        // clicks for the current message.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible){
            view.setOnClickListener(viewClickListener);
            view.setOnLongClickListener(viewLongClickListener);
            view.requestLayout();
        }else{
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        }
    }


    /**
     * view点击监听
     */
    private View.OnClickListener viewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (data == null || data.getMessage() == null || data.getContent() == null){
                return;
            }
            // If the behavior listener returns true, it has handled the click and no provider
            // handling runs.
            if (RongContext.getInstance().getConversationBehaviorListener() == null ||
                    !RongContext.getInstance().getConversationBehaviorListener().onMessageClick(getContext(), v,data.getMessage())){
                IContainerItemProvider.MessageProvider _provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                if ( _provider != null ) {
                    // The cast to ImageMessage depends on the image provider being the one
                    // registered for ImageMessage content.
                    if( _provider instanceof ImageMessageItemProvider && data.getContent() != null && data.getMessage() != null ) {
                        Uri uri = ((ImageMessage)data.getContent()).getMediaUrl();
                        if(uri != null){
                            String url = uri.toString();
                            // URLs containing ".gif?" open the dedicated GIF viewer. Any other
                            // image goes to the large-image callback, if one is set.
                            if(!TextUtils.isEmpty(url) && url.contains(".gif?")){
                                Intent intent = new Intent(getContext(), ShowGifSinglePictureActivity.class);
                                intent.putExtra("imageUrl",url);
                                getContext().startActivity(intent);
                            }else if (showListener != null){
                                showListener.clickShow(data.getMessage(),((ImageView)v.findViewById(R.id.rc_img)));
                            }
                        }
                    }
                    // The provider's own click handling runs in every case, after any image viewer
                    // has been opened.
                    _provider.onItemClick(v, position, data.getContent(), data);
                }
            }
        }
    };

    /**
     * view 长按监听
     */
    private View.OnLongClickListener viewLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A message with no content or no inner message is not consumed, so the long press
            // falls through. A guest's long press is consumed, but no menu is shown.
            if (data != null && data.getContent() != null && data.getMessage() != null) {
                //未登陆状态不显示长按事件
                if (UserHelper.isLogin()){
                    if (RongContext.getInstance().getConversationBehaviorListener() == null ||
                            !RongContext.getInstance().getConversationBehaviorListener().onMessageLongClick(getContext(), v,data.getMessage())) {
                        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                        if (provider != null) {
                            provider.onItemLongClick(v, position, data.getContent(), data);
                        }
                    }
                }
            } else {
                return false;
            }
            return true;
        }
    };

    /**
     * 预构建可能打开的视图（第一次加载视图优化）
     * 用户定义的可能需要
     */
    private void prepareViewCache(){
        // Builds views for the text, image and emoji-card providers ahead of time and stores them
        // only in the cache, without adding them as children. inflateLayout adds each one the
        // first time its key is requested.
        try {
            IContainerItemProvider.MessageProvider textProvider = RongContext.getInstance().getMessageTemplate(TextMessage.class);
            String cacheKey = textProvider.getClass().getSimpleName();
            View currView = viewMapCache.get(cacheKey);
            if (currView == null) {
                currView = textProvider.newView(getContext(),this);
                currView.setTag(PROVIDER_TAG,cacheKey);
                viewMapCache.put(cacheKey, currView);
            }
            IContainerItemProvider.MessageProvider imageProvider = RongContext.getInstance().getMessageTemplate(ImageMessage.class);
            cacheKey = imageProvider.getClass().getSimpleName();
            currView = viewMapCache.get(cacheKey);
            if (currView == null){
                currView = imageProvider.newView(getContext(),this);
                currView.setTag(PROVIDER_TAG,cacheKey);
                viewMapCache.put(cacheKey,currView);
            }
            IContainerItemProvider.MessageProvider pictureProvider = RongContext.getInstance().getMessageTemplate(AHCustomCardEmojiMessage.class);
            cacheKey = pictureProvider.getClass().getSimpleName();
            currView = viewMapCache.get(cacheKey);
            if (currView == null){
                currView = pictureProvider.newView(getContext(),this);
                currView.setTag(PROVIDER_TAG,cacheKey);
                viewMapCache.put(cacheKey,currView);
            }
        }catch(Exception e){
            // A failure here, such as a missing template, skips the remaining providers but is
            // only logged.
            LogUtil.e("[OptTask][ProviderContainerView]","----------------cache: " + e.getMessage());
        }
    }

    /**
     * view的创建和显示逻辑
     * @param provider 对应显示的数据源组件
     * @param uniqueKey 显示的唯一key，作为缓存的key
     * @param <T>
     * @return
     */
    public <T extends IContainerItemProvider> View inflateLayout(T provider,String uniqueKey){
        // Returns null when there is no provider or key, so callers must handle a missing view.
        if (provider == null || TextUtils.isEmpty(uniqueKey)){
            return null;
        }
        View currView = viewMapCache.get(uniqueKey);
        //如果未定义采用默认的
        if (currView == null ){
            boolean exists = false;
            View tempView = null;
            int count = getChildCount();
            // On a cache miss every visible child is hidden, because currView is still null. A
            // child whose tag matches the key, ignoring case, is reused instead of inflating a
            // duplicate.
            for (int i = 0; i < count;i++){
                View view = getChildAt(i);
                if (view.getVisibility() == View.VISIBLE && currView != view){
                    //堆叠状态隐藏视图
                    updateView(view,false);
                }
                if (view == currView){
                    exists = true;
                }
                String cacheKey = (String)view.getTag(PROVIDER_TAG);
                if (uniqueKey.equalsIgnoreCase(cacheKey)){
                    tempView = view;
                }
            }
            if (tempView == null){
                // New views are tagged, cached and added as children, so later misses caused by
                // eviction can still find them.
                currView = provider.newView(getContext(),this);
                currView.setTag(PROVIDER_TAG,uniqueKey);
                viewMapCache.put(uniqueKey,currView);
                addView(currView);
            }else{
                currView = tempView;
                viewMapCache.put(uniqueKey,currView);
            }
        }else{
            //默认的已经加入容器则仅设置为可见
            boolean exists = false;
            View tempView = null;
            int count = getChildCount();
            // On a cache hit, every other visible child is hidden. The loop also checks whether
            // the cached view is already a child and looks for a child tagged with the same key.
            for (int i = 0; i < count;i++){
                View view = getChildAt(i);
                if (view.getVisibility() == View.VISIBLE && currView != view){
                    updateView(view,false);
                }
                if (view == currView){
                    exists = true;
                }
                String cacheKey = (String)view.getTag(PROVIDER_TAG);
                if (uniqueKey.equalsIgnoreCase(cacheKey)){
                    tempView = view;
                }
            }
            //在相同key的情况采用容器内相同了
            if (!exists){
                if (tempView == null){
                    addView(currView);
                }else{
                    currView = tempView;
                }
            }
        }
        // Recorded so the container* methods can find the view shown last.
        visibleViewCacheKey = uniqueKey;
        updateView(currView,true);
        return currView;
    }

    private FrameLayout.LayoutParams getCurrentViewLayoutParams(){
        // Returns null if nothing has been shown yet or the shown view has since left the cache.
        View view = viewMapCache.get(visibleViewCacheKey);
        if (view == null){
            return null;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
        return layoutParams;
    }

    public void containerViewLeft(){
        FrameLayout.LayoutParams layoutParams = getCurrentViewLayoutParams();
        if (layoutParams != null){
            // The gravity is written into the existing params object without requesting a layout,
            // so it applies at the view's next layout pass.
            layoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        }
    }

    public void containerViewRight(){
        FrameLayout.LayoutParams layoutParams = getCurrentViewLayoutParams();
        if (layoutParams != null){
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }
    }

    public void containerViewCenter(){
        FrameLayout.LayoutParams layoutParams = getCurrentViewLayoutParams();
        if (layoutParams != null){
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    public UIMessage getData(){
        return data;
    }
}
