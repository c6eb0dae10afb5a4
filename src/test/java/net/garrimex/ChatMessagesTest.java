/*
 * Drives the help desk chat UI under Robolectric against a local HelpDeskServer. A plain game
 * activity launches GarriMexActivity through GarriMexSupport, the server supplies tickets,
 * replies, files and articles, and the tests tap the rendered views, then read back started
 * intents, dialogs, the clipboard and the requests the server recorded. setUp clears the shared
 * static config, session, dispatcher and tracker before every test, and every screen opened is
 * kept so tearDown can destroy it before the server stops. The tracking tests write sampling
 * settings where the tracker reads them and wait for the writes queued on ActionHelper before
 * uploading.
 */
package net.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpdeskserver.HelpDeskServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import net.garrimex.common.ApiConfig;
import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.config.GarriMexContext;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.data.localize.util.LocalizeUtil;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.utils.RichSlicer;
import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.data.track.event.ActionTracker;
import net.garrimex.data.track.event.utils.ActionHelper;
import net.garrimex.event.Dispatcher;
import net.garrimex.init.GarriMexSupport;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.ui.adapter.TaskReplyListAdapter;
import net.garrimex.ui.cs.action.ActionUtils;
import net.garrimex.ui.cs.bottom.BottomSelectView;
import net.garrimex.ui.cs.quote.QuotingView;
import net.garrimex.ui.cs.viewer.QuotedMessageViewer;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.utils.DeviceUuidFactory;
import net.garrimex.utils.ResResolver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat messages in a ticket's replies and as a chat screen calls their panels, and tracking
 * of a sampled player, against the stand-in help desk server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest {
    private HelpDeskServer server;
    private Activity game;
    /**
     * Controllers of every opened help desk screen, destroyed in tearDown; readArticle takes out
     * the one it destroys itself so it is not destroyed twice.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HelpDeskServer.start();
        server.addApp("app1", "key1");
        // Every SDK request goes to this test's server from here on.
        ApiConfig.setDomain(server.domain());
        // The config and session are static and outlive a test, so they are blanked here; tests
        // that need an app key or translation set them themselves.
        AppConfig.appId = "";
        AppConfig.appKey = "";
        AppConfig.translateEnabled = false;
        UserSession.authToken = "";
        // Listeners registered by an earlier test's screens would otherwise still receive events.
        Dispatcher.getInstance().eventMap.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The game activity is the context the SDK holds and the one GarriMexSupport launches
        // from.
        GarriMexContext.getInstance().setContext(game);
        // Leaves no player targeted by an earlier test.
        ActionTracker.INSTANCE.syncTrackMessage();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<GarriMexActivity> open(String userId, String articleId) {
        // show only starts an intent on the game activity; the intent is taken from its shadow and
        // built into a real screen, which is recorded for teardown, and the cast holds because the
        // last entry is the controller just added.
        GarriMexSupport.show(game, "app1", "key1", userId, articleId);
        screens.add(Robolectric.buildActivity(GarriMexActivity.class, shadowOf(game).getNextStartedActivity()).setup());
        return (ActivityController<GarriMexActivity>) screens.get(screens.size() - 1);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, draining the main looper on each pass so posted
        // UI work and callbacks delivered to the main thread get to run; the timeout fails the
        // test instead of hanging it.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends View> T find(View root, String name) {
        // Views are found by resource name through ResResolver, the same lookup the SDK uses for
        // its own ids.
        return root.findViewById(ResResolver.getViewId(name));
    }

    private static View bubble(RecyclerView replies, int row) {
        // The bubble is the first child of the row's message container.
        return ((ViewGroup) find(replies.getChildAt(row), "garrimex_ll_msg_container")).getChildAt(0);
    }

    private static <T> List<T> spans(TextView text, int at, Class<T> type) {
        // Returns the spans that cover the single character at the offset, so each slice of a rich
        // message is checked by its position.
        return List.of(((Spanned) text.getText()).getSpans(at, at + 1, type));
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** An agent's rich replies render and act on taps: link, copy, select all, media, file, quote, task tip. */
    @Test
    public void ticketRepliesRenderRichMessagesAndActOnTaps() throws Exception {
        String code = server.addTicket("p1", "Lost items", "My sword vanished");
        // The second ticket gets no replies; the task tip added below points at it.
        String other = server.addTicket("p1", "Refund", "Charged twice");
        // A solid red 40 by 30 PNG is served, so a pixel from the middle of the rendered image can
        // be checked for red.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = server.addFile("shot.png", png.toByteArray());
        String video = server.domain() + "/files/clip.mp4";
        Bitmap frame = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // The video is never served; Robolectric's metadata retriever hands back a blue 60 by 40
        // frame for its URL, so whatever the thumbnail adds shows up against the blue.
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<>(), 0, frame);
        String link = "Read " + server.domain() + "/guide now";
        // Six replies are added oldest first and the list shows newest first, so this link ends up
        // in row 5 and the quoting reply in row 0.
        server.addReply(code, new JSONObject().put("nickname", "Mia").put("content", link));
        server.addReply(code, new JSONObject().put("msgType", 2).put("content", image).put("fileName", "shot.png"));
        server.addReply(code, new JSONObject().put("msgType", 5).put("content", image).put("fileName", "report.pdf").put("fileSize", 2048));
        server.addReply(code, new JSONObject().put("msgType", 106).put("content", "Your refund moved").put("taskTip", new JSONObject().put("taskId", other)));
        server.addReply(code, new JSONObject().put("content", "I\uFFFC\uFFFC\uFFFC").put("slices", new JSONArray()
                .put(new JSONObject().put("type", 1).put("start", 0).put("end", 1).put("content", "I"))
                .put(new JSONObject().put("type", 2).put("start", 1).put("end", 2).put("content", image))
                .put(new JSONObject().put("type", 3).put("start", 2).put("end", 3).put("content", video))
                .put(new JSONObject().put("type", 5).put("start", 3).put("end", 4).put("content", image).put("fileName", "a.pdf").put("fileSize", "2 kB"))));
        server.addReply(code, new JSONObject().put("content", "As you said").put("refMsgId", "m0")
                .put("quoteMessage", new JSONObject().put("msgId", "m0").put("sender", 1).put("content", "My sword vanished")));

        GarriMexActivity screen = open("p1", null).get();
        // Row 1 of the ticket list is the ticket carrying the six replies, as the reply count
        // awaited after the tap shows.
        waitFor(() -> find(screen.getWindow().getDecorView(), "garrimex_rv_ticket") != null
                && ((ViewGroup) find(screen.getWindow().getDecorView(), "garrimex_rv_ticket")).getChildCount() == 2);
        ((ViewGroup) find(screen.getWindow().getDecorView(), "garrimex_rv_ticket")).getChildAt(1).performClick();
        waitFor(() -> find(screen.getWindow().getDecorView(), "garrimex_rv_reply") != null
                && ((RecyclerView) find(screen.getWindow().getDecorView(), "garrimex_rv_reply")).getChildCount() == 6);
        RecyclerView replies = find(screen.getWindow().getDecorView(), "garrimex_rv_reply");

        TextView rich = (TextView) bubble(replies, 1);
        // The image and video slices load in the background, so the wait lasts until both have
        // become clickable.
        waitFor(() -> spans(rich, 1, ClickableSpan.class).size() == 1 && spans(rich, 2, ClickableSpan.class).size() == 1);
        // Where several image spans cover the offset, the last one is the one checked.
        Bitmap shown = ((BitmapDrawable) last(spans(rich, 1, ImageSpan.class)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(20, 15));
        Bitmap videoFrame = ((BitmapDrawable) last(spans(rich, 2, ImageSpan.class)).getDrawable()).getBitmap();
        assertEquals(60, videoFrame.getWidth());
        int[] pixels = new int[60 * 40];
        videoFrame.getPixels(pixels, 0, 60, 0, 0, 60, 40);
        // The frame was plain blue, so a pixel with strong red or low alpha shows something was
        // drawn over it.
        assertTrue("the play icon is drawn on the frame", java.util.Arrays.stream(pixels).anyMatch(p -> Color.red(p) > 128 || Color.alpha(p) < 128));
        // Tapping the file slice starts a preview named after the slice's file, flagged as not an
        // image.
        spans(rich, 3, ClickableSpan.class).get(0).onClick(rich);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals("a.pdf", preview.getStringExtra("preview_name"));
        assertFalse(preview.getBooleanExtra("preview_image", true));

        TextView linked = (TextView) bubble(replies, 5);
        // Offset 6 is inside the URL, just after "Read "; the page that opens gets the URL cut at
        // the following space.
        spans(linked, 6, ClickableSpan.class).get(0).onClick(linked);
        assertEquals(server.domain() + "/guide", shadowOf(screen.getWebPage()).getLastLoadedUrl());
        screen.onBackPressed();
        find(replies.getChildAt(5), "garrimex_ll_msg_container").performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 0 copies the whole message text, and item 1 selects all of it in the bubble.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(link, ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals(link.length(), linked.getSelectionEnd() - linked.getSelectionStart());

        find(replies.getChildAt(4), "garrimex_iv_holder").performClick();
        assertEquals(image, shadowOf(screen).getNextStartedActivity().getStringExtra("preview_url"));
        find(replies.getChildAt(3), "garrimex_rl_file_container").performClick();
        // The file preview is built as a real activity so that tapping its row can be checked: it
        // starts an intent whose data is the file's URL.
        PreviewActivity file = Robolectric.buildActivity(PreviewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ViewGroup fileView = (ViewGroup) ((ViewGroup) file.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup fileRow = (ViewGroup) fileView.getChildAt(0);
        assertEquals("report.pdf", ((TextView) fileRow.getChildAt(0)).getText().toString());
        fileRow.getChildAt(1).performClick();
        assertEquals(image, shadowOf(file).getNextStartedActivity().getDataString());

        View quote = find(replies.getChildAt(0), "garrimex_quoted_view");
        // Sender 1 is the player, so the quote is labelled You rather than with a nickname.
        assertEquals("You: My sword vanished", ((TextView) find(quote, "garrimex_tv_name")).getText() + " "
                + ((TextView) find(quote, "garrimex_tv_content")).getText());
        quote.performClick();
        Dialog quoteDialog = ShadowDialog.getLatestDialog();
        ViewGroup quoted = quoteDialog.findViewById(ResResolver.getViewId("garrimex_message_container"));
        assertEquals("My sword vanished", ((TextView) quoted.getChildAt(0)).getText().toString());
        quoteDialog.findViewById(ResResolver.getViewId("garrimex_iv_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quoteDialog.isShowing());
        // The viewer holds its dialog in a private field; reading it by reflection shows that
        // closing clears the reference.
        Field held = QuotedMessageViewer.class.getDeclaredField("dialog");
        held.setAccessible(true);
        assertNull("the closed dialog is let go", held.get(QuotedMessageViewer.INSTANCE));

        find(replies.getChildAt(2), "garrimex_tv_learn_more").performClick();
        // Learn more on the task tip makes the server receive a detail request for the ticket the
        // tip names.
        waitFor(() -> server.received.stream().anyMatch(r -> r.path.equals("/api/task/detail") && r.body.contains(other)));
    }

    /** As a chat screen calls them: bot options sent as the player's message, a quote, links to its listener, actions offered. */
    @Test
    public void chatPanelsSendPickedOptionsQuoteAndOfferActions() throws Exception {
        // The panels sit in a plain layout on the game activity, as a chat screen hosts them, so
        // they can be tapped without opening the help desk.
        LinearLayout chat = new LinearLayout(game);
        chat.setOrientation(LinearLayout.VERTICAL);
        game.setContentView(chat);
        QuotingView quoting = new QuotingView(game);
        BottomSelectView panel = new BottomSelectView(game);
        chat.addView(quoting);
        chat.addView(panel);
        List<Message> sent = new ArrayList<>();
        Bundle multiple = new Bundle();
        multiple.putBoolean("bottom_multiple_select", true);
        // Multiple select is on with maxOptionCount 2, so the third tap is refused; Red and Blue
        // go out joined with " | " and are sent by their ids.
        panel.setBottomViewEventListener(multiple, RPAStep.fromJson(new JSONObject().put("maxOptionCount", 2).put("inputFormat", "text")
                .put("options", new JSONArray().put(option("o1", "Red")).put(option("o2", "Blue")).put(option("o3", "Green")))), sent::add);
        RecyclerView options = find(panel, "garrimex_rv_select_view");
        for (int i = 0; i < 3; i++) {
            // The looper is drained before each tap so the option rows exist and are laid out.
            shadowOf(Looper.getMainLooper()).idle();
            options.getChildAt(i).performClick();
        }
        find(panel, "garrimex_btn_confirm").performClick();
        assertEquals("Red | Blue", sent.get(0).getContent());
        // The parameters are compared as one string, so their key order is part of what is
        // checked.
        assertEquals("{\"content\":\"Red | Blue\",\"refMsgId\":\"\",\"translate\":false,\"inputFormat\":\"text\",\"fileUrl\":\"\","
                + "\"actionType\":2,\"msgType\":1,\"selectOptions\":[\"o1\",\"o2\"]}", sent.get(0).getRequestParams().toString());

        // A new step without the multiple flag replaces the options; picking Red and then Other
        // leaves only Other, whose input is required.
        panel.setBottomViewEventListener(new Bundle(), RPAStep.fromJson(new JSONObject().put("options", new JSONArray()
                .put(option("o1", "Red")).put(option("o9", "Other").put("inputOption", true).put("inputRequired", true)))), sent::add);
        shadowOf(Looper.getMainLooper()).idle();
        options.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        options.getChildAt(1).performClick();
        find(panel, "garrimex_btn_confirm").performClick();
        // Confirming while the required input is empty sends nothing and shows a toast instead.
        assertEquals(1, sent.size());
        assertEquals("Please enter your text", ShadowToast.getTextOfLatestToast());
        ((EditText) find(panel, "garrimex_et_feedback_input")).setText(" late order ");
        find(panel, "garrimex_btn_confirm").performClick();
        // The typed text is trimmed and appended after the option's label.
        assertEquals("Other late order", sent.get(1).getContent());
        assertEquals("[\"o9\"]", sent.get(1).getRequestParams().get("selectOptions").toString());

        Message agent = Message.fromJson(new JSONObject().put("msgId", "m7").put("sender", 2).put("nickname", "Mia").put("content", "Restart"));
        // An agent message with an id is accepted, and the bar shows the sender's nickname.
        assertTrue(quoting.update(agent));
        assertEquals("Mia: Restart", ((TextView) find(quoting, "garrimex_tv_name")).getText() + " " + ((TextView) find(quoting, "garrimex_tv_content")).getText());
        find(quoting, "garrimex_iv_close").performClick();
        assertEquals(View.GONE, quoting.getVisibility());
        assertNull(quoting.getQuotedMessage());

        List<String> heard = new ArrayList<>();
        RichSlicer slicer = new RichSlicer(game);
        slicer.setOnRichTextEventListener(new RichSlicer.OnRichTextEventListener() {
            @Override
            public void onUrlClicked(String url) {
                heard.add(url);
            }

            @Override
            public void onTextWidthCalculated(int maxWidth, int finalWidth) {
                // The width callback fires once the view is added and laid out, before any tap,
                // which is why "fits" comes first in the expected list.
                heard.add(finalWidth <= maxWidth ? "fits" : "too wide");
            }
        });
        TextView linked = slicer.getRichTextMsg(Message.fromJson(new JSONObject().put("sender", 2).put("content", "See https://a.b/c")));
        chat.addView(linked);
        shadowOf(Looper.getMainLooper()).idle();
        // Offset 5 falls inside the URL after "See "; tapping it hands the full URL to the
        // listener.
        spans(linked, 5, ClickableSpan.class).get(0).onClick(linked);
        assertEquals(List.of("fits", "https://a.b/c"), heard);

        // Reply is offered only for a message that has an id; translate needs translation enabled,
        // and even then the link message m8 does not get it.
        assertTrue(ActionUtils.addReplyAction(agent));
        assertFalse(ActionUtils.addReplyAction(Message.getUserTextMsg("not sent yet")));
        assertFalse(ActionUtils.addTranslateAction(agent));
        AppConfig.translateEnabled = true;
        assertTrue(ActionUtils.addTranslateAction(agent));
        assertFalse(ActionUtils.addTranslateAction(Message.fromJson(new JSONObject().put("msgId", "m8").put("sender", 2).put("content", "See https://a.b/c"))));

        // Select all finds the text in an early group of the bubble, before another group.
        LinearLayout bubble = new LinearLayout(game);
        LinearLayout textGroup = new LinearLayout(game);
        TextView restart = slicer.getRichTextMsg(agent);
        textGroup.addView(restart);
        bubble.addView(textGroup);
        bubble.addView(new LinearLayout(game));
        chat.addView(bubble);
        ActionUtils.selectAll(bubble);
        assertEquals("Restart".length(), restart.getSelectionEnd() - restart.getSelectionStart());
    }

    private static JSONObject option(String id, String content) throws Exception {
        return new JSONObject().put("id", id).put("content", content);
    }

    /** A video's first frame, built after its row was bound again for another message, stays out of that row. */
    @Test
    public void aLateVideoFrameStaysOutOfARowBoundAgain() throws Exception {
        String video = server.domain() + "/files/late.mp4";
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<>(), 0, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        // The second message has status 4 and points at a file that is never written.
        FileMessage pending = new FileMessage(2, new File(game.getCacheDir(), "shot.png").getPath());
        pending.setMsgStatus(4);
        TaskReplyListAdapter adapter = new TaskReplyListAdapter(game, null);
        adapter.update(List.of(new FileMessage(3, video), pending));
        // One holder is bound to the video and then to the second message, the way a recycled row
        // is.
        ViewHolder row = adapter.createViewHolder(new FrameLayout(game), adapter.getItemViewType(0));
        shadowOf(Looper.getMainLooper()).idle();
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // Waits until something is queued on the main looper, the late frame's result, and then
        // runs it.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The row now shows the second message, so the video frame must not appear in its image
        // view.
        assertNull(((ImageView) find(row.itemView, "garrimex_iv_holder")).getDrawable());
    }

    /** A message that failed to send leaves room beside its text for the retry mark; one being sent does not. */
    @Test
    public void failedMessageTextLeavesRoomForTheRetryMark() {
        // The text may take the screen width less 90 dp, and 27 dp less once the message has
        // status 3.
        int full = game.getResources().getDisplayMetrics().widthPixels - dp(90);
        Message message = Message.getUserTextMsg("Where is my sword?");
        assertEquals(full, new RichSlicer(game).getRichTextMsg(message).getMaxWidth());
        message.setMsgStatus(3);
        assertEquals(full - dp(27), new RichSlicer(game).getRichTextMsg(message).getMaxWidth());
    }

    private int dp(int dp) {
        // Converts dp to pixels by the display density, rounded to the nearest pixel.
        return Math.round(dp * game.getResources().getDisplayMetrics().density);
    }

    /**
     * The player opens the help desk on an FAQ article, the tracker reads the cached sampling
     * settings, the player leaves the article; returns once the event writes are done.
     */
    private void readArticle(String userId, JSONObject settings) throws Exception {
        // Requests made before this call are skipped, so the wait sees only this article's fetch.
        int before = server.received.size();
        ActivityController<GarriMexActivity> screen = open(userId, "A1");
        // The settings go to the file at location 100 before prepareDataSource, which reads them.
        Files.write(Paths.get(LocalizeUtil.getFileLocation(100)), settings.toString().getBytes(StandardCharsets.UTF_8));
        ActionTracker.INSTANCE.prepareDataSource();
        waitFor(() -> server.received.stream().skip(before).anyMatch(r -> r.path.equals("/api/faq/content")));
        // Taken out of screens before being destroyed, so tearDown does not destroy it again;
        // destroying the screen is what closes the article.
        screens.remove(screen);
        screen.pause().stop().destroy();
        CountDownLatch written = new CountDownLatch(1);
        // The latch opens when ActionHelper gets to this task, behind the writes queued before it.
        ActionHelper.INSTANCE.submit(written::countDown);
        written.await();
    }

    /** Uploads the tracking log as its caller does, after the queued writes; returns what the server got. */
    private String upload() throws Exception {
        // The sync is queued on ActionHelper as well, so it runs after the pending writes; the
        // uploaded log is named after the device id.
        ActionHelper.INSTANCE.submit(ActionTracker.INSTANCE::syncTrackMessage);
        String log = DeviceUuidFactory.id(game) + ".txt";
        waitFor(() -> server.uploaded(log) != null);
        return new String(server.uploaded(log), StandardCharsets.UTF_8);
    }

    /** A player on the sampled list (ids encrypted with the app key, any case) has the start and the article's close uploaded. */
    @Test
    public void sampledPlayersActionsAreWrittenAndUploaded() throws Exception {
        server.putArticle(new JSONObject().put("faqMainId", "A1").put("title", "T").put("content", "<body>x</body>"));
        AppConfig.appKey = "key1";
        readArticle("p9", new JSONObject().put("version", "2.0").put("userIds", new JSONArray().put(CipherUtil.encrypt("p9").toUpperCase())));
        JSONArray events = new JSONArray(upload());
        // Exactly two events: the first has type 100 and carries the player id in its metadata,
        // the second describes the article's close.
        assertEquals(2, events.length());
        assertEquals(100, events.getJSONObject(0).getInt("type"));
        assertEquals("p9", events.getJSONObject(0).getJSONObject("metadata").getString("userId"));
        assertEquals("FAQ article closed", events.getJSONObject(1).getString("desc"));
    }

    /** A player neither listed nor matching the id pattern has nothing written; one matching the pattern is tracked. */
    @Test
    public void onlySampledPlayersAreTracked() throws Exception {
        server.putArticle(new JSONObject().put("faqMainId", "A1").put("title", "T").put("content", "<body>x</body>"));
        // guest-1 matches neither the pattern nor the listed id, so no tracking file is created at
        // all.
        readArticle("guest-1", new JSONObject().put("wildcardSamplingUserId", "vip-.*").put("userIds", new JSONArray().put("0a1b")));
        assertFalse(new File(ActionHelper.INSTANCE.getFilePath(game)).exists());
        // This time only the pattern is given, and vip-7 matches it, so the uploaded log must
        // carry that id.
        readArticle("vip-7", new JSONObject().put("wildcardSamplingUserId", "vip-.*"));
        assertTrue(upload().contains("\"userId\":\"vip-7\""));
    }
}
