package com.dravilix.base.utils.xml;

import java.util.HashMap;

/**
 * A leaf element: its text and its attributes (null when it has none).
 */
public class XmlNode {
    private String mValue;
    private HashMap<String, String> mAttributes;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public HashMap<String, String> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        mAttributes = attributes;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
