package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;

/**
 * 圈子管理员列表的Adapter: the member list's rows, which badge a manager (role 1, the only role
 * that the manager list asks for) as 管理员.
 */
public class ChatManagerListAdapter extends ChatMemberListAdapter {

    public ChatManagerListAdapter(Activity context) {
        super(context, NORMAL_CHAT_STYLE);
    }
}
