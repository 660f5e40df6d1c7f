package com.telvirix.bean;

/**
 * One entry of the share chooser: the share SDK it stands for, its icon and its label.
 */
public class ShareDialogModel {
    public String option;
    public int iconId;
    public String name;

    public ShareDialogModel(String option, int iconId, String name) {
        this.option = option;
        this.iconId = iconId;
        this.name = name;
    }
}
