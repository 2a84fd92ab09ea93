package app.keyboard;

import com.quickreply.ime.ScriptLog;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.quickreply.ime.SetupActivity;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.htmlunit.StringWebResponse;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.json.JSONObject;

/**
 * The settings page's own script (assets/settings/index.html) run by HtmlUnit, joined to a
 * SetupActivity as its WebView joins them: the page's calls on QuickReplySettingsNative reach the
 * activity's BackupController (its @JavascriptInterface methods), and the scripts Java evaluates
 * in the activity's WebView (ScriptLog) run in the page, their results going back.
 */
public final class SettingsScript implements AutoCloseable {
    final SetupActivity activity;
    final WebClient client = new WebClient();
    final HtmlPage page;
    /** How many of ScriptLog.SCRIPTS the page has run. */
    int sent;

    public SettingsScript(SetupActivity activity) throws Exception {
        this.activity = activity;
        StringBuilder bridge = new StringBuilder("<script>var calls = []; window.QuickReplySettingsNative = {");
        for (Method m : BackupController.class.getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                bridge.append(m.getName()).append(": function () { calls.push(['").append(m.getName())
                        .append("'].concat([].slice.call(arguments))); },");
            }
        }
        bridge.append("};</script>");
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/settings/index.html")), StandardCharsets.UTF_8);
        client.loadWebResponseInto(new StringWebResponse(html.replace("<head>", "<head>" + bridge),
                new URL("file:///android_asset/settings/index.html")), client.getCurrentWindow());
        page = (HtmlPage) client.getCurrentWindow().getEnclosedPage();
        join();
    }

    /** Runs a script in the page, then lets both sides answer each other. */
    public Object run(String script) throws Exception {
        Object result = page.executeJavaScript(script).getJavaScriptResult();
        join();
        return result;
    }

    /** Opens the page and clicks its button with the text, as the user would. */
    public void click(String pageName, String text) throws Exception {
        run("QuickReplySettings.showPage('" + pageName + "')");
        HtmlElement button = page.getFirstByXPath("//section[@data-page='" + pageName + "']//button[.='" + text + "']");
        button.click();
        join();
    }

    /** Hands the page's calls to the bridge and Java's scripts to the page until neither side has any left. */
    public void join() throws Exception {
        for (boolean more = true; more; ) {
            more = false;
            for (Object call : (List) page.executeJavaScript("calls.splice(0, calls.length)").getJavaScriptResult()) {
                invoke((List) call);
                more = true;
            }
            SettingsPage.settle(activity);
            while (true) {
                String script;
                ValueCallback<String> callback;
                synchronized (ScriptLog.SCRIPTS) {
                    if (sent > ScriptLog.SCRIPTS.size()) {
                        sent = 0;
                    }
                    if (sent == ScriptLog.SCRIPTS.size()) {
                        break;
                    }
                    script = ScriptLog.SCRIPTS.get(sent);
                    callback = ScriptLog.CALLBACKS.get(sent);
                    sent++;
                    if (ScriptLog.VIEWS.get(sent - 1) != activity.webView) {
                        continue;
                    }
                }
                Object result = page.executeJavaScript(script).getJavaScriptResult();
                if (callback != null) {
                    callback.onReceiveValue(result instanceof Boolean ? result.toString()
                            : result instanceof String ? JSONObject.quote((String) result) : "null");
                }
                more = true;
            }
        }
    }

    void invoke(List call) throws Exception {
        for (Method m : BackupController.class.getMethods()) {
            if (m.getName().equals(call.get(0)) && m.getParameterCount() == call.size() - 1) {
                Object[] args = new Object[m.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Object v = call.get(i + 1);
                    Class<?> type = m.getParameterTypes()[i];
                    args[i] = type == int.class ? ((Number) v).intValue() : type == boolean.class ? (Boolean) v : String.valueOf(v);
                }
                m.invoke(activity.bridge, args);
                return;
            }
        }
        throw new AssertionError("the page called " + call);
    }

    @Override
    public void close() {
        client.close();
    }
}
