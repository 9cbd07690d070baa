/*
 * Holds one search entry: a keyword id and a time.
 */
package com.aldetor.huixindoctor.bean.account;

/**
 * Searched keyword; time -1 marks the "clear history" row of the list.
 */
public class SearchHistory {

    private String historyId;
    private Long time;

    /**
     * time arrives as a primitive long and is boxed, so this constructor never stores null; only
     * setTime can.
     */
    public SearchHistory(String historyId, long time) {
        this.historyId = historyId;
        this.time = time;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
