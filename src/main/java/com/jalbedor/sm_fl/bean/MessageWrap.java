package com.jalbedor.sm_fl.bean;

/**
 * EventBus event between the task-center page bridge and its host screens.
 */
public class MessageWrap {

    public final String message;

    public MessageWrap(String message) {
        this.message = message;
    }
}
