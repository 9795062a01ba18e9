// Stand-in for the IM SDK (com.easemob, not served): one event handed to EMEventListener.onEvent.
// The data is the EMMessage (new message, receipts) or a List<EMMessage> (offline messages).
package com.easemob;

public class EMNotifierEvent {
    /**
     * The SDK's enum has more events, such as EventNewCMDMessage.
     */
    public enum Event {
        EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
