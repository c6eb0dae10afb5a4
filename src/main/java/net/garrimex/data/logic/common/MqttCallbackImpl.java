package net.garrimex.data.logic.common;

import java.lang.ref.WeakReference;

import net.garrimex.ui.task.TaskListFragment;

/**
 * Keeps the ticket list that is on screen, without holding it past its life, for the pushed
 * messages that mark tickets unread.
 */
public final class MqttCallbackImpl {
    private static final MqttCallbackImpl INSTANCE = new MqttCallbackImpl();
    private WeakReference<TaskListFragment> hostView = new WeakReference<>(null);

    private MqttCallbackImpl() {
    }

    public static MqttCallbackImpl getInstance() {
        return INSTANCE;
    }

    public void updateHostView(TaskListFragment fragment) {
        hostView = new WeakReference<>(fragment);
    }
}
