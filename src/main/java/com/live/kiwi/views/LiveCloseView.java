/*
 * Overlay shown in a live room when the broadcast closes, showing the anchor's avatar, nickname,
 * levels, noble icon and follow state. It only reports taps through LiveCloseListener and performs
 * no requests. The host calls setRoom to fill it, and setFollowing after a follow request returns.
 * show and hide switch visibility and record it for isShowing. The room passed to setRoom is kept
 * and read again at click time.
 */
package com.live.kiwi.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ansen.shape.AnsenTextView;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.app.views.LevelView;
import com.live.kiwi.R;

/**
 * 直播间结束弹窗
 */
public class LiveCloseView extends RelativeLayout {

	private ImageLoader imagePresenter = null;
	private LiveCloseListener listener = null;
	private ImageView avatarImage, nobleImage;
	private TextView nicknameText, backHomeText;
	private AnsenTextView followButton;
	private LevelView fortuneLevel, liveLevel;
	/**
	 * Tracks only changes made through show and hide, not other setVisibility calls.
	 */
	private boolean showing;
	/**
	 * Set by setRoom; the avatar and follow handlers read it when tapped, so setRoom must run
	 * first.
	 */
	private Room room;

	public LiveCloseView(Context context) {
		this(context, null);
	}

	public LiveCloseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		// The layout is attached to this view, so lookups on the returned root find its children.
		View layout = factory.inflate(R.layout.layout_live_close, this, true);
		imagePresenter = new ImageLoader(-1);

		avatarImage = (ImageView) layout.findViewById(R.id.iv_avatar);
		followButton = (AnsenTextView) layout.findViewById(R.id.tv_follow);
		nicknameText = (TextView) layout.findViewById(R.id.tv_nickname);
		backHomeText = (TextView) layout.findViewById(R.id.tv_backhome);
		liveLevel = (LevelView) layout.findViewById(R.id.live_level);
		fortuneLevel = (LevelView) layout.findViewById(R.id.fortune_level);
		nobleImage = (ImageView) layout.findViewById(R.id.iv_noble);

		avatarImage.setOnClickListener(clickListener);
		backHomeText.setOnClickListener(clickListener);
		layout.findViewById(R.id.rl_root).setOnClickListener(clickListener);

	}

	private SingleClickListener clickListener = new SingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if (v.getId() == R.id.tv_backhome) {
				// A null listener makes every tap a no-op.
				if (listener != null)
					listener.onBackHomeClick();
			} else if (v.getId() == R.id.iv_avatar) {
				if (listener != null)
					listener.onAvatarClick(room.getUser_id());
			} else if (v.getId() == R.id.rl_root) {
				// 只拦截点击，不做处理
			}
		}
	};


	public void setRoom(Room room) {
		// A null room is ignored and the previous room and display stay.
		if (room == null) {
			return;
		}
		this.room = room;
		imagePresenter.displayImage(this.room.getAvatar_url(), avatarImage,
				R.mipmap.icon_default_avatar);
		nicknameText.setText(this.room.getNickname());
		followButton.setSelected(this.room.isFollowing());
		followButton.resetBackground();
		// Each setRoom installs a fresh handler. It reads the field when tapped, so a later
		// setFollowing decides between follow and unfollow.
		followButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				if (listener != null) {
					if (LiveCloseView.this.room.isFollowing()) {
						listener.onUnfollowClick(LiveCloseView.this.room.getUser_id());
					} else {
						listener.onFollowClick(LiveCloseView.this.room.getUser_id());
					}
				}
			}
		});
		liveLevel.setLevel(room.getLive_level_info());
		fortuneLevel.setLevel(room.getFortune_level_info());
		if (!TextUtils.isEmpty(this.room.getNoble_icon_url())) {
			nobleImage.setVisibility(View.VISIBLE);
			imagePresenter
					.displayImage(this.room.getNoble_icon_url(),
							nobleImage);
		} else {
			nobleImage.setVisibility(View.GONE);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
		showing = false;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		showing = true;
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * The stored room's flag is updated along with the button, so the next tap requests the
	 * opposite action; the button still updates without a room.
	 */
	public void setFollowing(boolean isFollowing) {
		if (room != null) {
			room.setFollowing(isFollowing);
		}
		followButton.setSelected(isFollowing);
		followButton.resetBackground();
	}


	public void setCallBack(LiveCloseListener xlistener) {
		this.listener = xlistener;
	}

	/**
	 * Implemented by the host, which performs the follow, unfollow, profile and navigation
	 * actions.
	 */
	public interface LiveCloseListener {

		/**
		 * 关注
		 */
		void onFollowClick(int userId);

		/**
		 * 取消关注
		 */
		void onUnfollowClick(int userId);

		/**
		 * 点击头像
		 */
		void onAvatarClick(int userId);

		/**
		 * 返回首页
		 */
		void onBackHomeClick();

	}

}
