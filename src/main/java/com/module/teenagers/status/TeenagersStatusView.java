package com.module.teenagers.status;

import com.app.iview.IView;

/**
 * 未成年人防护
 */
public interface TeenagersStatusView extends IView{
}
