/*
 * Supplies the url and title that WebActivity loads: most types pass them as extras, while types 5
 * and 8 read the stored url list, which is JSON, and give null when it is missing, has no data or
 * has no url for that type.
 */
package trading.yunex.com.yunex;

import com.alibaba.fastjson.JSON;

import trading.yunex.com.yunex.api.UrlDataResponse;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

/**
 * 活动网页: extras "url" and "title" (types 1, 6, 7). Type 5 (treasure-chest invitation) and
 * type 8 (buy-coin guide) take their page from the stored url list, with the language added.
 */
public class InvateWebActivity extends WebActivity {

    @Override
    protected String getUrl() {
        int type = getIntent().getIntExtra("type", 0);
        if (type == 5 || type == 8) {
            String urlJson = new PreferencesUtil(this).getUrlData();
            if (urlJson == null) {
                return null;
            }
            UrlDataResponse urlData = JSON.parseObject(urlJson, UrlDataResponse.class);
            if (urlData == null || urlData.data == null) {
                return null;
            }
            String url = type == 5 ? urlData.data.chest : urlData.data.help;
            if (StringUtil.isEmpty(url)) {
                return null;
            }
            // The language index picks the lang parameter, 0 zh-cn, 1 zh-hk, anything else en; a
            // stored url U with index 2 becomes U?lang=en&pf=app.
            int now = StringUtil.getLanguageNow(this);
            if (now == 0) {
                url = url + "?lang=zh-cn";
            } else if (now == 1) {
                url = url + "?lang=zh-hk";
            } else {
                url = url + "?lang=en";
            }
            return url + "&pf=app";
        }
        return getIntent().getStringExtra("url");
    }

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
