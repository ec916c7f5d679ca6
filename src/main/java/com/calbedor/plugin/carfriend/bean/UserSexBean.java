/*
 * Reads the user's sex as text from result. result stays null if the response lacks it, so check
 * it before calling getSex.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 用户性别, 由 Gson 解析
 */
public class UserSexBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String sex; // "男" / "女"

        public String getSex() {
            return sex;
        }
    }
}
