/*
 * Builds the input bar under a conversation from one inflated layout: a text box with a send
 * button, an emoticon board of pageable tabs, a grid of "+" plugin items and a subscription menu
 * bar. The two toggle buttons show at most one board at a time, because each first collapses both
 * boards and the keyboard; send hands non-blank text to the click listener and clears the box.
 * setFragment has to come before plugins are used, since plugin clicks receive the stored fragment
 * and startActivityForPluginResult calls it directly. A plugin's index in mPluginModules is also
 * its child index in the plugin grid and the key in plugin request codes.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CircleServiceBean;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.EmoticonTabAdapter;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.IEmoticonTab;
import com.calbedor.plugin.carfriend.rongyun.imkit.menu.ISubMenuItemClickListener;
import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.IPluginModule;
import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.image.HackyViewPager;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话底部的输入栏: 输入框, 发送, 表情面板和 "+" 插件面板; 订阅号会话显示菜单
 */
public class RongExtension extends LinearLayout {

    /**
     * Read when a plugin item is clicked, not when it is added, so setting it after the plugins
     * are added still reaches them; startActivityForPluginResult throws while it is null.
     */
    private Fragment mFragment;
    /**
     * Stays null until setConversation; removePluginModules looks up the default plugins by this
     * type.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    /**
     * Null until set and cleared again by onDestroy; while null, send does nothing and the typed
     * text stays in the box.
     */
    private IExtensionClickListener mExtensionClickListener;

