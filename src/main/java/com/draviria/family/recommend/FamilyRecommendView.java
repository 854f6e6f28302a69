/*
 * A view callback through which the presenter reports whether the family list is empty.
 */
package com.draviria.family.recommend;

import com.app.iview.IView;

public interface FamilyRecommendView extends IView {

    void updateEmptyState(boolean isEmpty);

}
