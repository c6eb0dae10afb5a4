/*
 * Plays one player's way through the help-desk tickets against a HelpDeskServer started for the
 * run. It seeds twenty-two tickets, opens GarriMexActivity from a plain activity through
 * GarriMexSupport.show, then drives the list, one ticket's replies, urging, resolving and rating
 * by clicking views found by resource name. run starts the server and always stops it, play holds
 * the whole script, and the helpers find views, wait on conditions and print what the screen
 * shows. screen is set once in play and every view helper reads it, so none may run before the
 * activity is built. All waiting goes through the HelpDeskExample built on the same server.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpdeskserver.HelpDeskServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import net.garrimex.common.ApiConfig;
import net.garrimex.data.logic.common.MqttCallbackImpl;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.init.GarriMexSupport;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.ui.adapter.TaskReplyListAdapter;
import net.garrimex.utils.ResResolver;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * ./start tickets: a player with tickets on the stand-in server (stubs/helpdeskserver) pages
 * through the ticket list, reads a ticket and replies with text, an attachment and a reply
 * that fails and is retried, urges it, then resolves and rates a finished ticket. Prints
 * what the screen shows and what the server kept.
 */
final class TicketsExample {
    private final HelpDeskServer server;
    private final HelpDeskExample helpDesk;
    /**
     * Set in play once the help desk opens; find, text and the one-argument tapText all search it.
     */
    private GarriMexActivity screen;

    private TicketsExample(HelpDeskServer server) {
        this.server = server;
        this.helpDesk = new HelpDeskExample(server);
    }

