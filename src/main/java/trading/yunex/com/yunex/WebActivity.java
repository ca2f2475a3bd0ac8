/*
 * Shows one web page inside the app. initData turns on JavaScript and DOM storage and installs the
 * clients, then takes the address and the title from getUrl and getPageTitle, both chosen by the
 * "type" extra and open to subclasses. The on-screen back button and the system back key share
 * onBackPressed.
 */
package trading.yunex.com.yunex;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.utils.StringUtil;

/**
 * 网页: extra "type" picks the page: 1 the user agreement, 2 Twitter, 3 Telegram. Links open in
 * the same view; back goes back in the page history first.
 */
public class WebActivity extends BaseActivity {

    @BindView(id = R.id.backBtn, click = true)
    RelativeLayout backBtn;

    @BindView(id = R.id.titleTv)
    TextView titleTv;

    @BindView(id = R.id.webView)
    WebView webView;

    /**
     * The title the screen was given; without one the page's own title is shown.
     */
    private String pageTitle;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        super.initData();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links loading in this view rather than handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // pageTitle is assigned before loadUrl, so by the time a page title arrives it is
                // known whether a fixed title exists.
                if (StringUtil.isEmpty(pageTitle)) {
                    titleTv.setText(title);
                }
            }
        });
        pageTitle = getPageTitle();
        titleTv.setText(pageTitle == null ? "" : pageTitle);
        String url = getUrl();
        // An unknown type, including the default 0, gives no address, so nothing loads and the
        // title stays empty.
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected String getUrl() {
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                return getString(R.string.user_agreement_url);
            case 2:
                return getString(R.string.twitter_url);
            case 3:
                return getString(R.string.cc72);
        }
        return null;
    }

    protected String getPageTitle() {
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                return getString(R.string.user_agreement);
            case 2:
                return getString(R.string.twitter);
            case 3:
                return getString(R.string.telegram);
        }
        return null;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown so that it stops its page
        // work.
        webView.destroy();
        super.onDestroy();
    }
}
