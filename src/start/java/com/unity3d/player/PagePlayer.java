/*
 * Gives the tests two things a browser would. script polls a Robolectric WebView's last loaded URL
 * until a javascript: call to the named callback appears, then extracts its quoted argument.
 * submit fetches a page over HTTPS, pulls the first name, value and action attributes out of its
 * HTML with find, and posts them as a form to the action resolved against the page URL. fetch does
 * the network part for submit and can also be called alone.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * What a browser does for the stand-in servers' plain pages, where Robolectric's WebView runs no
 * page: reads what a JS bridge hands to the page's callback, and sends a page's form.
 */
public final class PagePlayer {
    private PagePlayer() {
    }

    /** Runs the UI thread until the bridge loads the page's callback, and gives its argument as the page reads it. */
    public static String script(WebView web, String callback) throws InterruptedException {
        // Gives up after 20 seconds; the substring below then throws unless the last loaded URL
        // still has the quoted form.
        long end = System.currentTimeMillis() + 20000;
        String url = "";
        while (!url.startsWith("javascript:" + callback) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // String.valueOf turns a null last URL into "null", so startsWith works before
            // anything has loaded.
            url = String.valueOf(shadowOf(web).getLastLoadedUrl());
        }
        // Keeps the text between the first (" and the last ") and drops each backslash escape;
        // javascript:cb("a\"b") gives a"b.
        return url.substring(url.indexOf("(\"") + 2, url.lastIndexOf("\")")).replaceAll("\\\\(.)", "$1");
    }

    /** Sends the page's form (its action and its field) as a browser sends it, and gives the answer. */
    public static String submit(String pageUrl) throws Exception {
        String page = fetch(pageUrl, null);
        // Only the first name and value attributes are used, so the page must carry a single
        // field; the value is URL-encoded, the name is not.
        String form = find(page, "name=\"([^\"]+)\"") + "=" + URLEncoder.encode(find(page, "value=\"([^\"]+)\""), "UTF-8");
        // The action is resolved against the page URL, so a relative action such as "/done" goes
        // to the page's own host.
        return fetch(new URL(new URL(pageUrl), find(page, "action=\"([^\"]+)\"")).toString(), form);
    }

    public static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Gives group 1 of the first match, or the empty string when nothing matches.
        return matcher.find() ? matcher.group(1) : "";
    }

    /** GETs a page, or POSTs a form when one is given. */
    public static String fetch(String url, String form) throws Exception {
        // The cast limits this to https URLs; an http URL gives a ClassCastException.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        if (form != null) {
            // setDoOutput makes the connection send a body, which turns the request into a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the response completes the request; the body is decoded as UTF-8 whatever
        // charset the server names.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
