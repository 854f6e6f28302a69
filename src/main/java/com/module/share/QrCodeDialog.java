package com.module.share;

import android.app.Activity;
import android.view.ViewGroup;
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
        // wrapping its picture: a view without a size of its own would wait for one before loading
        setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        new ImageLoader().displayImage(imageUrl, image);
    }
}
