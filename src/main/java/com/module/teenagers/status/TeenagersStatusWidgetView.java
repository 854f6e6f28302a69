package com.module.teenagers.status;

/**
 * 未成年人防护
 */
public interface TeenagersStatusWidgetView extends TeenagersStatusView {
}
