/*
 * Holds one benefit record: an operation count, a time string and a benefit amount. The amount is
 * a boxed Float, so it can be null when unset.
 */
package com.renmemex.shopmanger;

public class OneBenefite {
     private int ops;
     private String time;
     private Float benefite;

    public int getOps() {
        return ops;
    }

    public void setOps(int ops) {
        this.ops = ops;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Float getBenefite() {
        return benefite;
    }

    public void setBenefite(Float benefite) {
        this.benefite = benefite;
    }
}
