/*
 * Launch-image setting. Its single field carries the image address.
 */
package com.valdevio.htjq.mapper;

/**
 * The launch image setting: dictKey holds the image address.
 */
public class ImageMapper {
    private String dictKey;

    public String getDictKey() {
        return dictKey;
    }

    public void setDictKey(String dictKey) {
        this.dictKey = dictKey;
    }
}
