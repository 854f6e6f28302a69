/*
 * Binds each fans-list row from FansPresenter and routes its clicks: the audio block plays the
 * user's voice clip, the follow button toggles following, and the rest of the row opens the user's
 * profile. One listener per holder reads the row position from a view tag written while binding.
 * Audio is downloaded through DownloadUtil, then played by one lazily created AudioPlayer shared
 * by all rows, which the fragment releases when hidden or destroyed.
 */
package com.module.kiwi.fans;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayer;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.listener.SingleClickListener;
import com.app.callback.DataCallback;
import com.app.util.DownloadUtil;
import com.fans.kiwi.R;

import java.util.List;

public class FansAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FansPresenter presenter;
    private ImageLoader avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private AudioPlayer audioPlayer;

    public FansAdapter(FansPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The field is nulled after release, so the next playAudio creates a fresh player.
     */
    public void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fans;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        final User user = presenter.getUser(position);
        if (user == null) return;
        holder.itemView.setTag(R.id.iv_avatar, position);
        avatarLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView t = (AnsenTextView) holder.getView(R.id.tv_age);
        t.setSelected(user.isMan(), true);
        holder.setText(R.id.tv_age, user.getAge());
        // 设置关注标签
        t = (AnsenTextView) holder.getView(R.id.tv_follow);
        // The follow button is selected when the user is not yet followed, so its selected state
        // flips after a follow or unfollow succeeds.
        t.setSelected(!user.isFollowing(), true);
        // 设置好友标签
        holder.setSelected(R.id.tv_friend, user.isFriends());
        holder.setVisible(R.id.tv_friend, user.isFriends());
        // 设置音频时长
        if (user.getAudio_duration() > 0) {
            holder.setVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, user.getAudio_duration()+"");
        } else {
            holder.setVisibility(R.id.ll_audio, View.GONE);
        }
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        FansItemClickListener itemListener = new FansItemClickListener(holder);
        // One listener handles all three click targets and branches on the clicked view's id.
        holder.setOnClickListener(R.id.ll_audio, itemListener);
        holder.setOnClickListener(R.id.tv_follow, itemListener);
        holder.itemView.setOnClickListener(itemListener);
    }

    @Override
    public int getItemCount() {
        List<User> users = presenter.getUsers();
        return users.size();
    }

    private void playAudio(int position, ImageView imageView) {
        User user = presenter.getUser(position);
        if (user == null) return;
        DownloadUtil.load(user.getAudio_url(), new DataCallback() {
            @Override
            public void weexCallback(final String uri, final JSONObject e) {
                // Playback starts only when the download reports a non-empty local path.
                if (!TextUtils.isEmpty(uri)) {
                    // View.post moves playback onto the UI thread, where the player and the image
                    // view are used.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (audioPlayer == null) {
                                audioPlayer = new AudioPlayer();
                            }
                            audioPlayer.play(context, "file://" + uri, imageView, false, true);
                        }
                    });
                }
            }
        });
    }

    class FansItemClickListener extends SingleClickListener {
        private BaseViewHolder holder;

        public FansItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View v) {
            // Read at click time rather than captured, because a recycled holder shows different
            // rows over time.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.ll_audio) {
                playAudio(position, holder.getImageView(R.id.iv_audio));
            } else if (v.getId() == R.id.tv_follow) {
                presenter.toggleFollow(position);
            } else {
                if (presenter.getUser(position) != null) {
                    presenter.getRouter().openUserDetailById(presenter.getUser(position).getId());
                }
            }
        }
    }
}
