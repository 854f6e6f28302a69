/*
 * Top bar of a video live room: anchor avatar and name, follow text, this session's diamond
 * profit, live level panel, hot rank, online count, a horizontal rank list, duration and a close
 * button. bindRoom and showRoomDetail fill it from room data, and showRank feeds the rank adapter.
 * Clickable views carry the Room as a tag keyed by their own id. The shared click handler reads
 * that tag and forwards the room to LiveTopListener, so taps on those views report nothing until
 * bindRoom has run.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenLinearLayout;
import com.ansen.shape.AnsenRelativeLayout;
import com.ansen.shape.AnsenTextView;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.views.LevelView;
import com.live.kiwi.R;
import com.live.kiwi.liveonlineuser.LiveTopRankAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 视频直播顶部头像显示
 */
public class LiveTopView extends RelativeLayout {

	private LiveTopRankAdapter onlineAdapter;
	private RecyclerView onlineList;
	private TextView nickNameText, followText, onlineNumText,
			diamondNumText, profitText;
	private ImageLoader imagePresenter;
	private AnsenLinearLayout topInfoLayout;
	private LevelView liveLevel;
	private RoundedImageView anchorAvatar;
	private AnsenTextView durationText;
	private AnsenRelativeLayout anchorInfoLayout;
	private AnsenTextView hotRankText;
	private ImageView closeButton;
	private LiveTopListener listener;

	/**
	 * Callbacks for taps on the top bar and its rank list; the host reacts to each.
	 */
	public interface LiveTopListener {
		// 信息面板头像被点击事件
		void onAnchorInfoClick(Room room);

		void onFollowClick(int anchorId);

		void onCloseClick();

		void onTopInfoClick(Room room);

		void onOnlineNumClick();

		void onRankUserClick(User user, String roomId, boolean showRank);

	}

	public LiveTopView(Context context) {
		this(context, null);
	}

	public LiveTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		View layout = factory.inflate(R.layout.layout_item_live_top_info, this,
				true);
		imagePresenter = new ImageLoader(-1);
		anchorInfoLayout = (AnsenRelativeLayout) layout
				.findViewById(R.id.rl_anchor_info);
		anchorAvatar = (RoundedImageView) layout
				.findViewById(R.id.iv_anchor_avatar);
		nickNameText = (TextView) layout.findViewById(R.id.tv_nick_name);
		followText = (TextView) layout.findViewById(R.id.tv_follow);
		profitText = (TextView) layout.findViewById(R.id.tv_profit);
		hotRankText = (AnsenTextView) layout.findViewById(R.id.tv_hot_rank);

		onlineNumText = (TextView) layout.findViewById(R.id.tv_onine_num);
		diamondNumText = (TextView) layout.findViewById(R.id.tv_diamond_num);
		topInfoLayout = (AnsenLinearLayout) layout.findViewById(R.id.ll_top_info);
		liveLevel = (LevelView) layout.findViewById(R.id.level_live);
		closeButton = (ImageView) layout.findViewById(R.id.iv_close);

		onlineList = (RecyclerView) layout
				.findViewById(R.id.recyclerView_online_list);

		durationText = layout.findViewById(R.id.tv_duration);

		// Starts without rank data; showRank supplies it later and setCallBack supplies its
		// listener.
		onlineAdapter = new LiveTopRankAdapter(null, context);

