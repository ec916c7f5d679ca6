/*
 * Holds a parsed list of reason types, each pairing an integer id with its display text; every
 * field has a getter only, so the values come from deserialisation.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * 聊天拉黑的原因类型列表, 由 Gson 解析并缓存到 SpHelper
 */
public class ChatContentTypeBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int enumid;
        private String enumtext;

        public int getEnumid() {
            return enumid;
        }

        public String getEnumtext() {
            return enumtext;
        }
    }
}
