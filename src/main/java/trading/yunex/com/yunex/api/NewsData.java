package trading.yunex.com.yunex.api;

public class NewsData {

    public String content;// "txt",
    /**
     * createTime and pubTime hold numeric timestamps as strings; parse them before comparing.
     */
    public String createTime;// 12321414113,
    public boolean important;// false,
    public String mark;// "x",
    public String pubTime;// 345345345,
    public String source;// "x",
    public String status;// "ac",
    public String title;// "x",
    public String url;// "x"

}
