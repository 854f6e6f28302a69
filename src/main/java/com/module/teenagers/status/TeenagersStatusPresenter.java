/*
 * Presenter for the status widget; it keeps the widget as its view and returns it from getIView
 * for the base presenter.
 */
package com.module.teenagers.status;

import com.app.iview.IView;
import com.app.presenter.BasePresenter;

/**
 * 未成年人防护
 */
public class TeenagersStatusPresenter  extends BasePresenter {
    private TeenagersStatusWidgetView view;

    public TeenagersStatusPresenter(TeenagersStatusWidgetView view){
        this.view=view;
    }

    @Override
    public IView getIView() {
        return view;
    }
}
