/*
 * Shows the followed users from the presenter's list and turns taps into audio playback, a follow
 * toggle or opening a user's detail page. Rows hold no data: the count and each row's user come
 * from the presenter when a row is bound and when it is tapped. The follow button hands its row
 * position to the presenter, which makes the request and later asks the fragment to redraw just
 * that row. Audio goes through one shared player that is created lazily and released by the
 * fragment.
 */
package com.module.kiwi.follow;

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

public class FollowAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private ImageLoader avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private FollowPresenter presenter;
    /**
     * Shared by all rows; null until the first successful download and again after releasePlayer.
     */
    private AudioPlayer audioPlayer;

    public FollowAdapter(FollowPresenter presenter){
        this.presenter=presenter;
    }

    public void releasePlayer() {
        // Nulling after release makes the next audio tap build a fresh player instead of calling
        // into a released one.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.item_fans;
    }

    @Override
    public void onBindItem(BaseViewHolder helper, int position) {
        // Out-of-range positions give null here, and the row keeps its old contents.
        User user = presenter.getUser(position);
        if (user == null) return;
        // the position is kept on the item view for the click listener
        helper.itemView.setTag(R.id.iv_avatar, position);
        avatarLoader.displayImage(user.getAvatar_url(), helper.getImageView(R.id.iv_avatar));
        helper.setText(R.id.tv_nickname, user.getNickname());
        ((AnsenTextView) helper.getView(R.id.tv_age)).setSelected(user.isMan(), true);
        helper.setText(R.id.tv_age,user.getAge());
        ((AnsenTextView) helper.getView(R.id.tv_follow)).setSelected(!user.isFollowing(), true);
        helper.setVisible(R.id.tv_friend, user.isFriends());
        // The friend badge takes both visibility and the selected state from isFriends.
        helper.setSelected(R.id.tv_friend, user.isFriends());

        // A duration of 0 or less hides the audio block; e.g. 8 is shown as "8".
        if (user.getAudio_duration() > 0) {
            helper.setVisibility(R.id.ll_audio, View.VISIBLE);
            helper.setText(R.id.tv_audio_time, "" + user.getAudio_duration());
        } else {
            helper.setVisibility(R.id.ll_audio, View.GONE);
        }
    }

    @Override
    public void onHolderCreated(BaseViewHolder helper) {
        super.onHolderCreated(helper);
        // Listeners are set once per holder, not on bind, so the row position is read from the tag
        // that onBindItem writes.
        ItemClickListener itemClickListener = new ItemClickListener(helper);
        helper.setOnClickListener(R.id.ll_audio, itemClickListener);
        // The follow button gets the same listener as the row and audio block, and onSingleClick
        // tells them apart by view id.
        helper.setOnClickListener(R.id.tv_follow, itemClickListener);
        helper.itemView.setOnClickListener(itemClickListener);
    }

    class ItemClickListener extends SingleClickListener {
        private BaseViewHolder helper;

        public ItemClickListener(BaseViewHolder helper){
            this.helper=helper;
        }

        @Override
        public void onSingleClick(View v) {
            // This relies on onBindItem having stored a position on this row.
            int pos = (int) helper.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.ll_audio) {
                loadAudio(pos, helper.getImageView(R.id.iv_audio));
            } else if (v.getId() == R.id.tv_follow) {
                // The list is not changed here; the row updates only after the server confirms the
                // change.
                presenter.toggleFollow(pos);
            } else {
                if (presenter.getUser(pos) != null)
                    presenter.getRouter().openUserDetailById(presenter.getUser(pos).getId());
            }
        }
    }

    private void loadAudio(int position, final ImageView imageView) {
        User user = presenter.getUser(position);
        if (user == null) return;
        // The file is downloaded on each tap, and only a non-empty local path is played.
        DownloadUtil.load(user.getAudio_url(), new DataCallback() {
            @Override
            public void weexCallback(String path, JSONObject jsonObject) {
                if (!TextUtils.isEmpty(path)) {
                    // View.post moves the player's creation and the play call onto the UI thread,
                    // whatever thread returns the download.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (audioPlayer == null) {
                                audioPlayer = new AudioPlayer();
                            }
                            audioPlayer.play(context, "file://" + path, imageView, false, true);
                        }
                    });
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the presenter's live list, so every change to it needs a matching notify call
        // through refreshList.
        return presenter.getUsers().size();
    }
}
