/*
 * Checks how FUtils turns an IParams object into a map and a query string, how common parameters
 * are stripped from that string, and that MD5 of a string and of a file with the same bytes both
 * give the expected hex. OrderParams carries one plain field, one @JsonIgnore field and a nested
 * common-parameters object.
 */
package cn.dorrarel.framework.util;

import cn.dorrarel.framework.annotation.JsonIgnore;
import cn.dorrarel.framework.pojos.IParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Object/map/URL helpers and MD5. */
@RunWith(RobolectricTestRunner.class)
public class FUtilsTest {

    /**
     * Its fields are merged into the map next to the params' own; note that the key "id" is a
     * substring of "uid".
     */
    static class Common {
        String id = "5";
        String token = "abc";
    }

    static class OrderParams extends IParams {
        String uid = "7";
        @JsonIgnore
        String secret = "s";

        OrderParams() {
            mAction = "act=order";
            mCommonParams = new Common();
        }
    }

    @Test
    public void paramsBecomeMapAndUrl() {
        Map<String, Object> map = FUtils.object2Map(new OrderParams());
        assertEquals("7", map.get("uid"));
        assertEquals("abc", map.get("token"));
        // uid, id and token make 3: the ignored secret and the m-prefixed base fields do not
        // become entries.
        assertEquals(3, map.size());
        // The URL form is the action, "&", then the same map rendered by map2Url.
        assertEquals("act=order&" + FUtils.map2Url(map), FUtils.params2UrlIncludeAction(new OrderParams()));
    }

    @Test
    public void filterCommonParamsDropsWholeKeysOnly() {
        // Dropping the common keys id and token leaves uid, so matching is by whole key name and
        // not by substring.
        assertEquals("act=order&uid=7", FUtils.filterCommonParams(new OrderParams()));
    }

    @Test
    public void md5OfStringAndFile() throws Exception {
        // The same hex is expected for the file holding "abc" below.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FUtils.getStringMD5("abc"));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "m");
        FileOutputStream fos = new FileOutputStream(f);
        fos.write("abc".getBytes());
        fos.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FUtils.getFileMD5String(f));
    }
}
