/*
 * Holds the text the page wants spoken aloud.
 */
package com.valdevio.htjq.mapper;

/**
 * The text the page asks to read aloud.
 */
public class XFMapper {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