		onlineList.setLayoutManager(new LinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false));
		onlineList.setAdapter(onlineAdapter);



		anchorInfoLayout.setOnClickListener(clickListener);

		onlineNumText.setOnClickListener(clickListener);
		topInfoLayout.setOnClickListener(clickListener);
		followText.setOnClickListener(clickListener);
		hotRankText.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

	}

	private SingleClickListener clickListener = new SingleClickListener() {
		@Override
		public void onSingleClick(View v) {

			// Tags are stored under each view's own id, so this reads whatever bindRoom or
			// showRoomDetail set on the tapped view.
			Object obj=  v.getTag(v.getId());
			// Before setCallBack, every tap is ignored.
			if (listener == null)
				return;
			if (v.getId() == R.id.rl_anchor_info) {
				// The anchor panel and top info panel both need bindRoom's tag; untagged taps are
				// dropped.
				if (obj != null)
					listener.onAnchorInfoClick((Room) obj);
			} else if (v.getId() == R.id.ll_top_info) {
				if (obj != null)
					listener.onTopInfoClick((Room) obj);
			} else if (v.getId() == R.id.tv_onine_num) {
				listener.onOnlineNumClick();
			} else if (v.getId() == R.id.tv_follow) {
				// The follow text reports the anchor's user id through onFollowClick. Its tag is
				// set only when bindRoom ran with hideFollow false.
				if (obj != null)
					listener.onFollowClick(((Room) obj).getUser_id());
			}else if(v.getId() == R.id.iv_close){
				listener.onCloseClick();
			}

		}
	};

	/**
	 * Also empties the rank list by passing null data to the adapter.
	 */
	public void hideControls() {
		onlineNumText.setVisibility(View.GONE);
		topInfoLayout.setVisibility(View.GONE);
		followText.setVisibility(View.GONE);
		onlineAdapter.setRankData(null, false);
	}

	private void showProfit(String profit) {
		// An empty string or "0" leaves the text untouched, so an earlier value stays. A
		// non-numeric string makes parseInt throw NumberFormatException. For example, "150" shows
		// "本场: 150".
		if (TextUtils.isEmpty(profit) || Integer.parseInt(profit) == 0)
			return;
		profitText.setText(String.format("本场: %s", profit));
	}

	public void bindRoom(Room room, boolean hideFollow) {
		if (room == null) {
			return;
		}
		imagePresenter.displayImage(room.getAvatar_url(),
				anchorAvatar, BaseUtil.getDefaultAvatar(room.getSex()));
		nickNameText.setText(room.getShowName());
		showProfit(room.getDiamond_amount());
		if (hideFollow) {
			followText.setVisibility(View.GONE);
		} else {
			// Already-followed anchors hide the follow text.
			followText.setVisibility(room.isFollowing() ? View.GONE
					: View.VISIBLE);
			followText.setTag(followText.getId(),room);
		}
		// These tags are set whether or not follow is hidden, so both panels report the room when
		// tapped.
		anchorInfoLayout.setTag(anchorInfoLayout.getId(),room);
		topInfoLayout.setTag(topInfoLayout.getId(),room);
	}

	public void showRoomDetail(Room detail) {
		if (detail == null)
			return;
		showProfit(detail.getDiamond_amount());
		// Without level info, the top info panel keeps its current visibility.
		if (detail.getLive_level_info() != null) {
			String liveDesc = detail.getLive_level_info().getDescribe();
			if (!TextUtils.isEmpty(liveDesc)) {
				// The level panel shows only when the level has a non-empty description, which
				// also becomes the diamond text.
				this.liveLevel.showLevel(detail.getLive_level_info(), true);
				this.diamondNumText.setText(liveDesc);
				this.topInfoLayout.setVisibility(View.VISIBLE);
			} else {
				this.topInfoLayout.setVisibility(View.GONE);
			}

		}

		if (!TextUtils.isEmpty(detail.getHot_rank_text())) {
			// clickListener has no branch for this id, so taps on the hot rank text reach no
			// listener method.
			hotRankText.setTag(hotRankText.getId(),"");
			hotRankText.setText(detail.getHot_rank_text());
			hotRankText.setVisibility(View.VISIBLE);

		} else {
			hotRankText.setVisibility(View.GONE);
		}

	}

	/**
	 * The rank data and the compere flag go to the adapter. The online count is updated only when
	 * non-empty and is never hidden here.
	 */
	public void showRank(RoomRank roomRank, boolean isCompere) {
		onlineAdapter.setRankData(roomRank, isCompere);
		if (!TextUtils.isEmpty(roomRank.getOnline_user_num())) {
			this.onlineNumText.setText(roomRank.getOnline_user_num());
			this.onlineNumText.setVisibility(View.VISIBLE);
		}
	}

	public void hideFollow() {
		this.followText.setVisibility(View.GONE);
	}

	public void setCallBack(LiveTopListener xlistener) {
		this.listener = xlistener;
		// The rank adapter receives the same listener, so it stays in step with the one used here.
		this.onlineAdapter.setTopClickListener(this.listener);
	}

	public void showDuration(String duration) {
		// Each call makes the duration visible and replaces its text.
		durationText.setVisibility(View.VISIBLE);
		durationText.setText(duration);
	}

}
