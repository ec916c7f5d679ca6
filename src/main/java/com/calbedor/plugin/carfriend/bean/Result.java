package com.calbedor.plugin.carfriend.bean;

/**
 * 接口返回的外层结构; 既由 Gson 解析, 也由解析代码直接赋值
 */
public class Result<T> {

    public int returncode;
    public String message;
    public T result;

    public T getResult() {
        return result;
    }
}
