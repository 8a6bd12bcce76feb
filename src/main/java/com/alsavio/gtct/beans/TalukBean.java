/*
 * Pairs a taluk's numeric id with its name; both default to 0 and null until set, and nothing is
 * checked.
 */
package com.alsavio.gtct.beans;


/**
 * A town (taluk).
 */
public class TalukBean {
    private int talukId;
    private String talukName;

    public int getTalukId() {
        return talukId;
    }

    public void setTalukId(int talukId) {
        this.talukId = talukId;
    }

    public String getTalukName() {
        return talukName;
    }

    public void setTalukName(String talukName) {
        this.talukName = talukName;
    }
}
