/*
 * Holds a returncode, a message and a result carrying the chat token and user id. The setters let
 * a signed-in client build the bean from a stored token without a request, by filling result with
 * a new ResultBean.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 融云 token, 由 Gson 解析; 已登录用户也可由本地 token 直接构造
 */
public class UserTokenBean {

    private int returncode;
    private String message;
    private ResultBean result;

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String token;
        /**
         * userid is text here, even though several other beans keep ids as ints.
         */
        private String userid;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
