/*
 * ViewPager adapter that shows each album entry as a full-page, centre-cropped ImageView and
 * reports taps by page position to an optional listener.
 */
package com.module.userdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;

import java.util.List;

public class UserAlbumAdapter extends PagerAdapter {

    private List<Album> albums;
    private Context context;
    private ImageLoader imageLoader;
    private OnPhotoClickListener listener;

    public UserAlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        // Replaces the list and tells the pager to rebuild; a null list gives zero pages.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (albums == null) return 0;
        return albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing identity
        // matches a page to its view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so it is removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty file URL falls back to the placeholder image, which is also passed as
        // the loader's placeholder.
        String path = albums.get(position).getFile_url();
        if (!TextUtils.isEmpty(path)) {
            imageLoader.displayImage(path, view, R.mipmap.bg_user_detail);
        } else {
            view.setImageResource(R.mipmap.bg_user_detail);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the page is created; taps do nothing until a
                // listener is set.
                if(listener != null) listener.onPhotoClick(position);
            }
        });
        container.addView(view);
        return view;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener){
        this.listener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }
}
