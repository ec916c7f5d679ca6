/*
 * Mirrors the owner-certification JSON as nested types: a return code, then a result holding a
 * list of entries, each with brand id, series id and certification status. The fields have getters
 * only and are filled by Gson through reflection.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * 用户车主认证列表, 由 Gson 解析
 */
public class AuthListInfoBean {

    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int brandid;
            private int seriesid;
            private int certstatus; // 2 为认证通过

            public int getBrandid() {
                return brandid;
            }

            public int getSeriesid() {
                return seriesid;
            }

            public int getCertstatus() {
                return certstatus;
            }
        }
    }
}
