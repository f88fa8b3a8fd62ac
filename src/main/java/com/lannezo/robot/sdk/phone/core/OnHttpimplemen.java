/*
 * Abstract base for Task.OnHttp callbacks that adds public fields, so a caller can attach an
 * index, name, url and book objects to the callback.
 */
package com.lannezo.robot.sdk.phone.core;

import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;

public abstract class OnHttpimplemen<T> implements Task.OnHttp<T> {

    public int index;
    public String name;
    public String url;

    public BookQueryResult.Book mBook;
    public CartoonBookEntity mBookEntity;
}
