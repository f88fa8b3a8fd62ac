/*
 * Result holding a private booklist of FengmianInfo entries, readable only through getBooklist;
 * each entry carries an id, a name, an image string and a double score.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class ImageFengmianInfo extends Result {

    private List<FengmianInfo> booklist;

    public List<FengmianInfo> getBooklist() {
        return booklist;
    }

    /**
     * id and score have setters but no getters, so toString, which prints all four fields, is the
     * only shown way to read them back.
     */
    public static class FengmianInfo implements Serializable {
        private int id;
        private String name;
        private String image;
        private double score;

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setScore(double score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "FengmianInfo{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    ", score=" + score +
                    '}';
        }
    }
}
