/*
 * The type parameter T ties type and defaultValue together, so for a given rule the default is
 * checked at compile time against the declared class.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * scheme 参数的规则: 是否必需、类型, 以及非必需参数缺失时补上的默认值
 */
public class SchemeRuleBean<T> {

    /**
     * isNeed defaults to false, so a rule is optional unless setNeed(true) is called.
     */
    private boolean isNeed;
    private Class<T> type;
    private T defaultValue;

    public boolean getIsNeed() {
        return isNeed;
    }

    public void setNeed(boolean need) {
        isNeed = need;
    }

    public Class<T> getType() {
        return type;
    }

    public void setType(Class<T> type) {
        this.type = type;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
