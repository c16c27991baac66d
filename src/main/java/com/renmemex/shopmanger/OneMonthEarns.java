/*
 * Plain data holder: a date string and three float amounts, each with a getter and setter. No
 * computation links the amounts, so any relation between them is up to the code that fills them.
 */
package com.renmemex.shopmanger;

public class OneMonthEarns {
    private String date;

    private float benefits;
    private float all;
    private float masrofat;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getBenefits() {
        return benefits;
    }

    public void setBenefits(float benefits) {
        this.benefits = benefits;
    }

    public float getAll() {
        return all;
    }

    public void setAll(float all) {
        this.all = all;
    }

    public float getMasrofat() {
        return masrofat;
    }

    public void setMasrofat(float masrofat) {
        this.masrofat = masrofat;
    }
}
