/*
 * HashMap that also resolves slash-separated paths through nested maps, such as those built by
 * XmlDataHandler. It also gathers entries stored under a key and its numbered variants (key, key1,
 * key2 and so on) into lists.
 */
package com.dravilix.base.utils.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlHashMap<K, V> extends HashMap<K, V> implements Map<K, V> {
    private static final long serialVersionUID = -814238145128956406L;
    /**
     * Walk cursor for getObjectByKey, reset to null whenever it returns, so lookups on one
     * instance must not overlap.
     */
    private Map<Object, Object> map;

    public java.util.List<XmlNode> getListByKey(String root, String key) {
        List<XmlNode> list = new ArrayList<XmlNode>();
        Object object = getObjectByKey(root);
        if ("".equals(object) || object == null)
            return null;
        Map values;
        values = (Map) object;
        int valueSize = values.size();
        if (valueSize > 0) {
            XmlNode firstNode = (XmlNode) values.get(key);
            if (firstNode != null)
                list.add(firstNode);
            // Numbered keys are probed only up to the map's size minus one, and missing ones are
            // skipped; a nested map under one of these keys fails the XmlNode cast.
            for (int i = 1; i < valueSize; i++) {
                XmlNode node = (XmlNode) values.get(key + i);
                if (node != null)
                    list.add(node);
            }
        }
        return list;
    }

    public java.util.List<Map<String, String>> getListByKey(XmlHashMap<String, Object> objectMap, String key) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (objectMap == null) {
            return null;
        }
        int num = objectMap.size();
        if (num > 0) {
            Map obj = (Map) objectMap.get(key);
            if (obj != null) {
                list.add(obj);
            }

            // Unlike the first entry, an absent numbered key adds null: with entries b, b1 and c
            // and key b, the list holds b's map, b1's map and then null for b2.
            for (int i = 1; i < num; i++) {
                Map hashmap = (Map) objectMap.get(key + i);
                list.add(hashmap);
            }

        }
        return list;
    }

    public String getStringBykey(String xpath) {
        Object object = getObjectByKey(xpath);
        return object == null || "null".equals(object.toString()) ? "" : object
                .toString();
    }

    @SuppressWarnings("unchecked")
    public Object getObjectByKey(String xpath) {
        try {
            // For root/a the loop moves the cursor to get(root), and then map.get(a) is returned.
            // Empty segments, as from a leading slash, are skipped, and a missing step returns
            // null. A step that is not a map ends in a caught cast error and null. If this map is
            // empty the walk stops and the last segment is looked up here.
            String[] keys = xpath.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                if (isEmpty()) {
                    break;
                }
                if (!"".equals(keys[i])) {
                    if (map == null) {
                        map = (Map<Object, Object>) get(keys[i]);
                    } else {
                        map = (Map<Object, Object>) map.get(keys[i]);
                    }
                    if (map == null) {
                        return null;
                    }
                }
            }
            String lastKey = keys[keys.length - 1];
            if (map != null) {
                return map.get(lastKey);
            } else {
                return get(lastKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            map = null;
        }

        return null;
    }
}
