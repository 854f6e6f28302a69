/*
 * Bottom share sheet for invite links. On creation it shows progress and asks InviteSharePresenter
 * for share data. onInviteShareLoaded stores the response and picks one link at random. The WeChat
 * and QQ buttons build a ShareB from that link, and nothing is shared until a link has been
 * picked. The QR code and copy-link buttons read the stored response instead. dismiss releases the
 * WeChat API and the image loader; a WeChat share can dismiss the dialog only after the icon
 * bitmap has loaded.
 */
package com.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.controller.AppControllers;
import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.qqshare.QqApi;
import com.app.thread.ThreadPool;
import com.app.wechat.WechatApi;
import com.bravatro.kiwi.util.MoneyFormatter;

import java.util.Random;

public class ShareDialog extends BaseDialog implements InviteShareView {

    private InviteSharePresenter presenter;
    private Activity activity;
    private InviteShare selectedLink;
    private WechatApi wechatApi;
    private QqApi qqApi;
    private ImageLoader resourceHelper;
    private InviteShareP shareInfo;

    public ShareDialog(Activity activity, String source) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_share_link_layout);

        // Anchors the dialog to the bottom at full screen width, with height fitted to its
        // content.
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.activity = activity;
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_wechat).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_friend).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_qq).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_qr_code).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_link).setOnClickListener(clickListener);

        // The progress display lasts until the presenter's requestDataFinish, which is called
        // whether or not the data is accepted.
        showProgress();
        presenter.requestInviteShare(source);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_share_to_wechat) {
                shareToWechat(false);
            } else if (v.getId() == R.id.tv_share_to_friend) {
                shareToWechat(true);
            } else if (v.getId() == R.id.tv_share_to_qq) {
                shareToQq();
            } else if (v.getId() == R.id.tv_share_to_qr_code) {
                if (shareInfo == null) {
                    return;
                }
                // Only the second comma-separated part of the QR code string is passed to
                // QrCodeDialog.
                String[] imgTitle = shareInfo.getQrcode_url().split(",");
                new QrCodeDialog(activity, imgTitle[1]).show();
            } else if (v.getId() == R.id.tv_share_to_link) {
                if (shareInfo == null) {
                    return;
                }
                // Copies the download link and shows a notice only when the link is non-empty; an
                // empty link does nothing.
                if (!TextUtils.isEmpty(shareInfo.getDownload_url())) {
                    MoneyFormatter.copyToClipboard(shareInfo.getDownload_url());
                    ConfirmDialog2 dialog = new ConfirmDialog2(getContext(), "复制成功", "赶快发送给朋友下载赚钱吧", "确定", "", null);
                    dialog.setContentTextColor(0xFF666666);
                    dialog.show();
                }
            }
        }
    };

    @Override
    public BasePresenter createPresenter() {
        return getPresenter();
    }

    /**
     * The mements flag is true for the friend button and false for the WeChat button; it is set on
     * the ShareB and passed again to wechatApi.share.
     */
    private void shareToWechat(final boolean mements) {
        if (wechatApi == null) {
            wechatApi = WechatApi.getInstance(getContext());
        }
        // Without WeChat installed, a toast is shown and the whole sheet closes.
        if (!wechatApi.isInstalled()) {
            showToast(R.string.micro_channel_installed);
            dismiss();
            return;
        }
        final ShareB shareB = new ShareB();
        shareB.setMements(mements);
        if (selectedLink != null) {
            shareB.setShareImg(false);
            shareB.setTitle(selectedLink.getTitle());
            shareB.setUrl(selectedLink.getDownload_url());
            shareB.setContent(selectedLink.getSlogan());
            shareB.setIcon(selectedLink.getIcon_url());

            // The icon bitmap is requested from a background executor. The share and dismiss are
            // then posted to the main executor.
            ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AppControllers.getImageController().requestBitmap(selectedLink.getIcon_url(), false, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            onBitmapLoaded((Bitmap) object);
                        }

                        public void onBitmapLoaded(final Bitmap bitmap) {
                            ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // When the bitmap is null, nothing is shared and the dialog
                                    // stays open.
                                    if (bitmap != null && shareB != null) {
                                        shareB.setCompress_bitmap(bitmap);
                                        // wechatApi is checked again because dismiss sets it to
                                        // null, and dismiss may already have run before this code
                                        // executes.
                                        if (wechatApi != null) {
                                            wechatApi.share(mements, shareB);
                                        }
                                        dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private void shareToQq() {
        if (qqApi == null) {
            qqApi = QqApi.getInstance(getContext());
        }
        // Without QQ installed, a toast is shown and the sheet closes, as in the WeChat path.
        if (!qqApi.isInstalled()) {
            showToast(R.string.qq_uninstalled);
            dismiss();
            return;
        }
        final ShareB shareB = new ShareB();
        if (selectedLink != null) {
            shareB.setShareImg(false);
            shareB.setTitle(selectedLink.getTitle());
            shareB.setUrl(selectedLink.getDownload_url());
            shareB.setIcon(selectedLink.getIcon_url());
            shareB.setContent(selectedLink.getSlogan());

            // QQ needs no bitmap, so the share and dismiss are just posted to the main executor.
            ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    qqApi.share(shareB);
                    dismiss();
                }
            });
        }
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (wechatApi != null) {
            wechatApi.release();
            wechatApi = null;
        }
        if (resourceHelper != null) {
            resourceHelper.onDestroy();
            resourceHelper = null;
        }
    }

    @Override
    public void onInviteShareLoaded(InviteShareP response) {
        // Missing or empty link lists close the sheet with a toast, so shareInfo and selectedLink
        // stay unset.
        if (response == null || response.getLinks() == null || response.getLinks().isEmpty()) {
            showToast("获取分享数据失败");
            dismiss();
            return;
        }
        shareInfo = response;
        if (response.getLinks().size() > 1) {
            Random random = new Random();

            // nextInt(size) already gives 0 to size − 1, so the modulo by size + 1 leaves it
            // unchanged. For example, with 3 links the index is 0, 1 or 2.
            int index = random.nextInt(response.getLinks().size()) % (response.getLinks().size() + 1);
            selectedLink = response.getLinks().get(index);
        } else if (response.getLinks().size() == 1) {
            selectedLink = response.getLinks().get(0);
        }
    }

    /**
     * The presenter is created once, but each call replaces resourceHelper with a new ImageLoader.
     */
    public InviteSharePresenter getPresenter() {
        if (presenter == null)
            presenter = new InviteSharePresenter(this);
        resourceHelper = new ImageLoader();
        return presenter;
    }
}
