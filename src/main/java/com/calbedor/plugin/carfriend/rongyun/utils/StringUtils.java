package com.calbedor.plugin.carfriend.rongyun.utils;

public class StringUtils {
    /**
     * 超过 maxLength 个字符时截取前 maxLength 个并以“...”结尾，例如 ("张三李四王五", 5) 得
     * "张三李四王..."。null 和不超长的字符串原样返回。
     */
    public static String getStringEnd(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }
}
