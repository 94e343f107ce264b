/*
 * Records only; TalkingData reports it.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's virtual currency events: each call is recorded.
 */
public class TDGAVirtualCurrency {

    public static void onReward(double amount, String reason) {
        TalkingDataGA.record("onReward " + amount + " " + reason);
    }
}
