package com.quavafen.base.bean;

/**
 * A tab badge (Gson bean). status: 1 red dot, 2 red dot with the number in text,
 * 3 corner image whose URL is text; anything else hides the badge.
 */
public class BadgeBean {
    private int status;
    private String text;

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
