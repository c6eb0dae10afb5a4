/*
 * Drives a help-desk chat scene under Robolectric against a local HelpDeskServer and prints what a
 * player would see. run starts the server; chat opens the desk through HelpDeskExample, seeds
 * sampling settings and seven replies on ticket T1, then taps each kind of message in the reply
 * list. chatPanels builds a bare Activity to drive BottomSelectView, QuotingView and ActionUtils.
 * trackedArticle searches and reads an FAQ article, then waits for the tracking log upload. All
 * three steps share the server and desk, and the back presses in trackedArticle rely on the
 * screens chat left open.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpdeskserver.HelpDeskServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.data.localize.util.LocalizeUtil;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.data.track.event.ActionTracker;
import net.garrimex.data.track.event.utils.ActionHelper;
import net.garrimex.ui.adapter.TaskReplyListAdapter;
import net.garrimex.ui.cs.action.ActionUtils;
import net.garrimex.ui.cs.bottom.BottomSelectView;
import net.garrimex.ui.cs.quote.QuotingView;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.utils.DeviceUuidFactory;
import net.garrimex.utils.ResResolver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * ./start helpdesk-chat: a sampled player opens the help desk (HelpDeskExample) and a ticket whose
 * agent replied with rich messages, taps them, answers a bot's options and quotes a message as a
 * chat screen calls those panels, reads an FAQ article; the tracking log is then uploaded.
 */
final class ChatExample {
    /**
     * The local server; besides answering, it is queried for the requests it received and the
     * files uploaded to it.
     */
    private final HelpDeskServer server;
    /**
     * Drives the help-desk screens against the same server.
     */
    private final HelpDeskExample desk;

    private ChatExample(HelpDeskServer server) {
        this.server = server;
        this.desk = new HelpDeskExample(server);
    }

