package com.alsavio.gtct.beans;


/**
 * A sub-category or brand offered by the product filter.
 */
public class CommonFilterBean {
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
