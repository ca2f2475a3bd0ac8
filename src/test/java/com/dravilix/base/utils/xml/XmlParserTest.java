/*
 * Tests that the parser turns an XML string into nested maps addressed by slash-separated paths.
 * Leaves are nodes with text and attributes, repeated tags get index suffixes, and malformed input
 * gives null.
 */
package com.dravilix.base.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {
    /**
     * itemName comes before the two item tags, so the numbering test can show that a tag merely
     * starting with "item" is not counted as a copy of it.
     */
    private static final String XML = "<rsp><user><name lang=\"zh\">Li</name><age>3</age></user>"
            + "<list><itemName>x</itemName><item>1</item><item>2</item></list></rsp>";

    private static XmlHashMap<String, Object> parse() {
        return (XmlHashMap<String, Object>) new XmlParser().parseData(XML);
    }

    @Test
    public void xmlBecomesNestedMaps() {
        XmlHashMap<String, Object> map = parse();
        assertEquals("Li", map.getStringBykey("rsp/user/name"));
        assertEquals("zh", ((XmlNode) map.getObjectByKey("rsp/user/name")).getAttributes().get("lang"));
        assertEquals("3", map.getStringBykey("rsp/user/age"));
        List<XmlNode> items = map.getListByKey("rsp/list", "item");
        assertEquals(2, items.size());
        assertEquals("2", items.get(1).getValue());
        // An unclosed root element makes the parser return null.
        assertNull(new XmlParser().parseData("<broken>"));
    }

    @Test
    public void repeatedTagIsNumberedByItsOwnCopiesOnly() {
        // The second item is addressed as item1, so itemName did not take a number in item's
        // sequence.
        assertEquals("2", parse().getStringBykey("rsp/list/item1"));
    }

    @Test
    public void missingMiddleSegmentFindsNothing() {
        // A path whose first segment is absent yields an empty string, not null.
        assertEquals("", parse().getStringBykey("nothere/rsp/user/name"));
    }
}
