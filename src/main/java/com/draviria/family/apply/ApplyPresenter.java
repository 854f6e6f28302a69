/*
 * Presenter for the apply screen; it only hands its view back through getIView.
 */
package com.draviria.family.apply;

import com.app.iview.IView;
import com.app.presenter.BasePresenter;

public class ApplyPresenter extends BasePresenter {

	private ApplyView view;

	public ApplyPresenter(ApplyView iview) {
		this.view = iview;
	}

	@Override
	public IView getIView() {
		return this.view;
	}

}
