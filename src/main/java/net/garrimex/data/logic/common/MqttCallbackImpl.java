/*
 * A singleton bridge from pushed ticket messages to the ticket list on screen. The list registers
 * itself through updateHostView. onTaskMessageArrived then moves to the main thread and tells that
 * list to mark the ticket unread. A weak reference is used so that a page that is gone can still
 * be collected.
 */
package net.garrimex.data.logic.common;

import java.lang.ref.WeakReference;

import net.garrimex.core.util.concurrent.ApiExecutorFactory;
import net.garrimex.ui.task.TaskListFragment;

/**
 * Keeps the ticket list that is on screen, without holding it past its life, for the pushed
 * messages that mark tickets unread.
 */
public final class MqttCallbackImpl {
    private static final MqttCallbackImpl INSTANCE = new MqttCallbackImpl();
    /**
     * Starts empty, so messages that arrive before any list registers are dropped.
     */
    private WeakReference<TaskListFragment> hostView = new WeakReference<>(null);

    private MqttCallbackImpl() {
    }

    public static MqttCallbackImpl getInstance() {
        return INSTANCE;
    }

    public void updateHostView(TaskListFragment fragment) {
        hostView = new WeakReference<>(fragment);
    }

    /** A pushed reply to a ticket: the ticket list on screen marks the ticket unread. */
    public void onTaskMessageArrived(final String taskCode) {
        ApiExecutorFactory.getHandlerExecutor().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read on the main thread when the task runs; a page that has no view, whether
                // destroyed or not yet created, is skipped.
                TaskListFragment fragment = hostView.get();
                if (fragment != null && fragment.getView() != null) {
                    fragment.updateUnreadStatus(taskCode, true);
                }
            }
        });
    }
}
