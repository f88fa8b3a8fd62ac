/*
 * Base for fragments that answer the play/pause and change key actions and, when their arguments
 * carry a URL, fetch one response of the type T that the subclass declares. onAttach reads the URL
 * and starts the request through Task. A successful response is wrapped in a one-element list and
 * handed to onDataLoad. onPlayOrPause picks pause or play from CartoonManager's shared playing
 * state.
 */
package com.lannezo.robot.sdk.phone.ui.cartoonbook;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lannezo.robot.sdk.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.sdk.phone.core.Task;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseFragment<T> extends Fragment implements KeyActionListener {

    private static BaseFragment fragment;

    public static final String INTENT_KEY_URL = "key_url";

    protected abstract void play();

    protected abstract void pause();

    protected abstract void change();

    protected abstract void onDataLoad(List<T> dataList);

    //控制的url
    protected String url;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle data = getArguments();
        if (data != null) {
            url = data.getString(INTENT_KEY_URL);
            // A request is made only when the arguments hold a non-null string under
            // INTENT_KEY_URL; otherwise url stays null and nothing is loaded.
            if (url != null) loadData(url);
        }
    }

    @Override
    public void onPlayOrPause() {
        if (CartoonManager.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onChange() {
        change();
    }

    /**
     * 获取数据
     */
    protected void loadData(String url) {
        // The url also serves as the task id. A SimpleResponse result is dropped and taskFail does
        // nothing, so in those cases onDataLoad is never called.
        Task.start().taskId(url).responseClass(getParameterClasz()).setHttpListener(new Task.OnHttp<T>() {
            @Override
            public void taskOk(String url, T response) {
                if(!(response instanceof SimpleResponse)){
                    List<T> dataList= new ArrayList<>();
                    dataList.add(response);
                    onDataLoad(dataList);
                }
            }
            @Override
            public void taskFail(String taskId, int errCode, Object response) {
            }
        }).get().fire();
    }

    /**
     * 获取type中的Class类
     */
    private Class<T> getParameterClasz() {
        Class<?> clz = this.getClass();

        // Walks up from the runtime class to the first superclass declared with a concrete class
        // as its first type argument; for example, CartoonBookFragment extends
        // BaseFragment<CartoonBookEntity> yields CartoonBookEntity.class.
        while (clz != Objects.class) {
            Type type = clz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] geneType = ((ParameterizedType) type).getActualTypeArguments();
                if (geneType[0] instanceof Class) {
                    return (Class<T>) geneType[0];
                }
            }
            clz = clz.getSuperclass();
        }
        return (Class<T>) clz;
    }


}
