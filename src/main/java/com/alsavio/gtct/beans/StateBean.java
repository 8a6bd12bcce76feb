/*
 * Pairs a state's numeric id with its name; both default to 0 and null until set, and nothing is
 * checked.
 */
package com.alsavio.gtct.beans;


/**
 * A state of a country.
 */
public class StateBean {
    private int stateId;
    private String stateName;

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
