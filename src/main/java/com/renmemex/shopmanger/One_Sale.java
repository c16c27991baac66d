/*
 * Holds one sale's header as five private fields with getter and setter pairs; tests write it
 * whole to a day's sale node and read its fields back one by one.
 */
package com.renmemex.shopmanger;

/**
 * One sale of a day (sales/day/ops). Its node also holds "saled products", which is not mapped here.
 */
public class One_Sale {
    private int ops;
    private String c_name;
    private String time;
    /**
     * Sum of units over all the sale's lines: two units, then one more of the same item, give 3.
     */
    private float count;
    private float all_price;

    public int getOps() {
        return ops;
    }

    public void setOps(int ops) {
        this.ops = ops;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getAll_price() {
        return all_price;
    }

    public void setAll_price(float all_price) {
        this.all_price = all_price;
    }
}
