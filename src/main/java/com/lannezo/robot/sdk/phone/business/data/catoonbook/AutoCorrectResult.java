/*
 * Serializable reply whose private fields are read through getters only: a list of
 * SearchBookResult.ResultsBean entries plus int transflag and flipflag, which stay 0 when never
 * assigned.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import java.io.Serializable;
import java.util.List;

public class AutoCorrectResult implements Serializable {

    private List<SearchBookResult.ResultsBean> results;
    private int transflag;//=1 需要转置
    private int flipflag;//翻转标志

    public List<SearchBookResult.ResultsBean> getResults() {
        return results;
    }

    public int getTransflag() {
        return transflag;
    }

    public int getFlipflag() {
        return flipflag;
    }
}
