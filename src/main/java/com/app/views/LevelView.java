package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.model.protocol.bean.LevelInfo;
import com.app.presenter.ImageLoader;

/**
 * A level badge: the level's icon from the server, hidden when there is no level.
 */
public class LevelView extends AppCompatImageView {

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(LevelInfo level) {
        if (level == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        new ImageLoader().displayImage(level.getIcon_url(), this);
    }
}
