/*
 * Holds at most one async listener per event type and delivers events to it on a three-thread
 * pool. dispatch looks up the listener, and on a pool thread builds a JSON string whose fields
 * depend on the event type and its positional arguments. The listener gets that string plus a new
 * AckCallbackImpl, through which it can answer. register and unregister change the map that later
 * dispatches read.
 */
package net.garrimex.event;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONObject;

public class Dispatcher {

    private static Dispatcher sInstance;
    /**
     * A plain HashMap; registering a type again replaces its listener.
     */
    public final HashMap<EventType, AsyncEventListener> eventMap = new HashMap<>();
    /**
     * Up to three listener calls run at once, so delivery order across dispatches is not
     * guaranteed.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        // Created lazily without synchronization.
        if (sInstance == null) {
            sInstance = new Dispatcher();
        }
        return sInstance;
    }

    private String getPayload(EventType eventType, Object... payload) {
        JSONObject eventPayload = JsonHelper.getJsonObject();
        // The enum's ordinal is sent, so reordering EventType changes the numbers listeners see.
        JsonHelper.put(eventPayload, "eventType", eventType.ordinal());
        // Arguments are positional: dispatch(MESSAGE_ARRIVAL, 3) yields msgCount 3; USER_LOGIN and
        // INITIALIZATION need two arguments, and fewer throw on the pool thread. Unlisted types
        // carry only eventType.
        switch (eventType) {
            case USER_LOGIN: {
                JsonHelper.put(eventPayload, "code", payload[0]);
                JsonHelper.put(eventPayload, "message", payload[1]);
            }
            break;
            case MESSAGE_ARRIVAL: {
                JsonHelper.put(eventPayload, "msgCount", payload[0]);
            }
            break;
            case UNREAD_TASK_COUNT: {
                JsonHelper.put(eventPayload, "taskCount", payload[0]);
            }
            break;
            case CONVERSATION_START: {
                JsonHelper.put(eventPayload, "message", payload[0]);
            }
            break;
            case URL_CLICK: {
                JsonHelper.put(eventPayload, "url", payload[0]);
            }
            break;
            case INITIALIZATION: {
                JsonHelper.put(eventPayload, "isSuccess", payload[0]);
                JsonHelper.put(eventPayload, "message", payload[1]);
            }
            break;
            default:
                break;
        }
        return eventPayload.toString();
    }

    public void dispatch(final EventType eventType, final Object... payload) {
        if (hasListener(eventType)) {
            final AsyncEventListener callback = eventMap.get(eventType);
            // The listener is captured here, so unregistering after this point does not stop this
            // delivery.
            if (callback != null) {
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        Acknowledgment acknowledgment = new AckCallbackImpl(eventType);
                        String payloadStr = getPayload(eventType, payload);
                        callback.onAsyncEventReceived(payloadStr, acknowledgment);
                    }
                });
            }
        }
    }

    public boolean hasListener(EventType eventType) {
        return eventMap.get(eventType) != null;
    }

    public void register(EventType event, AsyncEventListener listener) {
        eventMap.put(event, listener);
    }

    public void unregister(EventType event) {
        eventMap.remove(event);
    }
}
