/*
 * Draws each dynamic the presenter holds into a row and turns taps on the row's parts into
 * presenter or page calls. Rows are read by position from the presenter's list, and each holder
 * gets one click listener when created, which finds its row through the position that binding
 * stores on the row's view. Voice clips are downloaded to a file and played through one
 * AudioPlayer shared by every row; the page can ask whether it plays, stop it and release it.
 */
package com.module.dynamiclist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.DataCallback;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.presenter.ImageLoader;
import com.app.util.DownloadUtil;
import com.bravatro.kiwi.util.DurationFormatter;

/**
 * The rows of the dynamics feed: author, text, a picture, a video cover or a voice clip, likes,
 * greeting, gifts and the more-menu. Each row's view carries its holder as its tag, for the
 * page's video play.
 */
public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final DynamicPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * One player for the whole feed; isPlaying, pause and release all act on it.
     */
    private final AudioPlayer audioPlayer = new AudioPlayer();

    public DynamicAdapter(Context context, DynamicPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // A position outside the presenter's list gives null, and the row is then left as it was.
        Dynamic dynamic = presenter.getDynamic(position);
        if (dynamic == null) {
            return;
        }
        holder.itemView.setTag(holder);
        // the row's place in the feed, for its clicks (the list's header shifts list positions)
        holder.itemView.setTag(R.id.tv_content, position);
        imageLoader.displayImage(dynamic.getUser().getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_content, dynamic.getContent());
        holder.setVisible(R.id.iv_image, dynamic.isImage());
        // Only the first preview is drawn; an image dynamic with no previews keeps the view shown
        // but loads nothing into it.
        if (dynamic.isImage() && dynamic.getPreview_urls().length > 0) {
            holder.loadImage(R.id.iv_image, dynamic.getPreview_urls()[0]);
        }
        holder.setVisible(R.id.player_container, dynamic.isVideo());
        if (dynamic.isVideo()) {
            PrepareView cover = (PrepareView) holder.getView(R.id.prepare_view);
            imageLoader.displayImage(dynamic.getVideoPreviewUrl(), cover.getThumbView());
            // The cover is set visible on every bind, whatever state a reused holder brings with
            // it.
            cover.getThumbView().setVisibility(View.VISIBLE);
        }
        holder.setVisible(R.id.ll_audio, !TextUtils.isEmpty(dynamic.getAudio_url()));
        // The clip length text is set even when the audio row is hidden.
        holder.setText(R.id.tv_audio_time, DurationFormatter.format(dynamic.getAudio_duration()));
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.getView(R.id.iv_like).setSelected(dynamic.isIs_like());
        ((AnsenTextView) holder.getView(R.id.iv_svga_container)).setSelected(false, true);
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // Created once per holder and shared by all seven clickable views, so it must look the row
        // up at click time.
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The tag is read at click time, since a reused holder stands for a different row
                // after each bind.
                int position = (int) holder.itemView.getTag(R.id.tv_content);
                Dynamic dynamic = presenter.getDynamic(position);
                if (dynamic == null) {
                    return;
                }
                if (view.getId() == R.id.ll_like) {
                    presenter.like(position);
                } else if (view.getId() == R.id.rl_accost) {
                    presenter.accost(position);
                } else if (view.getId() == R.id.iv_more) {
                    ((LoveStoryCallback) presenter.getIView()).showMoreDialog(dynamic);
                } else if (view.getId() == R.id.iv_gift) {
                    ((LoveStoryCallback) presenter.getIView()).showGiftPanel(dynamic);
                } else if (view.getId() == R.id.iv_image) {
                    presenter.previewPictures(position);
                } else if (view.getId() == R.id.ll_audio) {
                    playAudio(dynamic, (AnsenImageView) holder.getView(R.id.iv_audio));
                } else {
                    // Of the registered views only iv_avatar reaches this branch, opening the
                    // author's profile.
                    presenter.getRouter().openUserDetailById(dynamic.getUser().getId());
                }
            }
        };
        for (int id : new int[]{R.id.ll_like, R.id.rl_accost, R.id.iv_more, R.id.iv_gift, R.id.iv_image, R.id.ll_audio, R.id.iv_avatar}) {
            holder.setOnClickListener(id, listener);
        }
    }

    private void playAudio(Dynamic dynamic, final AnsenImageView icon) {
        DownloadUtil.load(dynamic.getAudio_url(), new DataCallback() {
            @Override
            public void weexCallback(String path, JSONObject data) {
                if (!TextUtils.isEmpty(path)) {
                    audioPlayer.play(context, "file://" + path, icon, false, true);
                }
            }
        });
    }

    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }

    public void pause() {
        audioPlayer.stop();
    }

    public void release() {
        audioPlayer.release();
    }

    @Override
    public int getItemCount() {
        // The count is the presenter's list size, so it follows every page the presenter adds.
        return presenter.getDynamics().size();
    }
}
