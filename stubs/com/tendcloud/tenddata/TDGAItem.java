/*
 * Records only; TalkingData reports it.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's item events: each call is recorded.
 */
public class TDGAItem {

    public static void onPurchase(String item, int number, double price) {
        TalkingDataGA.record("onPurchase " + item + " " + number + " " + price);
    }
}
