/*
 * Stand-in for the JsBridge library's script loader (lzyzsd JsBridge's
 * BridgeUtil.webViewLoadLocalJs; the library is not served on Maven Central): runs a script from
 * the app's assets in the page.
 */
package lib.common.web.base.jsbridge;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BridgeJsLoader {

    public static void loadLocalJs(WebView view, String path) {
        StringBuilder js = new StringBuilder();
        try (InputStream in = view.getContext().getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // "//" comments would swallow the rest of the one-line javascript: url
                if (!line.matches("^\\s*//.*")) js.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        view.loadUrl("javascript:" + js);
    }
}
