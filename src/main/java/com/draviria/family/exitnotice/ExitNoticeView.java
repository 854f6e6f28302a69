/*
 * Callback ExitNoticePresenter makes when a page has loaded, with whether the list is empty.
 */
package com.draviria.family.exitnotice;

import com.app.iview.IView;

public interface ExitNoticeView extends IView{
    void onDataLoaded(boolean isEmpty);
}
