/*
 * A bottom dialog that asks InviteSharePresenter for invite data with the fixed source "param" as
 * soon as it is built. The reply's links fill a vertical list through InviteShareAdapter, which
 * holds the chosen row. The share button builds a ShareB from the chosen link, hands it to
 * WechatApi, and closes the dialog. shareInfo stays null until the reply comes, and share() checks
 * it first.
 */
package com.module.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.ShareB;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.ShareParam;
import com.app.wechat.WechatApi;

/**
 * Bottom sheet that lists the user's invite links, one of them picked, and shares the picked one
 * to WeChat.
 */
public class ShareParamDialog extends BaseDialog implements InviteShareView {
    private final Activity activity;
    private final RecyclerView linkList;
    private InviteShareAdapter adapter;
    /**
     * Null until onInviteShareLoaded; share() reads the same link list the adapter shows.
     */
    private InviteShareP shareInfo;

    public ShareParamDialog(Activity activity, ShareParam shareParam) {
        super(activity, R.style.bottom_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_share_param);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // The button works before the reply too; share() then returns without doing anything.
        findViewById(R.id.tv_share_to_wechat).setOnClickListener(v -> share());
        linkList = findViewById(R.id.recyclerview);
        linkList.setLayoutManager(new LinearLayoutManager(activity));
        showProgress();
        new InviteSharePresenter(this).requestInviteShare("param");
    }

    @Override
    public void onInviteShareLoaded(InviteShareP response) {
        // Kept so share() can index the same list the adapter was built from, by the adapter's
        // selected position.
        shareInfo = response;
        adapter = new InviteShareAdapter(activity, response.getLinks());
        linkList.setAdapter(adapter);
    }

    private void share() {
        // A tap before the reply, or with no links, does nothing.
        if (shareInfo == null || shareInfo.getLinks().isEmpty()) {
            return;
        }
        // The adapter's selected position indexes the same links list it was given.
        InviteShare link = shareInfo.getLinks().get(adapter.getSelectedPosition());
        ShareB share = new ShareB();
        // The link's title, download URL, slogan and icon URL fill the share's title, URL, content
        // and icon.
        share.setTitle(link.getTitle());
        share.setUrl(link.getDownload_url());
        share.setContent(link.getSlogan());
        share.setIcon(link.getIcon_url());
        WechatApi.getInstance(activity).share(false, share);
        // Closed as soon as the share has been handed to WechatApi.
        dismiss();
    }
}
