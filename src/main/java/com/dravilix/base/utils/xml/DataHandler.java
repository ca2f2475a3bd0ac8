package com.dravilix.base.utils.xml;

import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * A SAX handler that parses a whole document into itself.
 */
public abstract class DataHandler extends DefaultHandler {

    public void parseData(byte[] xml) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml), this);
    }
}
