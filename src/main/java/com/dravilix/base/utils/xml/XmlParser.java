/*
 * Parses an XML string, encoded with the platform default charset, into XmlDataHandler's root map;
 * any failure, null input included, prints the error and returns null.
 */
package com.dravilix.base.utils.xml;

import com.dravilix.base.utils.http.IDataParser;

public class XmlParser implements IDataParser {

    @Override
    public Object parseData(String data) {
        XmlDataHandler handler = new XmlDataHandler();
        try {
            handler.parseData(((data.toString()).getBytes()));
            return ((XmlDataHandler) handler).getObjectMap();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
