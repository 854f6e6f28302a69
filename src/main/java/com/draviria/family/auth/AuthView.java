/*
 * Callbacks AuthPresenter makes to its screen, for a list reload and a selection reset.
 */
package com.draviria.family.auth;

import com.app.iview.IView;

public interface AuthView extends IView{
    void onDataLoaded(boolean isEmpty);

    void resetSelection();
}
