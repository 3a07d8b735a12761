/*
 * Gson target for one page of performances: "list" holds the entries and "next_offset" holds the
 * paging offset.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PerformancesList {
    /**
     * Stays 0 when the JSON lacks "next_offset", and listPerformance likewise stays null without
     * "list".
     */
    @SerializedName("next_offset")
    private int next_offset;

    @SerializedName("list")
    private List<Performance> listPerformance;

    public List<Performance> getListPerformance() {
        return listPerformance;
    }

    public void setListPerformance(List<Performance> listPerformance) {
        this.listPerformance = listPerformance;
    }

    public int getNext_offset() {
        return next_offset;
    }

    public void setNext_offset(int next_offset) {
        this.next_offset = next_offset;
    }
}
