/*
 * Holds a caption, its description and an int amount as plain fields, filled in through the
 * setters.
 */
package com.app.model.protocol.bean;

/** A wallet caption (gold or diamonds) with the amount behind it. */
public class Wallet {
    private String title;
    private String description;
    /**
     * An int, so it holds whole units only and defaults to 0 when unset.
     */
    private int amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