    private final LinearLayout mMenuBar;
    private final EditText mEditText;
    private final View mEmoticonBoard;
    private final LinearLayout mEmoticonTabBar;
    private final HackyViewPager mEmoticonPager;
    /**
     * Its children are in the same order as mPluginModules, which removePluginModules relies on
     * when it removes by index.
     */
    private final GridLayout mPluginBoard;
    /**
     * One adapter is the pager's adapter, its page listener and its tab source; its tab order
     * matches the icon order in mEmoticonTabBar because both are only appended to or cleared
     * together.
     */
    private final EmoticonTabAdapter mEmoticonTabAdapter = new EmoticonTabAdapter();
    /**
     * The index of a module here is also its view's index in mPluginBoard and, plus one, the high
     * bits of its activity request codes.
     */
    private final List<IPluginModule> mPluginModules = new ArrayList<>();

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this layout makes the inflated views children of the bar, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.rc_ext_extension_bar, this, true);
        mMenuBar = (LinearLayout) findViewById(R.id.rc_menu_bar);
        mEditText = (EditText) findViewById(R.id.rc_edit_text);
        mEmoticonBoard = findViewById(R.id.rc_emoticon_board);
        mEmoticonTabBar = (LinearLayout) findViewById(R.id.rc_emoticon_tab_bar);
        mEmoticonPager = (HackyViewPager) findViewById(R.id.rc_emoticon_pager);
        mPluginBoard = (GridLayout) findViewById(R.id.rc_plugin_board);
        mEmoticonPager.setAdapter(mEmoticonTabAdapter);
        mEmoticonPager.addOnPageChangeListener(mEmoticonTabAdapter);
        mEmoticonPager.setEmoticonTabAdapter(mEmoticonTabAdapter);
        findViewById(R.id.rc_emoticon_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is read before collapseExtension hides everything, so a click while
                // the board is open leaves it closed, and a click while it is closed opens it with
                // the plugin board and keyboard closed.
                boolean show = mEmoticonBoard.getVisibility() != VISIBLE;
                collapseExtension();
                mEmoticonBoard.setVisibility(show ? VISIBLE : GONE);
            }
        });
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the emoticon button: a visible plugin board gives show false and
                // ends hidden, any other state ends with only this board visible.
                boolean show = mPluginBoard.getVisibility() != VISIBLE;
                collapseExtension();
                mPluginBoard.setVisibility(show ? VISIBLE : GONE);
            }
        });
        ((Button) findViewById(R.id.rc_send_toggle)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // Text of only spaces, such as "  ", is neither sent nor cleared; non-blank text
                // is passed untrimmed.
                if (mExtensionClickListener != null && text.trim().length() > 0) {
                    mExtensionClickListener.onSendToggleClick(v, text);
                    // The box is cleared only after the listener returns.
                    mEditText.setText("");
                }
            }
        });
    }

    /**
     * 由会话界面调用, 插件启动页面需要它
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
        // Plugins are loaded only while the list is empty, so a later call with another
        // conversation type keeps the plugins already added.
        if (mPluginModules.isEmpty()) {
            for (IPluginModule module : RongExtensionManager.getPlugins(conversationType)) {
                addPluginModule(module);
            }
        }
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        mExtensionClickListener = listener;
    }

    public void setTextDraft(String draft) {
        // A null draft leaves the current text as it is; otherwise the cursor goes to the end of
        // the draft.
        if (draft != null) {
            mEditText.setText(draft);
            mEditText.setSelection(draft.length());
        }
    }

    public void addEmoticonTab(final IEmoticonTab tab, String tag) {
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(tab.obtainTabDrawable(getContext()));
        icon.setContentDescription(tag);
        // Tab icons are 40 dp squares converted to pixels, e.g. density 2.0 gives 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        mEmoticonTabBar.addView(icon, new LayoutParams(size, size));
        // The index returned by the adapter is the tab's pager page, captured for the icon's
        // click; after onDestroy both lists restart, so the next tab again gets 0.
        final int position = mEmoticonTabAdapter.addTab(tab, tab.obtainTabPager(getContext()));
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmoticonPager.setCurrentItem(position);
            }
        });
    }

    public void refreshEmoticonTabIcon(IEmoticonTab tab, Drawable icon) {
        int position = mEmoticonTabAdapter.indexOf(tab);
        // Skips a tab the adapter does not hold (index -1) or a position with no icon view.
        if (position >= 0 && position < mEmoticonTabBar.getChildCount()) {
            ((ImageView) mEmoticonTabBar.getChildAt(position)).setImageDrawable(icon);
        }
    }

    /**
     * Appends to the module list and the grid in step, keeping their indexes aligned.
     */
    public void addPluginModule(final IPluginModule module) {
        mPluginModules.add(module);
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_plugin_item, mPluginBoard, false);
        item.setText(module.obtainTitle(getContext()));
        item.setCompoundDrawablesWithIntrinsicBounds(null, module.obtainDrawable(getContext()), null, null);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                module.onClick(mFragment, RongExtension.this);
            }
        });
        mPluginBoard.addView(item);
    }

    /**
     * 移除插件面板中的服务插件, 默认插件保留
     */
    public void removePluginModules() {
        // The first defaults.size() entries are treated as the default plugins and kept; walking
        // from the end means each removal shifts no entry still to be checked. Example: 3 modules
        // and 1 default remove indices 2 and 1 and keep 0.
        List<IPluginModule> defaults = RongExtensionManager.getPlugins(mConversationType);
        for (int i = mPluginModules.size() - 1; i >= 0; i--) {
            if (i >= defaults.size()) {
                mPluginModules.remove(i);
                mPluginBoard.removeViewAt(i);
            }
        }
    }

    /**
     * 圈子服务的沟通入口; 这个输入栏不显示它
     */
    public void addCommunication(CircleServiceBean.Communication communication) {
    }

    /**
     * 圈子左下角入口的参数; 这个输入栏没有左下角入口
     */
    public void cfCircleLeftBottomParams(String roomId, String chatId, String circleId, String targetId) {
    }

    /**
     * 订阅号菜单: 有子菜单的弹出子菜单, 否则打开菜单的链接
     */
    public void setInputMenu(ArrayList<InputMenu> inputMenuList, boolean showFirst) {
        // A null or empty list hides the bar; an empty list then adds nothing.
        mMenuBar.removeAllViews();
        mMenuBar.setVisibility(inputMenuList == null || inputMenuList.isEmpty() ? GONE : VISIBLE);
        if (inputMenuList == null) {
            return;
        }
        // Every menu tap ends here, opening the entry's scheme through SchemeUtils.
        final ISubMenuItemClickListener open = new ISubMenuItemClickListener() {
            @Override
            public void onClick(int itemPosition, String scheme) {
                SchemeUtils.invoke(getContext(), scheme);
            }
        };
        for (final InputMenu menu : inputMenuList) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_root_menu_item, mMenuBar, false);
            item.setText(menu.getTitle());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A menu with no sub-entries opens its own scheme, reported as position 0.
                    if (menu.getSubMenuList() == null || menu.getSubMenuList().isEmpty()) {
                        open.onClick(0, menu.getScheme());
                        return;
                    }
                    PopupMenu popup = new PopupMenu(getContext(), v);
                    for (int i = 0; i < menu.getSubMenuList().size(); i++) {
                        // Item id and order are the sub-entry index, which lets the click handler
                        // map the item back to its entry.
                        popup.getMenu().add(0, i, i, menu.getSubMenuList().get(i).getSubtitle());
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(android.view.MenuItem item) {
                            // The sub-entry list is read again at click time and indexed by the
                            // item id.
                            open.onClick(item.getItemId(), menu.getSubMenuList().get(item.getItemId()).getScheme());
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            mMenuBar.addView(item);
        }
    }

    public void hideEmoticonBoard() {
        mEmoticonBoard.setVisibility(GONE);
    }

    public void hidePluginBoard() {
        mPluginBoard.setVisibility(GONE);
    }

    public void showInputKeyBoard() {
        // Focus comes first so the keyboard opens for the input box.
        mEditText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEditText, 0);
    }

    /**
     * 收起表情面板, 插件面板和软键盘; 有面板收起时返回 true
     */
    public boolean collapseExtension() {
        // Only the two boards decide the result: with just the keyboard open this returns false,
        // although the keyboard is still hidden.
        boolean collapsed = mEmoticonBoard.getVisibility() == VISIBLE || mPluginBoard.getVisibility() == VISIBLE;
        hideEmoticonBoard();
        hidePluginBoard();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        return collapsed;
    }

    /**
     * 请求码的高位记下插件的序号, 结果回来时交给该插件
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule module) {
        // Packs the request code: low 8 bits are the plugin's own code, the bits above are index +
        // 1. Example: index 0 and code 3 give (1 << 8) + 3 = 259; a code above 255 keeps only its
        // low 8 bits, and a module not in the list gets a high part of 0.
        int index = mPluginModules.indexOf(module);
        mFragment.startActivityForResult(intent, ((index + 1) << 8) + (requestCode & 0xff));
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        // Reverses the packing: 259 >> 8 = 1 gives index 0, 259 & 0xff gives code 3; codes below
        // 256 give index -1 and are dropped.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < mPluginModules.size()) {
            mPluginModules.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    /**
     * 会话结束: 表情 tab 由下一个会话重新添加, 输入栏仍属于同一个会话界面
     */
    public void onDestroy() {
        // Only the listener and the emoticon tabs are cleared, icons and adapter pages together so
        // positions stay aligned; plugins and the menu bar stay.
        mExtensionClickListener = null;
        mEmoticonTabBar.removeAllViews();
        mEmoticonTabAdapter.removeAll();
    }
}
