/*
 * Holds one invoice line as four private fields, each read and written through a getter and setter
 * pair; the sales tests find a line's count and description under the sale's saled products node.
 */
package com.renmemex.shopmanger;

/**
 * One line of a sale's invoice (saled products/id).
 */
public class OneSaleProduct {
    private String id;
    private String description;
    private float price;
    private float count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }
}
