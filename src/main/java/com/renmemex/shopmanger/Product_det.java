/*
 * Holds one product as six private fields with getter and setter pairs, written whole to a product
 * node and read back whole by the products tests.
 */
package com.renmemex.shopmanger;

/**
 * One product (products/id). gomla is the unit buy price and be3 the sell price.
 */
public class Product_det {
    private String product_id;
    private String description;
    /**
     * Stock on hand; sales lower it and deleted invoice lines raise it again.
     */
    private float count;
    /**
     * Adding a product with count 4 and a total buy price of 10 stores 2.5 here.
     */
    private float gomla;
    private float be3;
    private String time;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getGomla() {
        return gomla;
    }

    public void setGomla(float gomla) {
        this.gomla = gomla;
    }

    public float getBe3() {
        return be3;
    }

    public void setBe3(float be3) {
        this.be3 = be3;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
