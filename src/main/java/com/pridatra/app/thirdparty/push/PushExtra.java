/*
 * Plain name/value pair, produced by PushMessage.getExtra from the extra JSON string; neither
 * field is validated.
 */
package com.pridatra.app.thirdparty.push;

public class PushExtra {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
