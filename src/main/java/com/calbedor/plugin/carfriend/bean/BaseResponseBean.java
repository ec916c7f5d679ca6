/*
 * Only the result key is mapped, and Gson skips the response's other keys.
 */
package com.calbedor.plugin.carfriend.bean;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层结构, result 留给调用方二次解析
 */
public class BaseResponseBean {
    private JsonElement result;

    public JsonElement getResult() {
        return result;
    }
}
