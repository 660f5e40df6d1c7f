package com.adjust.sdk;

/**
 * Stand-in for part of the Adjust SDK, which can't be had here: only the members this project
 * calls. It keeps what it was told (config, events, resume and pause) for anyone to read back.
 */
public class AdjustEvent {
    public final String eventToken;
    public double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
