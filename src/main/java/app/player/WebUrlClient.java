/*
 * Keeps link navigation inside the WebView by loading each requested URL into the same view.
 */
package app.player;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebUrlClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView web, String url) {
            web.loadUrl(url);
            return false;
        }
    }
