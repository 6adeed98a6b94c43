package com.tb.starry.bean;

/**
 * One option of a voice filter: the text shown (label), the value sent, and the name of its
 * filter (pName), which is the request parameter the value is sent under.
 */
public class VoiceModularFilterOption {

    String pName;
    String label;
    String value;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "VoiceModularFilterOption{" +
                "pName='" + pName + '\'' +
                ", label='" + label + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
