package com.cyleren.culturalcloud.event;

/**
 * Posted on {@link BusProvider}: message is the location text for the home page title bar.
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
