/*
 * Only records calls; TalkingData's account reports each value.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's player account: it keeps what is set on it and records each call.
 */
public class TDGAAccount {

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record(accountId + " setGameServer " + gameServer);
    }

    public void setAccountName(String accountName) {
        TalkingDataGA.record(accountId + " setAccountName " + accountName);
    }

    public void setLevel(int level) {
        TalkingDataGA.record(accountId + " setLevel " + level);
    }
}
