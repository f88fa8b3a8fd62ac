package com.lannezo.robot.sdk.phone.core.utils;

/**
 * One log channel: each line goes to Msg's file log under tag, in the file named name.
 */
public class LDoc {
    private final String tag;
    private final String name;

    public LDoc(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public String l(String msg) {
        Msg.f(tag, name, msg);
        return msg;
    }
}
