package com.tb.starry.bean;

import java.util.List;

/**
 * One filter of a voice channel: its label, the request parameter name it sets and its options.
 * The older screens use a filter as a single choice instead, shown by key and sent as value.
 */
public class VoiceFilter {

    String label;
    String name;
    List<VoiceModularFilterOption> options;
    String key;
    String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VoiceModularFilterOption> getOptions() {
        return options;
    }

    public void setOptions(List<VoiceModularFilterOption> options) {
        this.options = options;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "VoiceFilter{" +
                "label='" + label + '\'' +
                ", name='" + name + '\'' +
                ", options=" + options +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
