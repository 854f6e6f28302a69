package com.app.qqshare;

import android.content.Context;
import android.content.Intent;

import com.app.model.ShareB;

/**
 * Stand-in for the QQ share API (a third-party app and SDK that can't be had here): it counts as
 * installed and hands a share to the system's send intent, as QQ would receive it.
 */
public class QqApi {
    private final Context context;

    private QqApi(Context context) {
        this.context = context;
    }

    public static QqApi getInstance(Context context) {
        return new QqApi(context);
    }

    public boolean isInstalled() {
        return true;
    }

    public void share(ShareB share) {
        context.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, share.getTitle())
                .putExtra(Intent.EXTRA_TEXT, share.getUrl())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
