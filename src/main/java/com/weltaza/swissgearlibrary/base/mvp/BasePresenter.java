/*
 * Shared presenter base that holds a request parameter map and the view it drives, set through
 * attachView.
 */
package com.weltaza.swissgearlibrary.base.mvp;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter基类：持有界面(view)和请求参数(params)，界面由 MvpFragment 在创建时绑定
 */
public class BasePresenter<V> {
    protected Map<String, Object> params = new HashMap<>();
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }
}
