/*
 * An EventBus message: action names what to do, and s1 carries optional text such as a badge
 * count.
 */
package com.evsatro.model;

public class MessageEvent {

    public String action;
    public String s1;

    public MessageEvent(String action) {
        this.action = action;
    }

    public MessageEvent(String action, String s1) {
        this.action = action;
        this.s1 = s1;
    }
}
