package com.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerBase;
import com.app.presenter.ImageLoader;
import com.app.views.LevelView;

/**
 * A row of a BaseRecyclerAdapter, with helpers that find and fill the row's views by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    /** A row layout may leave the view out; then there is nothing to fill. */
    public void setText(int id, CharSequence text) {
        if (getView(id) != null) {
            ((TextView) getView(id)).setText(text);
        }
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    /** Shows the text, or takes the view out of the layout when there is none. */
    public void setTextOrHide(int id, String text) {
        setText(id, text);
        setVisible(id, text != null && !text.isEmpty());
    }

    /** Shows the text, or the default when there is none. */
    public void setTextOrDefault(int id, String text, String defaultText) {
        setText(id, text == null || text.isEmpty() ? defaultText : text);
    }

    /** Shows the view, or takes it out of the layout. */
    public void setVisible(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(int id, boolean selected) {
        getView(id).setSelected(selected);
    }

    public void loadImage(int id, String url) {
        if (getView(id) != null) {
            new ImageLoader().displayImage(url, getImageView(id));
        }
    }

    /** The image at url, with defaultImage while it loads and when it fails; a row without the view shows none. */
    public void loadImage(int id, String url, int defaultImage) {
        if (getView(id) != null) {
            getImagePresenter().displayImage(url, getImageView(id), defaultImage);
        }
    }

    public void loadImageResource(int id, int resId) {
        ControllerBase.getImageController().loadImageResource(resId, getImageView(id), resId);
    }

    public ImageLoader getImagePresenter() {
        return new ImageLoader();
    }

    public void setImageResource(int id, int resId) {
        getImageView(id).setImageResource(resId);
    }

    public void setBackgroundResource(int id, int resId) {
        getView(id).setBackgroundResource(resId);
    }

    public void setOnLongClickListener(int id, View.OnLongClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    /** A row layout may leave the view out; then there is nothing to listen to. */
    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** A tap on the row goes to the listener, which reads position from the row's tag under the row's id. */
    public void setOnClickListener(View.OnClickListener listener, int position) {
        itemView.setTag(itemView.getId(), position);
        itemView.setOnClickListener(listener);
    }

    /** The same for a view of the row, tagged under its own id. */
    public void setOnClickListener(int id, View.OnClickListener listener, int position) {
        getView(id).setTag(id, position);
        getView(id).setOnClickListener(listener);
    }

    public LevelView getLevelView(int id) {
        return (LevelView) getView(id);
    }

    /** A row layout may leave the view out; then there is nothing to show or hide. */
    public void setVisibility(int id, int visibility) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
