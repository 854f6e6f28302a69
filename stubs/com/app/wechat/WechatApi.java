package com.app.wechat;

import android.content.Context;
import android.content.Intent;

import com.app.model.ShareB;

/**
 * Stand-in for the WeChat share API (a third-party app and SDK that can't be had here): it counts
 * as installed and hands a share to the system's send intent, as WeChat would receive it.
 */
public class WechatApi {
    private Context context;

    private WechatApi(Context context) {
        this.context = context;
    }

    public static WechatApi getInstance(Context context) {
        return new WechatApi(context);
    }

    public boolean isInstalled() {
        return true;
    }

    public void share(boolean moments, ShareB share) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, share.getTitle())
                .putExtra(Intent.EXTRA_TEXT, share.getUrl())
                .putExtra("thumb", share.getCompress_bitmap())
                .putExtra("moments", moments)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void release() {
        context = null;
    }
}
