/*
 * Serializable search reply: a check_token_result string and a list of ResultsBean pairs of score
 * and info, a type AutoCorrectResult reuses. toString prints the list through each entry's own
 * toString.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import java.io.Serializable;
import java.util.List;

public class SearchBookResult implements Serializable {

    public String check_token_result;

    public List<ResultsBean> results;

    @Override
    public String toString() {
        return "SearchBookResult{" +
                "check_token_result='" + check_token_result + '\'' +
                ", results=" + results +
                '}';
    }

    /**
     * Fields are public and also have getters and setters; either way reaches the same values.
     */
    public static class ResultsBean implements Serializable {
        public double score;
        public String info;

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @Override
        public String toString() {
            return "ResultsBean{" +
                    "score=" + score +
                    ", info='" + info + '\'' +
                    '}';
        }
    }
}
