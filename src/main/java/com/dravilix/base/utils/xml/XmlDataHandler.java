/*
 * Turns SAX events into nested XmlHashMap objects. characters collects text, and startElement
 * pushes tag names and opens a new child map once an open element gets a child. endElement stores
 * a closed leaf as an XmlNode with its text and attributes, or a closed parent as its finished
 * map. mTagStack holds the open tags, mMapStack the suspended enclosing maps, and mTagDepth how
 * many maps are suspended. After a balanced document, getObjectMap returns the root map, which
 * holds the document element under its name.
 */
package com.dravilix.base.utils.xml;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class XmlDataHandler extends DataHandler {

    private XmlHashMap<String, Object> mMaps;

    private XmlHashMap<String, Object> mCurrentMaps;


    private Stack<String> mTagStack = new Stack<String>();
    private Stack<XmlHashMap> mMapStack = new Stack<XmlHashMap>();
    /**
     * Attributes of the latest start tag, or null if it had none. Every start and end tag resets
     * it, so a parent's attributes are gone by the time it closes and only leaf nodes carry
     * attributes.
     */
    private HashMap<String, String> mAttributeMap;
    private String[] sIgnoreList = new String[]{};
    private String mStartTagName = "";
    private String mEndTagName = "";
    private String mTagValue = "";

    private int mTagDepth = 0;

    public XmlHashMap<String, Object> getObjectMap() {
        return mCurrentMaps;
    }

    private boolean dealWitchIgnoreTag(String tag) {
        boolean ret = false;
        for (String ignoreTag : sIgnoreList) {
            if (ignoreTag.equalsIgnoreCase(tag)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    StringBuffer buffer = new StringBuffer();

    @Override
    public void characters(char[] ch, int start, int length) {
        buffer.append(ch, start, length);// 将读取的字符数组追加到buffer，并在读取到startElement时，对buffer清零
    }

    @Override
    public void startDocument() throws SAXException {
        // 当文档开始的时候调用
        mMaps = new XmlHashMap<String, Object>();
        mCurrentMaps = mMaps;
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        if ("".equals(localName)) {
            localName = name;
        }
        if (dealWitchIgnoreTag(localName))
            return;
        mEndTagName = localName;
        mTagValue = buffer.toString().trim();
        try {
            // An end tag that does not match the innermost open tag, compared ignoring case,
            // changes nothing.
            String stackPopTag = mTagStack.empty() ? "" : mTagStack.peek().toString();
            if (stackPopTag.equalsIgnoreCase(mEndTagName)) {
                mTagStack.pop();

                // Equal sizes after the pop mean the closed element never opened a child map, so
                // it becomes a leaf whose value is everything buffered since its start tag,
                // trimmed.
                if (mTagDepth == mTagStack.size()) {
                    XmlNode node = new XmlNode();
                    node.setValue(mTagValue);
                    node.setAttributes(mAttributeMap);
                    if (mCurrentMaps.containsKey(mEndTagName)) {
                        // 同名节点以序号后缀存放
                        int num = getElementNum(mCurrentMaps, mEndTagName);
                        mCurrentMaps.put(mEndTagName + num, node);
                    } else {
                        mCurrentMaps.put(mEndTagName, node);
                    }

                }

                // One below the depth means the closed element owned mCurrentMaps. For
                // <root><a>x</a></root>, </a> stores node a in the child map; </root> then leaves
                // size 0 with depth 1, so the enclosing map is restored and the child map is
                // stored in it under root.
                if (mTagDepth - 1 == mTagStack.size()) {
                    mMaps = mCurrentMaps;
                    mCurrentMaps = (XmlHashMap<String, Object>) mMapStack.pop();
                    addElementToMap();
                    //深度减1
                    mTagDepth--;
                }


            }
        } catch (EmptyStackException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAttributeMap = null;
        }
    }

    private void addElementToMap() {
        if (mCurrentMaps.containsKey(mEndTagName)) {
            int num = getElementNum(mCurrentMaps, mEndTagName);
            mCurrentMaps.put(mEndTagName + num, mMaps);
        } else {
            mCurrentMaps.put(mEndTagName, mMaps);
        }
    }


    /**
     * Counts the tag's own keys (the name, then the name with a number). With a and a1 stored, the
     * next a is stored as a2.
     */
    private int getElementNum(XmlHashMap<String, Object> map, String mEndTagName) {
        int num = 0;
        HashMap<String, Object> tmpMap = (HashMap<String, Object>) map.clone();
        Iterator<Map.Entry<String, Object>> entryIterator = tmpMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = entryIterator.next();
            // Pattern.quote keeps dots and other regex characters in the tag name literal, and
            // only digits may follow the name.
            if (((String) entry.getKey()).matches(java.util.regex.Pattern.quote(mEndTagName) + "\\d*")) {
                num++;
            }
        }
        return num;
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) {
        if ("".equals(localName)) {
            localName = name;
        }
        if (dealWitchIgnoreTag(localName))
            return;
        buffer.delete(0, buffer.length());
        mStartTagName = localName;

        // True only when the top open element has no child map yet, so it is becoming a parent:
        // the current map is suspended and a fresh one collects its children. After <root>, depth
        // is 0 and the stack holds 1, so <a> triggers this and depth becomes 1.
        if (mTagDepth + 1 == mTagStack.size()) {
            mMapStack.push(mCurrentMaps);
            mCurrentMaps = new XmlHashMap<String, Object>();
            mTagDepth += 1;
        }

        mTagStack.push(mStartTagName);

        mAttributeMap = null;
        int num = attributes.getLength();
        if (num > 0) {
            HashMap<String, String> attributeMap = new HashMap<String, String>();
            for (int i = 0; i < num; i++) {
                String androidName = attributes.getLocalName(i);
                if ("".equals(androidName)) {
                    androidName = attributes.getQName(i);
                }
                attributeMap.put(androidName,
                        attributes.getValue(i));
            }
            mAttributeMap = attributeMap;
        }

    }

    @Override
    public void endDocument() {
        mCurrentMaps.toString();
    }
}