    /**
     * Any failure, checked or not, comes out as an IllegalStateException, and the finally block
     * stops the server even then; if start itself throws, server stays null and stop is skipped.
     */
    static void run(String appId, String appKey, String userId) {
        HelpDeskServer server = null;
        try {
            server = HelpDeskServer.start();
            new TicketsExample(server).play(appId, appKey, userId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private void play(String appId, String appKey, String userId) throws Exception {
        // Registers the app's id and key with the server and points ApiConfig at its domain before
        // the help desk is opened.
        server.addApp(appId, appKey);
        ApiConfig.setDomain(server.domain());
        // Prints each unread-count event the dispatcher delivers, so the push sent further down
        // shows in the output; ack is left unused.
        Dispatcher.getInstance().register(EventType.UNREAD_TASK_COUNT, (payload, ack) -> System.out.println("[game] event " + payload));
        String question = null;
        // question ends as the id of "Question 20", the last one added; twenty tickets make the
        // full first page the first wait expects.
        for (int i = 1; i <= 20; i++) {
            question = server.addTicket(userId, "Question " + i, "Question number " + i);
        }
        String refund = server.addTicket(userId, "Refund for gems", "I was charged twice for 100 gems.");
        server.addAgentReply(refund, "Leo", "We refunded the second charge.");
        server.ticket(refund).put("status", 2); // the agent finished it
        String lost = server.addTicket(userId, "Lost my items", "My sword vanished after the update.");
        // Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000, subtracted from now
        // in long arithmetic.
        server.ticket(lost).put("createTime", System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L); // past its service time
        server.addAgentReply(lost, "Mia", "We are looking into it.");

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("game opens the help desk for " + userId);
        GarriMexSupport.show(game, appId, appKey, userId, null);
        // Builds the help-desk activity from the intent the game's activity started, so it gets
        // whatever extras show put in it.
        screen = Robolectric.buildActivity(GarriMexActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();

        System.out.println("== the ticket list");
        // The list fills asynchronously, so the check repeats until the adapter holds at least
        // twenty tickets.
        waitFor(() -> rows() >= 20, "the first page");
        RecyclerView list = find("garrimex_rv_ticket");
        System.out.println("page 1: " + rows() + " tickets; on screen:");
        printRows(list);
        System.out.println("player scrolls to the end of the list");
        // Scrolling far past the end asks for the next page; the two remaining tickets take the
        // count from 20 to 22.
        list.scrollBy(0, 100000);
        waitFor(() -> rows() == 22, "the second page");
        System.out.println("page 2 added: " + rows() + " tickets; at the end:");
        // A second scroll brings the rows just appended into the laid-out children that printRows
        // reads.
        list.scrollBy(0, 100000);
        idle();
        printRows(list);
        System.out.println("the agent answers \"Question 20\" and the push arrives");
        server.addAgentReply(question, "Mia", "Please send a screenshot.");
        // Delivers the push for that ticket id directly to the message callback; scrolling back to
        // the top then shows its row again for printing.
        MqttCallbackImpl.getInstance().onTaskMessageArrived(question);
        list.scrollBy(0, -100000);
        idle();
        printRows(list);
        System.out.println("player taps \"Lost my items\"");
        // row searches only children laid out now, so the title must be on screen; otherwise it
        // returns null and the click throws a NullPointerException.
        row(list, "Lost my items").performClick();

        System.out.println("== the ticket");
        // Waits until the step view exists and has children, taken as the sign that the ticket's
        // detail has been drawn.
        waitFor(() -> find("garrimex_step_view") != null && ((ViewGroup) find("garrimex_step_view")).getChildCount() > 0, "the ticket");
        printTicket();
        reply("I play on the EU server.", null);
        // The file is written next to the cache directory, in its parent, and its Uri is later
        // handed back as the picker's result.
        File log = new File(screen.getCacheDir().getParentFile(), "crash_log.txt");
        Files.writeString(log.toPath(), "Crash at level 3\n");
        reply(null, log);
        System.out.println("the service goes down for the next reply");
        // The server fails the next call to that path, so "Any news?" comes back failed and shows
        // a retry mark, while "Hello?" goes through normally.
        server.failNext("/api/task/reply");
        reply("Any news?", null);
        System.out.println("the service is back");
        reply("Hello?", null);
        System.out.println("player taps the retry mark");
        waitFor(() -> retryMark() != null, "the failed mark");
        // The retry sends the failed reply again; the following wait ends when no laid-out row
        // shows the mark any more.
        retryMark().performClick();
        waitFor(() -> retryMark() == null, "the retry");
        printReplies();
        System.out.println("the upload service goes down for the next file");
        server.failNext("/api/file/upload");
        reply(null, log);
        System.out.println("player taps the retry mark");
        // Clicked at once without waiting, because reply has already waited for the newest reply's
        // status to leave 2 and 4.
        retryMark().performClick();
        // Done only when no mark shows and the newest reply has status 1.
        waitFor(() -> retryMark() == null && newestReply().getMsgStatus() == 1, "the retry");
        printReplies();
        // Reads back the replies the server stored for the ticket; getString throws if a stored
        // reply lacks content or fileName.
        JSONArray kept = server.ticket(lost).getJSONArray("replies");
        for (int i = 0; i < kept.length(); i++) {
            System.out.println("server kept reply: " + kept.getJSONObject(i).getString("content") + " " + kept.getJSONObject(i).getString("fileName"));
        }

        System.out.println("== urging, resolving and rating");
        // Three helpful taps, a pause, then one unhelpful tap and a pause, so each batch falls in
        // a debounce window of its own.
        tap("garrimex_iv_helpful", 3);
        waitHalfASecond();
        tap("garrimex_iv_un_helpful", 1);
        waitHalfASecond();
        printUrging();
        // The two counts are checked as separate keys, so the wait needs both before printing
        // them.
        waitFor(() -> server.ticket(lost).has("goodFeedbackNum") && server.ticket(lost).has("badFeedbackNum"), "the feedback");
        System.out.println("server kept: helpful " + server.ticket(lost).opt("goodFeedbackNum") + ", unhelpful " + server.ticket(lost).opt("badFeedbackNum"));
        System.out.println("player goes back to the list and opens \"Refund for gems\"");
        // Back leaves the ticket for the list, which must be drawn again before the refund row can
        // be found.
        screen.onBackPressed();
        waitFor(() -> row(find("garrimex_rv_ticket"), "Refund for gems") != null, "the list");
        printRows(find("garrimex_rv_ticket"));
        row(find("garrimex_rv_ticket"), "Refund for gems").performClick();
        // The refund ticket was set to status 2, and the wait looks for "resolved" in the bottom
        // bar's text before going on.
        waitFor(() -> find("garrimex_step_view") != null && text("garrimex_bottom_container").contains("resolved"), "the ticket");
        printTicket();
        System.out.println("bottom: " + text("garrimex_bottom_container"));
        // tapText throws when no view shows this exact label, so a different button text stops the
        // run here.
        tapText("Resolved");
        waitFor(() -> server.ticket(refund).has("resolve"), "the resolution");
        System.out.println("server kept: resolve " + server.ticket(refund).opt("resolve"));
        System.out.println("bottom: " + text("garrimex_bottom_container"));
        tapText("Satisfied");
        // The labels carry the box character printed before an unticked tag and must match the
        // text exactly.
        tapText("☐ Fast reply");
        tapText("☐ Problem solved");
        // The first EditText inside the bottom bar takes the free-text suggestion.
        EditText words = findEdit((ViewGroup) find("garrimex_bottom_container"));
        words.setText("Quick and kind, thanks");
        System.out.println("player picks Satisfied, Fast reply, Problem solved, writes \"Quick and kind, thanks\" and submits");
        tapText("Submit");
        // Waits for the server to hold evaluate; satisfy, tags and suggest are then printed from
        // the same ticket.
        waitFor(() -> server.ticket(refund).has("evaluate"), "the rating");
        printReplies();
        System.out.println("bottom: \"" + text("garrimex_bottom_container") + "\"");
        System.out.println("server kept: satisfy " + server.ticket(refund).opt("satisfy") + ", tags " + server.ticket(refund).opt("tags")
                + ", suggest " + server.ticket(refund).opt("suggest"));
    }

    /** The player types a reply (or attaches the file) in the composer and sends it. */
    private void reply(String words, File attachment) throws Exception {
        // The count before sending lets the wait below tell the new reply from the old ones.
        int before = replyCount();
        System.out.println(attachment == null ? "player replies \"" + words + "\"" : "player attaches " + attachment.getName());
        tapText("Reply");
        // Tapping Reply opens the composer, taken to be the most recent dialog.
        Dialog composer = ShadowDialog.getLatestDialog();
        View input = composer.findViewById(ResResolver.getViewId("garrimex_ll_input"));
        if (attachment == null) {
            findEdit((ViewGroup) input).setText(words);
            tapText(input, "Send");
        } else {
            ShadowActivity shadow = shadowOf(screen);
            // Comparing the last permission request before and after the Attach tap shows whether
            // that tap asked for one; the same reference means nothing was asked.
            ShadowActivity.PermissionsRequest earlier = shadow.getLastRequestedPermission();
            tapText(input, "Attach");
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != earlier) {
                System.out.println("the system asks for " + String.join(", ", asked.requestedPermissions) + "; player allows");
                // Grants the permissions to the application and then delivers an all-granted
                // result to the activity, the two things a device does when the player allows.
                shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                idle();
            }
            // The picker was started for a result; receiveResult answers that same intent with
            // RESULT_OK and a file Uri pointing at the attachment.
            ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
            System.out.println("the file picker opens (" + picker.intent.getAction() + "); player picks " + attachment.getName());
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(attachment)));
        }
        // Done when a row was added and the newest reply, at index 0, is in neither status 2 nor
        // 4.
        waitFor(() -> replyCount() > before && newestReply().getMsgStatus() != 2 && newestReply().getMsgStatus() != 4, "the reply");
        printReplies();
    }

    private void printTicket() {
        System.out.println("status steps: " + text("garrimex_step_view"));
        // Hidden when garrimex_v_evaluate is not visible; otherwise the unhelpful view's
        // visibility tells a ticket past its service time from one showing only helpful.
        System.out.println("urging: " + (find("garrimex_v_evaluate").getVisibility() != View.VISIBLE ? "hidden"
                : find("garrimex_ll_unhelpful").getVisibility() == View.VISIBLE ? "helpful and unhelpful (past its service time)" : "helpful"));
        System.out.println("content: " + text("garrimex_ll_task_content"));
        printReplies();
    }

    private void printReplies() {
        RecyclerView replies = find("garrimex_rv_reply");
        idle();
        System.out.println("replies (oldest first):");
        // The adapter keeps the newest reply at position 0, so walking from the last position down
        // prints oldest first; every position needs a bound view holder here.
        for (int i = replies.getAdapter().getItemCount() - 1; i >= 0; i--) {
            View row = replies.findViewHolderForAdapterPosition(i).itemView;
            View mark = row.findViewById(ResResolver.getViewId("garrimex_iv_msg_retry"));
            System.out.println("  " + HelpDeskExample.text(row, "garrimex_ll_msg_container") + (mark.getVisibility() == View.VISIBLE ? "  [failed: retry]" : ""));
        }
    }

    /** The urging taps are sent once the player pauses for the debounce window. */
    private void waitHalfASecond() {
        System.out.println("player pauses half a second");
        // idleFor advances the main looper's clock by 500 ms and runs whatever falls due, so a
        // delayed send of up to that length fires.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private void printUrging() {
        System.out.println("urging counts: helpful " + text("garrimex_tv_helpful_count") + ", unhelpful " + text("garrimex_tv_unhelpful_count"));
    }

    private void printRows(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a name view are skipped, so only ticket rows print.
            if (row.findViewById(ResResolver.getViewId("garrimex_tv_name")) != null) {
                System.out.println("  " + HelpDeskExample.text(row, "garrimex_tv_name") + " | " + HelpDeskExample.text(row, "garrimex_tv_status")
                        + (row.findViewById(ResResolver.getViewId("garrimex_v_unread_status")).getVisibility() == View.VISIBLE ? " | unread" : ""));
            }
        }
    }

