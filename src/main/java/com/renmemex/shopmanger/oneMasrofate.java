/*
 * Holds one record: a date string and a float m, exposed through plain getters and setters.
 */
package com.renmemex.shopmanger;

public class oneMasrofate {
    private String date;
    private float m;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getM() {
        return m;
    }

    public void setM(float m) {
        this.m = m;
    }
}
