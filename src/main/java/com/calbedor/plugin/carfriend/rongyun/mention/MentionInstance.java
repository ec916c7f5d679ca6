/*
 * Groups an input EditText with its mention blocks under a string key.
 */
package com.calbedor.plugin.carfriend.rongyun.mention;

import android.widget.EditText;

import java.util.List;

public class MentionInstance {
    public String key;
    public EditText inputEditText;
    public List<MentionBlock> mentionBlocks;
}