    private View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HelpDeskExample.text(list.getChildAt(i), "garrimex_tv_name").equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private int rows() {
        RecyclerView list = find("garrimex_rv_ticket");
        // Gives 0 until both the list and its adapter exist, so waitFor can poll it before the
        // screen is drawn.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private int replyCount() {
        return ((RecyclerView) find("garrimex_rv_reply")).getAdapter().getItemCount();
    }

    private Message newestReply() {
        // Index 0 of the adapter's data is the newest reply, matching the reversed walk in
        // printReplies.
        return ((TaskReplyListAdapter) ((RecyclerView) find("garrimex_rv_reply")).getAdapter()).getDataList().get(0);
    }

    private View retryMark() {
        RecyclerView replies = find("garrimex_rv_reply");
        for (int i = 0; i < replies.getChildCount(); i++) {
            // Every laid-out reply row must contain a garrimex_iv_msg_retry view, or this call
            // throws; the first visible mark is returned, else null.
            View mark = replies.getChildAt(i).findViewById(ResResolver.getViewId("garrimex_iv_msg_retry"));
            if (mark.getVisibility() == View.VISIBLE) {
                return mark;
            }
        }
        return null;
    }

    private void tap(String name, int times) {
        System.out.println("player taps " + name + " " + times + "x");
        for (int i = 0; i < times; i++) {
            find(name).performClick();
        }
    }

