/*
 * Fragment base that builds its presenter in onCreate and attaches itself to it as the view.
 */
package com.weltaza.swissgearlibrary.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weltaza.swissgearlibrary.base.BaseFragment;

/**
 * MVP Fragment基类：创建时由 initPresenter() 得到 Presenter 并把自己作为界面绑定上去，
 * 因此 finishCreateView 中已可使用 mPresenter
 */
public abstract class MvpFragment<V, P extends BasePresenter<V>> extends BaseFragment {
    protected P mPresenter;

    public abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        // The cast to V is unchecked, so a subclass not implementing V fails only later, with
        // ClassCastException, where the presenter uses view.
        mPresenter.attachView((V) this);
    }
}
