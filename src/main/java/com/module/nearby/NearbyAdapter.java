/*
 * Binds each nearby user from the presenter's list into a row and sends row clicks back to the
 * presenter. The presenter's users list is the only data source: item count, binding and clicks
 * all read it by adapter position. Voice intros are downloaded first, then played on one shared
 * AudioPlayer. playingHolder and playingPosition record the row that is playing, so that row's
 * animation can be reset when another row starts.
 */
package com.module.nearby;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.calldialog.CallDialogManager;
import com.app.audio.AudioPlayer;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.listener.SingleClickListener;
import com.app.svga.SVGAImageView;
import com.app.callback.DataCallback;
import com.app.util.DownloadUtil;
import com.bravatro.kiwi.util.DurationFormatter;

/**
 * 功能描述:附近页面-TAB 用户list的adapter.
 */
public class NearbyAdapter extends BaseRecyclerAdapter {

    /**
     * Holds the list data and handles greetings and row taps. It must be non-null, because
     * getItemCount calls it directly.
     */
    protected NearbyPresenter presenter;
    protected ImageLoader imageLoader;

    public NearbyAdapter(NearbyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_nearby;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // getUser bounds-checks the position and returns null outside the list. A stale position
        // therefore leaves the row as last bound and does not throw.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        // This is a keyed tag, stored apart from the plain tag that is set to the holder at the
        // end of binding.
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            // The colour string goes to Color.parseColor, so it must be a form that method
            // accepts, such as "#RRGGBB". Any other form throws.
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        }
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_age, user.getAge() + "岁");
        AnsenTextView sexContainer = (AnsenTextView) holder.getView(R.id.iv_svga_container);
        // Marks the container as selected when the user has already been greeted.
        // playAccostAnimation sets the same selected state after a successful greeting.
        sexContainer.setSelected(user.isIs_ringed(), true);

        holder.setText(R.id.tv_location, user.getLocation_text());
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            holder.setText(R.id.tv_height, "·" + user.getHeight_text());
            holder.setVisibility(R.id.tv_height, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_height, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            holder.setText(R.id.tv_income, "·" + user.getIncome());
            holder.setVisibility(R.id.tv_income, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_income, View.GONE);
        }

        // Only one intro is shown, in this order: written monologue, then voice clip, then
        // description. For example, a user with both a monologue and an audio URL gets the
        // monologue text and the audio container is hidden.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setText(R.id.tv_monologue, user.getMonologue());
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
        } else if (!TextUtils.isEmpty(user.getAudio_url())) {
            holder.setVisibility(R.id.tv_monologue, View.GONE);
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            // The duration goes through DurationFormatter before it becomes the label on the play
            // button.
            holder.setText(R.id.tv_audio, DurationFormatter.format(user.getAudio_duration()));

        } else if (!TextUtils.isEmpty(user.getDescription())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setText(R.id.tv_monologue, user.getDescription());
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.GONE);
        }

        SVGAImageView svgaAudioPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
        // Holders are recycled, so the play icon is reset on every bind. Otherwise a row could
        // keep another row's running playback frame.
        svgaAudioPlay.setImageResource(R.mipmap.audio_play_placeholder);

        SVGAImageView ivLiving = (SVGAImageView) holder.getView(R.id.svga_live_status);
        // A live_status of 1 both shows the live badge and starts its looping asset. Any other
        // value hides it.
        holder.setVisible(R.id.svga_live_status, user.getLive_status() == 1);
        if (user.getLive_status() == 1) {
            ivLiving.playAsset("svga_liveing.svga");
        }
        // 贵族标识
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }

        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);

        // One listener per holder serves the greet button, the audio button and the whole row.
        // onSingleClick tells them apart by view id.
        NearbyClickListener listener = new NearbyClickListener(holder);
        holder.setOnClickListener(R.id.rl_accost, listener);
        holder.setOnClickListener(R.id.tv_audio_container, listener);
        holder.itemView.setOnClickListener(listener);
    }

    private class NearbyClickListener extends SingleClickListener {
        private BaseViewHolder holder;

        NearbyClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View view) {
            // The position is read at click time, not at bind time, so inserts or removals since
            // binding are taken into account. NO_POSITION (-1) makes getUser return null, and the
            // click is then ignored.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) return;
            if (view.getId() == R.id.rl_accost) {
                presenter.sendGreeting(position);
            } else if (view.getId() == R.id.tv_audio_container) {
                // Voice intros are not played while a call dialog reports an active call.
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                playAudioFile(user.getAudio_url(), audioPlayer, holder);
            } else {
                presenter.openClickUrl(position);
            }

        }
    }


    /**
     * One player serves every row, so starting one clip goes through the same instance as any clip
     * already playing.
     */
    private AudioPlayer audioPlayer;
    private BaseViewHolder playingHolder; // 当前播放中的条目
    private int playingPosition = -1; // 当前播放中的位置

    /**
     * 播放语音文件
     */
    private void playAudioFile(String audioUrl, AudioPlayer player, BaseViewHolder holder) {
        // DownloadUtil fetches the clip and reports a local file path. An empty path means nothing
        // is played.
        DownloadUtil.load(audioUrl, new DataCallback() {
            @Override
            public void weexCallback(String localPath, JSONObject result) {
                if (!TextUtils.isEmpty(localPath)) {
                    SVGAImageView svgaAudioPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    AnsenImageView ivAudio = (AnsenImageView) holder.getView(R.id.iv_audio);
                    // Posting to the view moves the state changes and the start of playback onto
                    // the main thread, whichever thread delivered the download callback.
                    svgaAudioPlay.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previous row's animation and icon are put back before the new
                            // row is recorded. Otherwise two rows could show a playing state at
                            // once.
                            resetPlayingItem();
                            playingHolder = holder; // 记录当前播放项
                            playingPosition = holder.getAdapterPosition();
                            player.play(svgaAudioPlay.getContext(), "file://" + localPath, svgaAudioPlay, ivAudio, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    // 恢复默认状态的方法
    public void resetPlayingItem() {
        // This only restores the visuals of the recorded row. It does not stop the player and does
        // not clear playingHolder or playingPosition.
        if (playingHolder != null) {
            SVGAImageView svgaAudioPlay = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) playingHolder.getView(R.id.iv_audio);
            if (svgaAudioPlay != null) {
                svgaAudioPlay.stopAnimation(true);
                svgaAudioPlay.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudio != null) {
                ivAudio.setSelected(false);
            }
        }
    }

    // 条目附着到窗口时恢复播放状态
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The base attach handling runs inside resumeAudioOnAttach, so this override does not call
        // super a second time.
        resumeAudioOnAttach((BaseViewHolder) holder);
    }

    // 手动暂停和释放资源的方法
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    // 判断是否正在播放
    public boolean isAudioPlaying() {
        // This is false when the player is absent, so callers can use it as a guard before pausing
        // or releasing.
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public void resumeAudioOnAttach(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 恢复正在播放的Item状态
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.start();
        }
    }


    @Override
    public int getItemCount() {
        // The size of the presenter's accumulated list, across all pages loaded so far.
        return presenter.getUsers().size();
    }
}
