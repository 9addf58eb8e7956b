/*
 * Empty WebViewClient subclass: it adds no overrides, so it behaves exactly as WebViewClient.
 */
package dortanex.tech.dsp.unfiled;

import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {
}
