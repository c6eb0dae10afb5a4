/*
 * Robolectric tests of the player's tickets, opened with no article so the help desk starts on the
 * ticket list, run against a local HelpDeskServer. setUp starts the server, registers app1/key1,
 * points ApiConfig at it and resets the static encryption flag, token and dispatcher listeners.
 * open() launches GarriMexActivity from a host activity and keeps one controller and screen per
 * test for tearDown. The helpers find views by resource name, read their shown text, tap labels,
 * and poll with waitFor while idling the main looper. The tests check rendering and taps against
 * what the server stored.
 */
package net.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpdeskserver.HelpDeskServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.garrimex.common.ApiConfig;
import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.data.logic.common.MqttCallbackImpl;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.event.Dispatcher;
import net.garrimex.init.GarriMexSupport;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.ui.adapter.TaskReplyListAdapter;
import net.garrimex.ui.task.detail.TaskDetailFragment;
import net.garrimex.ui.task.widget.ViewAnimator;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The player's tickets from the help desk's start, against the stand-in server: the list page
 * by page, reading and replying, urging, resolving and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    private HelpDeskServer server;
    /**
     * Set by open(); tearDown destroys it only when a test got as far as opening a screen.
     */
    private ActivityController<GarriMexActivity> controller;
    private GarriMexActivity screen;

    @Before
    public void setUp() throws Exception {
        server = HelpDeskServer.start();
        server.addApp("app1", "key1");
        ApiConfig.setDomain(server.domain());
        AppConfig.encryptionDisabled = false;
        // An empty token makes every test fetch a fresh one from its own server.
        UserSession.authToken = "";
        Dispatcher.getInstance().eventMap.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** 20 a page, unread marks from the server and from a push, a row opens the ticket, back starts at page 1. */
    @Test
    public void listsTicketsPageByPageAndOpensOne() throws Exception {
        // Added first, this ticket ends up on the second page; 19 more plus "Answered" fill the
        // first page of 20.
        String first = server.addTicket("p1", "First", "a");
        for (int i = 0; i < 19; i++) {
            server.addTicket("p1", "Old " + i, "b");
        }
        String answered = server.addTicket("p1", "Answered", "c");
        server.addAgentReply(answered, "Mia", "hi");
        open("p1");
        waitFor(() -> list() != null && list().getAdapter().getItemCount() == 20);
        // The agent reply makes the server mark "Answered" unread.
        assertEquals(View.VISIBLE, rowOf("Answered").findViewById(id("garrimex_v_unread_status")).getVisibility());

        // Scrolling to the end loads the second page, bringing the total to 21.
        list().scrollBy(0, 100000);
        waitFor(() -> list().getAdapter().getItemCount() == 21);
        // The second scroll brings "First" into view; rowOf only sees rows laid out on screen.
        list().scrollBy(0, 100000);
        idle();
        assertEquals(View.GONE, rowOf("First").findViewById(id("garrimex_v_unread_status")).getVisibility());
        // A pushed task message marks the ticket unread without a reload.
        MqttCallbackImpl.getInstance().onTaskMessageArrived(first);
        idle();
        assertEquals(View.VISIBLE, rowOf("First").findViewById(id("garrimex_v_unread_status")).getVisibility());

        rowOf("First").performClick();
        // The row opens the detail fragment, which asks for that ticket's taskCode.
        waitFor(() -> page() instanceof TaskDetailFragment && requests("/api/task/detail") == 1);
        assertTrue(last("/api/task/detail").contains("\"taskCode\":\"" + first + "\""));
        screen.onBackPressed();
        // Back reloads the list (the third list request) from page 1, so it shows 20 again.
        waitFor(() -> requests("/api/task/list") == 3 && list().getAdapter().getItemCount() == 20);
        assertTrue(last("/api/task/list").contains("\"page\":1"));
    }

    /** Steps, content and replies; a text and a file reply kept by the server; a failed reply retried. */
    @Test
    public void readsATicketAndReplies() throws Exception {
        String code = server.addTicket("p2", "Lost", "My sword vanished");
        server.addAgentReply(code, "Mia", "Looking into it");
        openTicket("p2", "Lost");
        // A ticket with an agent reply shows the first two steps done and Finished still open.
        assertEquals("● Submitted ● In progress ○ Finished", text(find("garrimex_step_view")));
        assertEquals("My sword vanished", text(find("garrimex_ll_task_content")));
        assertEquals("Mia Looking into it", text(find("garrimex_rv_reply")));

        reply("EU server", null);
        File file = new File(screen.getCacheDir(), "log.txt");
        Files.writeString(file.toPath(), "crash");
        reply(null, file);
        // Index 0 is the agent reply; the player's text and file replies follow in order sent.
        JSONArray kept = server.ticket(code).getJSONArray("replies");
        assertEquals("EU server", kept.getJSONObject(1).getString("content"));
        assertEquals("log.txt", kept.getJSONObject(2).getString("fileName"));
        // A file reply is stored by name, and its content is a URL under /files/ on the server.
        assertTrue(kept.getJSONObject(2).getString("content").startsWith(server.domain() + "/files/"));

        // The next reply request fails, so "Any news?" stays with a retry mark while "Hello?"
        // still goes through.
        server.failNext("/api/task/reply");
        reply("Any news?", null);
        waitFor(() -> retryMark() != null);
        reply("Hello?", null);
        assertEquals(4, kept.length());
        retryMark().performClick();
        waitFor(() -> kept.length() == 5 && retryMark() == null);
        assertEquals("Any news?", kept.getJSONObject(4).getString("content"));
        // The list is newest first; the retried message moves to the top, and "5 B" is the size of
        // the five-byte file "crash".
        assertEquals("Any news? Hello? log.txt 5 B EU server Mia Looking into it", text(find("garrimex_rv_reply")));

        // A failed upload stores no reply; the retry uploads again and only then sends it.
        server.failNext("/api/file/upload");
        reply(null, file);
        assertEquals(5, kept.length());
        retryMark().performClick();
        waitFor(() -> kept.length() == 6 && retryMark() == null);
        assertTrue(kept.getJSONObject(5).getString("content").startsWith(server.domain() + "/files/"));

        // A second file attached while the first still uploads: each upload sends its own reply.
        File second = new File(screen.getCacheDir(), "trace.txt");
        Files.writeString(second.toPath(), "trace");
        for (File picked : new File[]{file, second}) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // No permission step here: reply() already granted it on the application.
            withText(screen.getWindow().getDecorView(), "Reply").performClick();
            withText(ShadowDialog.getLatestDialog().findViewById(id("garrimex_ll_input")), "Attach").performClick();
            ShadowActivity shadow = shadowOf(screen);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        List<Message> shown = ((TaskReplyListAdapter) ((RecyclerView) find("garrimex_rv_reply")).getAdapter()).getDataList();
        // Waits for both uploads to finish and for no shown message to stay in status 2 or 4, the
        // states reply() also waits out.
        waitFor(() -> kept.length() == 8 && shown.stream().noneMatch(m -> m.getMsgStatus() == 4 || m.getMsgStatus() == 2));
        // A set, because the two uploads can finish in either order.
        assertEquals(Set.of("log.txt", "trace.txt"), Set.of(kept.getJSONObject(6).getString("fileName"), kept.getJSONObject(7).getString("fileName")));
    }

    /** Debounced urging totals, then a finished ticket resolved and rated with options and words. */
    @Test
    public void urgesResolvesAndRates() throws Exception {
        String done = server.addTicket("p3", "Refund", "Charged twice");
        // Status set straight on the server's record, so the list below shows a ticket that can be
        // resolved.
        server.ticket(done).put("status", 2);
        String open = server.addTicket("p3", "Slow", "Still waiting");
        // The second ticket is created at time 0; the unhelpful control is then shown, as the next
        // line checks.
        server.ticket(open).put("createTime", 0L);
        openTicket("p3", "Slow");
        assertEquals(View.VISIBLE, find("garrimex_ll_unhelpful").getVisibility());
        // Two taps within the debounce window reach the server as one request counting 2.
        find("garrimex_iv_helpful").performClick();
        find("garrimex_iv_helpful").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        find("garrimex_iv_un_helpful").performClick();
        // The unhelpful tap, after the pause, is sent as a second request, giving two feedback
        // requests in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> server.ticket(open).has("badFeedbackNum") && server.ticket(open).has("goodFeedbackNum"));
        assertEquals(2, server.ticket(open).getInt("goodFeedbackNum"));
        assertEquals(2, requests("/api/task/feedback"));

        screen.onBackPressed();
        waitFor(() -> rowOf("Refund") != null);
        rowOf("Refund").performClick();
        waitFor(() -> withText(screen.getWindow().getDecorView(), "Resolved") != null);
        tap("Resolved");
        // The choices here reach the server as satisfy 3, tags "fast" and suggest "Kind", as the
        // assertion below spells out.
        tap("Satisfied");
        tap("☐ Fast reply");
        findEdit(find("garrimex_bottom_container")).setText("Kind");
        tap("Submit");
        waitFor(() -> server.ticket(done).has("evaluate") && server.ticket(done).has("resolve"));
        JSONObject ticket = server.ticket(done);
        assertEquals(true, ticket.get("resolve"));
        assertEquals("3 fast Kind", ticket.get("satisfy") + " " + ticket.get("tags") + " " + ticket.get("suggest"));
        assertEquals("Satisfied | Fast reply", text(find("garrimex_rv_reply")));
        // After submitting, the rating controls are removed from the bottom container.
        assertEquals(0, ((ViewGroup) find("garrimex_bottom_container")).getChildCount());

        // An entry whose context holds no Activity floats nothing.
        Context app = screen.getApplicationContext();
        ImageView floating = new ImageView(app);
        ViewAnimator.getInstance().start(new View(app), new TextView(app), floating);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Alpha still 1 after a second shows nothing was animated.
        assertEquals(1f, floating.getAlpha(), 0f);
    }

    private void open(String userId) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GarriMexSupport.show(game, "app1", "key1", userId, null);
        controller = Robolectric.buildActivity(GarriMexActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        screen = controller.get();
    }

    /**
     * Waits until the step view has children, then idles once more so the rest of the detail page
     * is laid out before reading it.
     */
    private void openTicket(String userId, String title) throws Exception {
        open(userId);
        waitFor(() -> rowOf(title) != null);
        rowOf(title).performClick();
        waitFor(() -> find("garrimex_step_view") != null && ((ViewGroup) find("garrimex_step_view")).getChildCount() > 0);
        idle();
    }

    /**
     * Sends text when attachment is null, otherwise picks the file. It returns once the list has
     * grown and the newest message has left statuses 2 and 4.
     */
    private void reply(String words, File attachment) throws Exception {
        RecyclerView replies = find("garrimex_rv_reply");
        int before = replies.getAdapter().getItemCount();
        tap("Reply");
        View input = ShadowDialog.getLatestDialog().findViewById(id("garrimex_ll_input"));
        if (attachment == null) {
            findEdit((ViewGroup) input).setText(words);
            withText(input, "Send").performClick();
        } else {
            ShadowActivity shadow = shadowOf(screen);
            // The last permission request before tapping Attach; a different one afterwards means
            // the tap asked for permission. This happens only the first time.
            ShadowActivity.PermissionsRequest earlier = shadow.getLastRequestedPermission();
            withText(input, "Attach").performClick();
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != earlier) {
                shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
                // Two granted results, one for each of the two permissions asked.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
                idle();
            }
            // Answers the picker the screen started with the file's URI, as a successful pick.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(attachment)));
        }
        List<Message> shown = ((TaskReplyListAdapter) replies.getAdapter()).getDataList();
        // Index 0 is the newest message, the one just sent.
        waitFor(() -> shown.size() > before && shown.get(0).getMsgStatus() != 2 && shown.get(0).getMsgStatus() != 4);
    }

    private RecyclerView list() {
        return find("garrimex_rv_ticket");
    }

    /**
     * Looks only at laid-out children, so a ticket scrolled off screen gives null.
     */
    private View rowOf(String title) {
        RecyclerView list = list();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i).findViewById(id("garrimex_tv_name"))).equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The first retry icon showing among laid-out reply rows, or null when none is.
     */
    private View retryMark() {
        RecyclerView replies = find("garrimex_rv_reply");
        for (int i = 0; i < replies.getChildCount(); i++) {
            View mark = replies.getChildAt(i).findViewById(id("garrimex_iv_msg_retry"));
            if (mark.getVisibility() == View.VISIBLE) {
                return mark;
            }
        }
        return null;
    }

    private Object page() {
        return screen.getSupportFragmentManager().findFragmentById(id("garrimex_fl_container"));
    }

    private long requests(String path) {
        return server.received.stream().filter(r -> r.path.equals(path)).count();
    }

    private String last(String path) {
        // Body of the latest request to the path; get() throws when none arrived.
        return server.received.stream().filter(r -> r.path.equals(path)).reduce((a, b) -> b).get().body;
    }

    private void tap(String label) {
        withText(screen.getWindow().getDecorView(), label).performClick();
        idle();
    }

    /**
     * Depth-first search for a non-editable TextView whose text equals label, so text typed into a
     * field never matches a button label.
     */
    private static View withText(View view, String label) {
        if (view instanceof TextView && !(view instanceof EditText) && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first; returns the first EditText met.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown texts under the view, in order, one space apart. */
    private static String text(View view) {
        // A view that is hidden or gone, and everything under it, adds nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            // Empty children add no space, so a hidden middle child gives "a b", not "a  b".
            out.append(out.length() > 0 && !child.isEmpty() ? " " : "").append(child);
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        // Unchecked cast: the caller's declared type must match the view's real type, or the
        // assignment throws.
        return (T) screen.findViewById(id(name));
    }

    private static int id(String name) {
        return ResResolver.getViewId(name);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same 10 s, 20 ms polling as the other test class, failing with the list of received
        // paths and bodies.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() >= end) {
                fail("timed out; server received " + server.received.stream().map(r -> r.path + r.body).toList());
            }
            idle();
        }
    }
}
