package com.calbedor.plugin.carfriend.bean;

/**
 * 成员列表; 适配器按 ListBean 的 userid 删除一行
 */
public class MembersListBean {

    public static class ResultBean {

        public static class ListBean {

            private int userid;

            public int getUserid() {
                return userid;
            }
        }
    }
}