    /**
     * Any failure is rethrown as IllegalStateException. The server is stopped in every case, and
     * the null check covers a start that threw before server was assigned.
     */
    static void run(String appId, String appKey, String userId) {
        HelpDeskServer server = null;
        try {
            server = HelpDeskServer.start();
            new ChatExample(server).chat(appId, appKey, userId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private void chat(String appId, String appKey, String userId) throws Exception {
        desk.open(appId, appKey, userId, null);
        System.out.println("the help desk's cached sampling settings list this player; the tracker reads them");
        // Writes the sampling settings, with the encrypted user id, to the file LocalizeUtil
        // names. This must happen before prepareDataSource, which reads them.
        Files.write(Paths.get(LocalizeUtil.getFileLocation(100)), new JSONObject().put("version", "1.0")
                .put("userIds", new JSONArray().put(CipherUtil.encrypt(userId))).toString().getBytes(StandardCharsets.UTF_8));
        ActionTracker.INSTANCE.prepareDataSource();

        // The refund ticket's id; the task tip reply points at it, and the detail request is
        // checked for it later.
        String refund = server.addTicket(userId, "Refund", "Charged twice");
        // A 40x30 red PNG stored on the server; image is the address the replies use for it.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = server.addFile("shot.png", png.toByteArray());
        String video = server.domain() + "/files/clip.mp4";
        // A 60x40 plain blue frame registered at time 0 with empty headers, matching the empty
        // header map MediaUtils passes for http addresses.
        Bitmap frame = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<>(), 0, frame); // what the device's decoder reads
        server.addReply("T1", new JSONObject().put("nickname", "Mia").put("content", "Steps: " + server.domain() + "/guide"));
        // Text "See" plus three U+FFFC placeholders at positions 3, 4 and 5. The slices cover 0-3,
        // 3-4, 4-5 and 5-6, and the last three carry the picture, the video and a file.
        server.addReply("T1", new JSONObject().put("content", "See\uFFFC\uFFFC\uFFFC").put("slices", new JSONArray()
                .put(new JSONObject().put("type", 1).put("start", 0).put("end", 3).put("content", "See"))
                .put(new JSONObject().put("type", 2).put("start", 3).put("end", 4).put("content", image))
                .put(new JSONObject().put("type", 3).put("start", 4).put("end", 5).put("content", video))
                .put(new JSONObject().put("type", 5).put("start", 5).put("end", 6).put("content", image).put("fileName", "log.pdf").put("fileSize", "2 kB"))));
        // Stand-alone video, picture and file replies with msgType 3, 2 and 5.
        server.addReply("T1", new JSONObject().put("msgType", 3).put("content", video).put("fileName", "clip.mp4"));
        server.addReply("T1", new JSONObject().put("msgType", 2).put("content", image).put("fileName", "shot.png"));
        server.addReply("T1", new JSONObject().put("msgType", 5).put("content", image).put("fileName", "report.pdf").put("fileSize", 2048));
        // A reply quoting an earlier message m0.
        server.addReply("T1", new JSONObject().put("content", "As you said").put("refMsgId", "m0")
                .put("quoteMessage", new JSONObject().put("msgId", "m0").put("sender", 1).put("content", "My sword vanished")));
        // A task tip pointing at the refund ticket.
        server.addReply("T1", new JSONObject().put("msgType", 106).put("content", "Your refund ticket moved").put("taskTip", new JSONObject().put("taskId", refund)));

        System.out.println("player taps the ticket \"Lost my items\"");
        ((ViewGroup) desk.screen.findViewById(id("garrimex_rv_ticket"))).getChildAt(0).performClick();
        // Waits for eight rows, newest first: row 0 is the task tip, 1 the quote, 2 the file, 3
        // the picture, 4 the video, 5 the rich reply and 6 Mia's link message.
        RecyclerView replies = desk.waitForView("garrimex_rv_reply", () -> ((RecyclerView) desk.screen.findViewById(id("garrimex_rv_reply"))).getChildCount() == 8);
        TextView rich = bubble(replies, 5);
        // Pictures and the video frame load asynchronously, so this waits until the rich bubble
        // has three clickable spans and the video row's holder shows a drawable.
        desk.waitFor(() -> ((Spanned) rich.getText()).getSpans(0, rich.length(), ClickableSpan.class).length == 3
                && ((ImageView) replies.getChildAt(4).findViewById(id("garrimex_iv_holder"))).getDrawable() != null, "the pictures");
        // Walks from the last row to the first, so replies print oldest first.
        for (int i = replies.getChildCount() - 1; i >= 0; i--) {
            // The adapter's data is indexed like the child rows, which holds while all eight rows
            // are on screen.
            Message message = ((TaskReplyListAdapter) replies.getAdapter()).getDataList().get(i);
            System.out.println("reply: " + describe(replies.getChildAt(i), message));
        }
        // The spans over the video placeholder at 4-5; the last one is taken as the drawn frame.
        ImageSpan[] frames = ((Spanned) rich.getText()).getSpans(4, 5, ImageSpan.class);
        Bitmap videoFrame = ((BitmapDrawable) frames[frames.length - 1].getDrawable()).getBitmap();
        int[] pixels = new int[videoFrame.getWidth() * videoFrame.getHeight()];
        videoFrame.getPixels(pixels, 0, videoFrame.getWidth(), 0, 0, videoFrame.getWidth(), videoFrame.getHeight());
        // The source frame is plain blue, with red 0 and alpha 255, so any pixel with more red or
        // less alpha shows something was drawn over it.
        System.out.println("the video's frame (plain blue) has the play icon drawn on it: "
                + java.util.Arrays.stream(pixels).anyMatch(p -> Color.red(p) > 128 || Color.alpha(p) < 128));

        TextView linked = bubble(replies, 6);
        System.out.println("player taps the link");
        ((Spanned) linked.getText()).getSpans(0, linked.length(), ClickableSpan.class)[0].onClick(linked);
        System.out.println("web page: " + shadowOf(desk.screen.getWebPage()).getLastLoadedUrl());
        desk.screen.onBackPressed();
        System.out.println("player long-presses Mia's message, taps Copy, then Select all");
        // The long press opens a PopupMenu; items 0 and 1 are taken as Copy and Select all.
        replies.getChildAt(6).findViewById(id("garrimex_ll_msg_container")).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        System.out.println("clipboard: " + ((ClipboardManager) desk.screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        // Select all should give a selection as long as the whole text.
        System.out.println("selected: " + (linked.getSelectionEnd() - linked.getSelectionStart()) + " of " + linked.length() + " characters");

        System.out.println("player taps the picture, then the file");
        replies.getChildAt(3).findViewById(id("garrimex_iv_holder")).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call returns the
        // intent from the file tap.
        System.out.println("preview: " + shadowOf(desk.screen).getNextStartedActivity().getStringExtra("preview_url"));
        replies.getChildAt(2).findViewById(id("garrimex_rl_file_container")).performClick();
        // setup takes the preview through create, start and resume before its views are read.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(desk.screen).getNextStartedActivity()).setup().get();
        StringBuilder shown = new StringBuilder();
        HelpDeskExample.collect(preview.getWindow().getDecorView(), shown);
        System.out.println("preview screen: " + shown.toString().trim());
        System.out.println("player taps the quoted message");
        replies.getChildAt(1).findViewById(id("garrimex_quoted_view")).performClick();
        // The dialog the quote tap opened is the latest one shown.
        System.out.println("dialog: " + HelpDeskExample.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "garrimex_rl_root"));
        System.out.println("player taps View details on the task tip");
        replies.getChildAt(0).findViewById(id("garrimex_tv_learn_more")).performClick();
        // The tip opened the refund ticket once a detail request carrying its id reaches the
        // server.
        desk.waitFor(() -> server.received.stream().anyMatch(r -> r.path.equals("/api/task/detail") && r.body.contains(refund)), "the refund ticket");
        System.out.println("page: ticket " + refund);

        // Runs after the reply list is done, then the article step, which goes back from the
        // screens left open here.
        chatPanels();
        trackedArticle(userId);
    }

    /** What a chat screen does with its panels: a bot's options, a quote, the actions it offers. */
    private void chatPanels() throws Exception {
        System.out.println("a chat screen shows a bot's options (pick up to 2) and the quoting strip");
        // A bare Activity hosting only the two panels, outside the help desk's own screens.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout chat = new LinearLayout(screen);
        chat.setOrientation(LinearLayout.VERTICAL);
        screen.setContentView(chat);
        QuotingView quoting = new QuotingView(screen);
        BottomSelectView options = new BottomSelectView(screen);
        chat.addView(quoting);
        chat.addView(options);
        Bundle multiple = new Bundle();
        // Turns on multiple selection for the options panel.
        multiple.putBoolean("bottom_multiple_select", true);
        // A bot step allowing at most two of three options; the listener prints what the panel
        // would send.
        options.setBottomViewEventListener(multiple, RPAStep.fromJson(new JSONObject("{\"maxOptionCount\":2,\"options\":["
                + "{\"id\":\"o1\",\"content\":\"Red\"},{\"id\":\"o2\",\"content\":\"Blue\"},{\"id\":\"o3\",\"content\":\"Green\"}]}")),
                message -> System.out.println("player sends: " + message.getContent() + " " + message.getRequestParams()));
        RecyclerView list = options.findViewById(id("garrimex_rv_select_view"));
        for (int i = 0; i < 3; i++) {
            // Waits for all three rows before each tap, since the list can rebind after a click.
            desk.waitFor(() -> list.getChildCount() == 3, "the options");
            list.getChildAt(i).performClick();
        }
        System.out.println("player taps Red, Blue and Green, then Submit");
        options.findViewById(id("garrimex_btn_confirm")).performClick();
        Message mia = Message.fromJson(new JSONObject().put("msgId", "m7").put("sender", 2).put("nickname", "Mia").put("content", "Restart the game"));
        // Whether the reply and translate actions are offered for a message from sender 2.
        System.out.println("offers reply: " + ActionUtils.addReplyAction(mia) + ", translate: " + ActionUtils.addTranslateAction(mia));
        // Fills the quoting strip from Mia's message; the name and content fields show the result.
        quoting.update(mia);
        System.out.println("player replies to Mia; quoting: " + HelpDeskExample.text(quoting, "garrimex_tv_name")
                + " " + HelpDeskExample.text(quoting, "garrimex_tv_content"));
    }

    private void trackedArticle(String userId) throws Exception {
        server.putArticle(new JSONObject().put("faqMainId", "A7").put("title", "Lost items").put("content", "<body>Check your mail box.</body>"));
        System.out.println("player searches \"lost\", reads the article and goes back");
        // Goes back from the reply list to the screen with the search field.
        desk.screen.onBackPressed();
        EditText search = desk.screen.findViewById(id("garrimex_et_search"));
        search.setText("lost");
        // The search action sends the query, as pressing search on the keyboard would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The article was opened once a content request reaches the server.
        desk.waitFor(() -> server.received.stream().anyMatch(r -> r.path.equals("/api/faq/content")), "the article");
        desk.screen.onBackPressed();
        // Runs the tracker's sync through ActionHelper, which uploads the log.
        ActionHelper.INSTANCE.submit(ActionTracker.INSTANCE::syncTrackMessage);
        // The expected upload name is this installation's id from DeviceUuidFactory plus ".txt".
        String log = DeviceUuidFactory.id(desk.screen) + ".txt";
        desk.waitFor(() -> server.uploaded(log) != null, "the tracking log");
        System.out.println("server received the tracking log " + log + ": " + new String(server.uploaded(log), StandardCharsets.UTF_8));
    }

    /**
     * Tells rows apart by the views they contain, checked in this order: task tip, image holder,
     * file container, then plain text. A holder row whose message has msgType 3 is labelled as a
     * video frame.
     */
    private String describe(View row, Message message) {
        if (row.findViewById(id("garrimex_tv_task_tip")) != null) {
            return "task tip: " + HelpDeskExample.text(row, "garrimex_agent_faq_container");
        } else if (row.findViewById(id("garrimex_iv_holder")) != null) {
            return (message.getMsgType() == 3 ? "video's first frame" : "picture")
                    + (((ImageView) row.findViewById(id("garrimex_iv_holder"))).getDrawable() == null ? " (not loaded)" : " shown");
        } else if (row.findViewById(id("garrimex_rl_file_container")) != null) {
            return "file: " + HelpDeskExample.text(row, "garrimex_rl_file_container");
        }
        TextView text = (TextView) ((ViewGroup) row.findViewById(id("garrimex_ll_msg_container"))).getChildAt(0);
        Spanned spanned = (Spanned) text.getText();
        String name = HelpDeskExample.text(row, "garrimex_tv_name");
        StringBuilder out = new StringBuilder(name.isEmpty() ? "" : name + ": ");
        out.append(HelpDeskExample.text(row, "garrimex_quoted_view").isEmpty() ? "" : " [quotes " + HelpDeskExample.text(row, "garrimex_quoted_view") + "] ");
        // Copies the text character by character, replacing each character under an ImageSpan with
        // the size of the last span's bitmap; a 40x30 bitmap prints as [picture 40x30].
        for (int i = 0; i < spanned.length(); i++) {
            ImageSpan[] images = spanned.getSpans(i, i + 1, ImageSpan.class);
            if (images.length == 0) {
                out.append(spanned.charAt(i));
                continue;
            }
            Bitmap shown = ((BitmapDrawable) images[images.length - 1].getDrawable()).getBitmap();
            out.append(" [picture ").append(shown.getWidth()).append('x').append(shown.getHeight()).append(']');
        }
        // Underlined ranges are listed afterwards as links.
        for (UnderlineSpan link : spanned.getSpans(0, spanned.length(), UnderlineSpan.class)) {
            out.append(" (link: ").append(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link))).append(')');
        }
        return out.toString().trim();
    }

    private static TextView bubble(RecyclerView replies, int row) {
        // The text bubble is the first child of the message container.
        return (TextView) ((ViewGroup) replies.getChildAt(row).findViewById(id("garrimex_ll_msg_container"))).getChildAt(0);
    }

    private static int id(String name) {
        // Looks view ids up by name through ResResolver.
        return ResResolver.getViewId(name);
    }
}
