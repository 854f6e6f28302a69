package com.module.share;

import android.app.Activity;
import android.widget.ImageView;

import com.app.dialog.BaseDialog;
import com.app.presenter.ImageLoader;

/**
 * The invite QR code picture, which a tap outside closes.
 */
public class QrCodeDialog extends BaseDialog {

    public QrCodeDialog(Activity activity, String imageUrl) {
        super(activity, R.style.base_dialog);
        ImageView image = new ImageView(activity);
        setContentView(image);
        setCanceledOnTouchOutside(true);
        new ImageLoader().displayImage(imageUrl, image);
    }
}
