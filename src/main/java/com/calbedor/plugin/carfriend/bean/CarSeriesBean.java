/*
 * Holds a two-level list: ListSeries groups, each with a speclist of Series id and name pairs.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.ArrayList;

public class CarSeriesBean {
    public ArrayList<ListSeries> list;

    public static class ListSeries {
        public ArrayList<Series> speclist;
    }

    public static class Series {
        public int id;
        public String name;
    }
}