    private void tapText(String label) {
        tapText(screen.getWindow().getDecorView(), label);
    }

    /**
     * Searching from a given root lets reply reach the Send and Attach buttons inside the composer
     * dialog, whose window is not under the activity's decor view.
     */
    private void tapText(View root, String label) {
        View view = withText(root, label);
        if (view == null) {
            throw new IllegalStateException("no \"" + label + "\" on screen");
        }
        view.performClick();
        // Runs the main looper after the click, so the work it posted is done before the next
        // step.
        idle();
    }

    private static View withText(View view, String label) {
        // EditTexts are skipped so typed text equal to a label is never taken for a button;
        // contentEquals compares the CharSequence directly. The search is depth-first and returns
        // the first match.
        if (view instanceof TextView && !(view instanceof EditText) && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findEdit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            // Descends depth-first and returns the first EditText met, or null when the group
            // holds none.
            if (child instanceof ViewGroup && findEdit((ViewGroup) child) != null) {
                return findEdit((ViewGroup) child);
            }
        }
        return null;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier done, String what) {
        helpDesk.waitFor(done, what);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        // ResResolver turns the name into an id; the cast is unchecked, so a wrong target type
        // fails only where the result is used.
        return (T) screen.findViewById(ResResolver.getViewId(name));
    }

    private String text(String name) {
        return HelpDeskExample.text(screen.getWindow().getDecorView(), name);
    }
}
