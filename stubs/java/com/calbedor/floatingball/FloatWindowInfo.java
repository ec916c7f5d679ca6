// Stand-in for the host's floating ball entry: the schema that opens it again (also its tag), its icon
// and its text.
package com.calbedor.floatingball;

public class FloatWindowInfo {
    private String icon;
    private String schema;
    private String text;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
