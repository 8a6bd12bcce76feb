package com.alsavio.gtct.beans;


/**
 * An area (village) that a shop delivers to.
 */
public class SubLocationBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
