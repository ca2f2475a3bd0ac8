/*
 * Serializable ad entry with a link URL, title and image as public fields.
 */
package trading.yunex.com.yunex.tab;

import java.io.Serializable;

public class AdEntity implements Serializable {
    public String url;
    public String title;
    public String image;
}
