/*
 * Shows the first preview image of the dynamic handed over in the intent, and lets the viewer like
 * it once. The picture holder from parseExtra is read again at like time. A successful like
 * updates that same Dynamic, the button and the result sent back to the opener.
 */
package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.picture.PictureListener;
import com.app.presenter.ImageLoader;
import com.bravatro.assemble.R;

/**
 * A dynamic's picture, full size, with its like button. A like made here goes back to the list
 * that opened the page (result 200: ADAPTER_POSITION, LIKE_NUM, IS_LIKE).
 */
public class PicturePreviewActivity extends SimpleCoreActivity {
    private PictureListener picture;
    private TextView likeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        picture = AppControllers.getAppController().parseExtra(getIntent());
        Dynamic dynamic = picture.getDynamic();
        // A dynamic whose preview URLs are null or empty leaves the image view blank.
        if (dynamic.getPreview_urls() != null && dynamic.getPreview_urls().length > 0) {
            new ImageLoader().displayImage(dynamic.getPreview_urls()[0], findViewById(R.id.iv_picture));
        }
        likeView = findViewById(R.id.tv_like);
        showLike(dynamic);
        likeView.setOnClickListener(v -> like());
    }

    private void showLike(Dynamic dynamic) {
        likeView.setText(dynamic.getLike_num());
        likeView.setSelected(dynamic.isIs_like());
    }

    private void like() {
        final Dynamic dynamic = picture.getDynamic();
        // A dynamic that is already liked sends no request, and there is no unlike here.
        if (dynamic.isIs_like()) {
            return;
        }
        AppControllers.getUserController().like(dynamic.getId(), "dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                // A null or failed reply changes nothing: no mark, no count and no result.
                if (like == null || !like.isSuccess()) {
                    return;
                }
                dynamic.setIs_like(true);
                dynamic.setLike_num(like.getLike_num());
                showLike(dynamic);
                // The result carries the list position from the picture holder, so the opening
                // list can update just that row; it is set at most once, because is_like is now
                // true.
                setResult(200, new Intent().putExtra("ADAPTER_POSITION", picture.getPosition())
                        .putExtra("LIKE_NUM", like.getLike_num()).putExtra("IS_LIKE", true));
            }
        });
    }
}
