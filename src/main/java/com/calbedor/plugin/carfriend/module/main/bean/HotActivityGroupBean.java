/*
 * Holds the hot activity module: the inherited module fields plus a list of activity items, each
 * with a title, a cover image, gathertime, traits and a schema. All item fields are kept as raw
 * strings.
 */
package com.calbedor.plugin.carfriend.module.main.bean;

import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;

import java.util.List;

/**
 * 热门活动模块
 */
public class HotActivityGroupBean extends BaseMultiStyleBean {
    private List<HotActivityGroupItemBean> list;

    public List<HotActivityGroupItemBean> getList() {
        return list;
    }

    public static class HotActivityGroupItemBean {
        private String title;
        private String coverimg;
        /**
         * Kept as an unparsed string, so any date formatting or comparison happens wherever it is
         * displayed.
         */
        private String gathertime;
        private String traits;
        private String schema;

        public String getTitle() {
            return title;
        }

        public String getCoverimg() {
            return coverimg;
        }

        public String getGathertime() {
            return gathertime;
        }

        public String getTraits() {
            return traits;
        }

        public String getSchema() {
            return schema;
        }
    }
}
