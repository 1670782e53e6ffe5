/*
 * Shows one web page under a title, both taken from the launching Intent's extras under TITLE_KEY
 * and WEB_URI_KEY, which Constant.gotoWebView fills in. xUtils annotations bind the layout and the
 * title and web views. onCreate configures the window and the WebView before bindData loads the
 * page.
 */
package com.sollelix.www.honglonglong.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 显示一个网页的浏览界面
 */
@ContentView(R.layout.activity_web_view)
public class SimpleWebViewActivity extends NetWrapperActivity {
    public static String TITLE_KEY = "SimpleWebViewActivity.title";
    public static String WEB_URI_KEY = "SimpleWebViewActivity.web_uri";

    @ViewInject(R.id.web_view_title)
    private TextView mTitleView;
    private String mTitle = "";

    @ViewInject(R.id.web_view)
    private WebView mWebView;

    private String mWebViewUri = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Every link the page follows is loaded in this same WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        bindData();
    }

    private void bindData() {
        Intent intent = this.getIntent();

        // Missing extras keep the empty-string defaults, so the title stays blank and an empty
        // address is loaded.
        if (intent.hasExtra(WEB_URI_KEY)) {
            mWebViewUri = intent.getStringExtra(WEB_URI_KEY);
        }
        if (intent.hasExtra(TITLE_KEY)) {
            mTitle = intent.getStringExtra(TITLE_KEY);
        }

        mTitleView.setText(mTitle);
        mWebView.loadUrl(mWebViewUri);
    }
}
