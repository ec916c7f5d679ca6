/*
 * Holds group-buying info: the city id, the current series id, the brand name, and the series to
 * pick from, each with an id and a name. getPvSeriesId gives the int series id as text, so an
 * unset id reads as "0".
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * 拼团信息, 由 Gson 从 "result" 解析
 */
public class CarFriendGroupBuying {

    private int cityid;
    private int seriesid;
    private String brandname;
    private List<ListItem> list; // 可选车系

    public int getCityid() {
        return cityid;
    }

    public int getSeriesid() {
        return seriesid;
    }

    /**
     * 统计用的车系id, 即 seriesid 的文本
     */
    public String getPvSeriesId() {
        return String.valueOf(seriesid);
    }

    public String getBrandname() {
        return brandname;
    }

    public List<ListItem> getList() {
        return list;
    }

    public static class ListItem {

        private int objectid;
        private String objectname;

        public int getObjectid() {
            return objectid;
        }

        public String getObjectname() {
            return objectname;
        }
    }
}
