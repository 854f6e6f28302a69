/*
 * An empty marker for the apply screen; it adds nothing to IView.
 */
package com.draviria.family.apply;

import com.app.iview.IView;

public interface ApplyView extends IView {

}
