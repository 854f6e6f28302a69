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

    /** A noble's icon, shown as the level picture; none hides it. */
    public void setLevel(String iconUrl) {
        setVisibility(iconUrl == null || iconUrl.isEmpty() ? GONE : VISIBLE);
        new ImageLoader().displayImage(iconUrl, this);
    }

    /** The level picture, hidden when the level has no picture and hideEmpty is set. */
    public void showLevel(LevelInfo level, boolean hideEmpty) {
        setLevel(level);
        if (hideEmpty && (level == null || level.getIcon_url() == null || level.getIcon_url().isEmpty())) {
            setVisibility(GONE);
        }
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
