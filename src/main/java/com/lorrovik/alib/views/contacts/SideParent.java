/*
 * Groups side-bar models under one initial letter, keeping them in the order they were added.
 */
package com.lorrovik.alib.views.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * One letter group of ContactsSideBar.sortModel: the initial and the models filed under it.
 */
public class SideParent<T extends SideParent.SideModel> {
    private String initial;
    /**
     * The list starts empty. Models are added in order, and duplicates are kept.
     */
    private List<T> models = new ArrayList<>();

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * This returns the live list, so changes made through it change the group.
     */
    public List<T> getModels() {
        return models;
    }

    public void addModel(T model) {
        models.add(model);
    }

    /**
     * A model the side bar can file: its initial is compared with the bar's letters.
     */
    public interface SideModel {
        String getInitial();
    }
}
