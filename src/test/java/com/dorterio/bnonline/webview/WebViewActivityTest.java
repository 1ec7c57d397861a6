/*
 * Drives WebViewActivity under Robolectric by calling its WebViewClient and WebChromeClient
 * callbacks and its BridgeWebView handlers directly. The tests then check the activities it
 * starts, the dialogs it shows and the answers it sends back. The static helpers form a shared
 * toolkit. open builds and sets up an activity from an intent. loaded records a URL in the shadow
 * history, then fires the page callbacks. tapLink hands shouldOverrideUrlLoading a main-frame GET
 * request. Effects on the server are read back over HTTP from Backend.server(), and asynchronous
 * answers are awaited with Backend.loopUntil.
 */
package com.dorterio.bnonline.webview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.webview.uitool.ShareDialog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H5 pages. Robolectric's WebView renders nothing, so the tests play its engine: they report a page
 * as loaded (with the title the stand-in server's HTML gives), follow links through the page's
 * WebViewClient and deliver page messages to the JS bridge with dispatchMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Computed once when the class loads. Every URL below is BASE plus a relative path, so the
     * concatenations rely on it ending in a slash.
     */
    static final String BASE = Backend.server().baseUrl();
    /**
     * article_id=11 ties this page to the article whose count the share test reads with
     * shareNum(11).
     */
    private static final String ARTICLE = BASE + "h5/cms/ArticleDetail.html?article_id=11";

    @Test
    public void loadsPageShowsTitleFollowsLinksAndWalksBack() throws Exception {
        // The URL is expected to be loaded during setup, so the last loaded URL is checked before
        // any page callback is simulated.
        WebViewActivity page = open(WebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), ARTICLE));
        assertEquals(ARTICLE, web(page).getLastLoadedUrl());
        // The title is fetched from the served HTML rather than written here, and the next line
        // pins its text, so this also checks the backend's page.
        loaded(page, ARTICLE, titleOf(ARTICLE));
        assertEquals("重疾险和医疗险有什么区别", title(page));

        String product = BASE + "h5/product/Detail.html?product_id=1003";
        // true means the activity took the URL over instead of loading it in the view. An H5
        // product URL opens a new WebViewActivity with the URL in "args", and a .pdf link opens
        // PdfLoadActivity with "pdf_url".
        assertTrue(tapLink(page, product));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(product, next.getStringExtra("args"));
        assertTrue(tapLink(page, BASE + "files/clause-1003.pdf"));
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(PdfLoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BASE + "files/clause-1003.pdf", next.getStringExtra("pdf_url"));

        // A "title" extra wins over the page's own title: after onReceivedTitle the toolbar still
        // shows the extra.
        WebViewActivity titled = open(WebViewActivity.makeIntent(page, product).putExtra("title", "安心医疗"));
        loaded(titled, product, titleOf(product));
        assertEquals("安心医疗", title(titled));

        // A payment page keeps its links in place: back walks them, its end page leads home.
        String pay = BASE + "h5/pay/Cashier.html";
        // Opened with source_tab 100. From here tapLink returns false, so pages load in place and
        // back walks the view's history instead of finishing.
        WebViewActivity payment = open(WebViewActivity.makeIntent(page, pay).putExtra("source_tab", 100));
        // A null title skips onReceivedTitle, so only the history and page callbacks run.
        loaded(payment, pay, null);
        String confirm = BASE + "h5/pay/Confirm.html";
        assertFalse(tapLink(payment, confirm));
        loaded(payment, confirm, null);
        // With two history entries, back returns to the previous page and leaves the activity
        // open.
        payment.onBackPressed();
        assertEquals(pay, bridge(payment).getUrl());
        assertFalse(payment.isFinishing());
        // A URL outside BASE also stays in place in this flow.
        String done = "https://service.example/product/Successful.html";
        assertFalse(tapLink(payment, done));
        loaded(payment, done, null);
        // Back from this end page does not walk the history: it starts MainActivity and finishes.
        payment.onBackPressed();
        next = shadowOf(payment).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void shareHandlerSharesToWeChatAndCountsTheShare() throws Exception {
        WebViewActivity page = open(WebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), ARTICLE));
        loaded(page, ARTICLE, titleOf(ARTICLE));
        // Read before sharing, so the later wait can expect exactly one more share.
        int before = shareNum(11);
        JsonObject share = new JsonObject();
        share.addProperty("id", "11");
        share.addProperty("url", ARTICLE);
        share.addProperty("imageUrl", BASE + "img/a-11-min.png");
        // A one-element array lets the lambda store the answer, since a lambda captures only
        // effectively final locals.
        String[] answer = new String[1];
        // The share handler opens a ShareDialog, and the answer comes only after a platform in it
        // is clicked.
        bridge(page).dispatchMessage("share", share.toString(), data -> answer[0] = data);

        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_share_wechat).performClick();
        // The Platform stub reports completion through a main-looper Handler, so the looper is run
        // until the callback fills the answer.
        Backend.loopUntil(() -> answer[0] != null);
        JsonObject result = JsonParser.parseString(answer[0]).getAsJsonObject();
        assertTrue(result.get("success").getAsBoolean());
        // shareTo holds the label string of the chosen platform. The ShareParams the platform kept
        // carry the page URL and the title the page reported.
        assertEquals(page.getString(R.string.share_to_wechat), result.get("shareTo").getAsString());
        assertEquals(ARTICLE, ShareSDK.getPlatform(Wechat.NAME).getLastShareParams().getUrl());
        assertEquals("重疾险和医疗险有什么区别", ShareSDK.getPlatform(Wechat.NAME).getLastShareParams().getTitle());
        // The share count changes through a separate request, so it is polled rather than checked
        // once.
        Backend.loopUntil(() -> shareNum(11) == before + 1);

        // a picture that can't be had: the page is shared without it
        share.addProperty("imageUrl", BASE + "files/upload/missing.png");
        // Cleared so the wait below sees the second answer rather than the first.
        answer[0] = null;
        bridge(page).dispatchMessage("share", share.toString(), data -> answer[0] = data);
        ((ShareDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_share_wechat).performClick();
        Backend.loopUntil(() -> answer[0] != null);
        assertTrue(JsonParser.parseString(answer[0]).getAsJsonObject().get("success").getAsBoolean());
    }

    /** What the phone itself must serve: the user's say on location, an app for a link, a hidden page's confirm. */
    @Test
    public void locationAsksTheUserAndLinksWithoutAnAppStayOnThePage() {
        WebViewActivity page = open(WebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), ARTICLE));
        List<Boolean> allowed = new ArrayList<>();
        // The prompt must not answer before the user does. The list stays empty until the negative
        // button is clicked and the looper idled, and then it holds a single false.
        web(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(BASE, (origin, allow, retain) -> allowed.add(allow));
        assertTrue(allowed.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList(false), allowed);

        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // Both taps must still return true without an exception reaching the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(tapLink(page, "weixin://wap/pay?prepayid=1"));
        assertTrue(tapLink(page, BASE + "files/terms.docx"));

        // The page was never reported loaded. The confirm is expected to end with the result
        // cancelled.
        JsResult confirm = new JsResult(null);
        web(page).getWebChromeClient().onJsConfirm(new WebView(page), ARTICLE, "确定？", confirm);
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void photoHandlerUploadsThePickedImageAndAnswersItsUrl() throws Exception {
        // Uploading needs a signed-in user and the storage permission, both set before the
        // activity starts.
        Backend.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebViewActivity page = open(WebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), ARTICLE));
        String[] answer = new String[1];
        // upPhoto starts an ACTION_GET_CONTENT pick for a result. Its answer comes only after
        // receiveResult hands back a file.
        bridge(page).dispatchMessage("upPhoto", "", data -> answer[0] = data);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = File.createTempFile("photo", ".png");
        // The bytes need not be an image. They are compared byte for byte with what the returned
        // URL serves, so any content proves the round trip.
        byte[] bytes = "not really a png, but bytes to keep".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Backend.loopUntil(() -> answer[0] != null);
        // The message argument shows the actual answer on failure. A good answer is a URL under
        // BASE plus files/upload/.
        assertTrue(answer[0], answer[0].startsWith(BASE + "files/upload/"));
        try (InputStream in = new URL(answer[0]).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void previewAndStepHandlersAndFileChooser() {
        // The step counter is added to the sensor manager before the activity is opened.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        WebViewActivity page = open(WebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), ARTICLE));

        // Index 1 of three images: the preview starts at page_item 1, with all three URLs in
        // img_list.
        Intent preview = previewIntent(page, 1, BASE + "img/p1.png", BASE + "img/p2.png", BASE + "img/p3.png");
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("page_item", 0));
        assertEquals(3, preview.getStringArrayListExtra("img_list").size());

        String[] steps = new String[2];
        // getSteps answers only on a sensor event, so steps[0] stays null until a reading of 5000
        // is sent.
        bridge(page).dispatchMessage("getSteps", "", data -> steps[0] = data);
        assertNull(steps[0]);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counter).setValues(new float[]{5000}).build());
        assertEquals("5000", steps[0]);
        // lastStepTime is now and lastStepNum 3000, and the answer is 2000: the current 5000 minus
        // 3000.
        bridge(page).dispatchMessage("donateStep", "{\"lastStepTime\":\"" + System.currentTimeMillis()
                + "\",\"lastStepNum\":3000}", data -> steps[1] = data);
        assertEquals("2000", steps[1]);

        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        web(page).getWebChromeClient().onShowFileChooser(bridge(page), callback, chooserParams("image/*"));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("image/*", chooser.intent.getType());
        Uri file = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void serviceIconOpensTheServiceBotWithItsConfig() {
        Backend.signIn();
        // The toolbar icon appears asynchronously after setup, hence the loop before clicking it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.loopUntil(() -> main.findViewById(R.id.toolbar_iv_right2) != null);
        main.findViewById(R.id.toolbar_iv_right2).performClick();
        // The click starts a WebViewActivity flagged with is_service, and follow returns that
        // activity.
        WebViewActivity page = Backend.follow(main);
        assertTrue(page.getIntent().getBooleanExtra("is_service", false));
        // The bot URL is loaded later, so the test waits for any load before parsing it.
        Backend.loopUntil(() -> web(page).getLastLoadedUrl() != null);
        Uri bot = Uri.parse(web(page).getLastLoadedUrl());
        assertEquals("chatbot.example", bot.getHost());
        assertEquals("G001", bot.getQueryParameter("groupId"));
        // The params query holds JSON that carries the signed-in user's code.
        assertTrue(bot.getQueryParameter("params").contains("\"userCode\":\"BN100001\""));
    }

    // ---- helpers shared by the webview tests ----

    static WebViewActivity open(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned page is laid
        // out and has started loading.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** The intent the page's previewImage message starts. */
    static Intent previewIntent(WebViewActivity page, int index, String... images) {
        JsonObject message = new JsonObject();
        // imgList is a JSON array of the URLs and index is the starting page. No callback is
        // passed, and the check is on the started intent.
        message.add("imgList", new com.google.gson.Gson().toJsonTree(Arrays.asList(images)));
        message.addProperty("index", index);
        bridge(page).dispatchMessage("previewImage", message.toString(), null);
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // one, or null.
        return shadowOf(page).getNextStartedActivity();
    }

    /** The intent a tap on a link to {@code url} starts. */
    static Intent linkIntent(WebViewActivity page, String url) {
        // Fails the test if the view would load the URL itself.
        assertTrue(tapLink(page, url));
        return shadowOf(page).getNextStartedActivity();
    }

    static BridgeWebView bridge(WebViewActivity page) {
        // The layout must give a BridgeWebView the id web_view, or using the result fails with a
        // ClassCastException.
        return page.findViewById(R.id.web_view);
    }

    private static ShadowWebView web(WebViewActivity page) {
        return shadowOf(bridge(page));
    }

    private static String title(WebViewActivity page) {
        return ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** As the engine: the page at url has loaded (into the history) and reported its title. */
    private static void loaded(WebViewActivity page, String url, String title) {
        BridgeWebView view = bridge(page);
        // Recorded in the history first, as an engine would, so the activity's back handling and
        // the view's URL see this page.
        web(page).pushEntryToHistory(url);
        web(page).getWebViewClient().onPageStarted(view, url, null);
        web(page).getWebViewClient().onPageFinished(view, url);
        // A null title skips onReceivedTitle, as for a page without one.
        if (title != null) web(page).getWebChromeClient().onReceivedTitle(view, title);
        // Runs whatever the callbacks posted to the main looper before the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** As the engine on a link tap: whether the app took the URL over (else it loads in place). */
    private static boolean tapLink(WebViewActivity page, String url) {
        // Built as a user tap: a main-frame GET with a gesture and no redirect. The result is the
        // client's answer.
        return web(page).getWebViewClient().shouldOverrideUrlLoading(bridge(page), new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    private static WebChromeClient.FileChooserParams chooserParams(String type) {
        // Only getAcceptTypes carries data. createIntent returns null, so the activity has to
        // build its own chooser intent.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    /** The <title> of the stand-in server's page. */
    private static String titleOf(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The non-greedy group takes the first title. Since '.' does not match line breaks, a
            // missing or multi-line title gives null.
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        }
    }

    /** The server's share count of an index article. */
    private static int shareNum(int articleId) {
        // Fetches the article list and returns the shareNum of the entry whose id matches.
        try (InputStream in = new URL(BASE + "api/cms/content/article").openStream()) {
            for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("id").getAsInt() == articleId) return e.getAsJsonObject().get("shareNum").getAsInt();
            }
        } catch (Exception e) {
            // Any I/O or JSON error fails the test instead of returning a count.
            throw new AssertionError(e);
        }
        // Reached only when the list has no entry with that id.
        throw new AssertionError("no article " + articleId);
    }
}
