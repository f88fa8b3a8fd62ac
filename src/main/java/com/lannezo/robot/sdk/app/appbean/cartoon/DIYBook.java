/*
 * Serializable book record with private fields; only bookName has a setter, while audioId, url and
 * bookId are read-only here, and audioId, being boxed, may be null.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import java.io.Serializable;

public class DIYBook implements Serializable {
    private String bookName;
    private Integer audioId;
    private String url;
    private int bookId;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public Integer getAudioId() {
        return audioId;
    }

    public String getUrl() {
        return url;
    }

    public int getBookId() {
        return bookId;
    }
}
