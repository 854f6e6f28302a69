/*
 * Screen shown after a watched live broadcast ends. It takes a room id as its parameter, shows
 * that room's anchor with follow, level, noble and violation info, and lists other live rooms in a
 * two-column grid. The presenter does the requests and calls back through FinishSeeLiveView. The
 * grid adapter reads the presenter's list, and showEmpty refreshes it. Tapping a grid room opens
 * the live viewer with a copy of the current list and the chosen index.
 */
package com.live.kiwi.seelive.finish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.views.LevelView;
import com.live.kiwi.R;

import java.util.ArrayList;

/**
 * 观看直播-结束页
 */
public class FinishSeeLiveWidget extends BaseWidget implements FinishSeeLiveView {

	protected FinishSeeLivePresenter presenter;
	protected ImageLoader imagePresenter;

	private ImageView  avatarImage, nobleImage;
	private TextView  nicknameText, changeBatchText, backHomeText, emptyText,
			violationsText;
	private AnsenTextView followButton;
	private LevelView fortuneLevel, liveLevel;
	private RecyclerView recyclerView;
	private FinishLiveRecommendAdapter adapter;
	private View errorTipLayout;
	private String roomId;

	/**
	 * Dispatches by view id: follow toggles, "change batch" reloads recommendations, and back
	 * closes the screen.
	 */
	private SingleClickListener clickListener = new SingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if (v.getId() == R.id.tv_follow) {
				presenter.toggleFollow();
			} else if (v.getId() == R.id.tv_change_batch) {
				presenter.loadLiveRooms();
			} else if (v.getId() == R.id.tv_backhome) {
				finish();
			} else if (v.getId() == R.id.iv_avatar) {
				if (presenter.getCurrentRoom() != null) {
					presenter.getCurrentRoom().getUser_id();
				}
			}
		}
	};


	public FinishSeeLiveWidget(Context context) {
		super(context);
	}

	public FinishSeeLiveWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinishSeeLiveWidget(Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreateContent() {
		// Views are set up before the parameter is checked, so finish() with an empty room id runs
		// on an inflated layout.
		loadLayout(R.layout.widget_finish_live);
		initViews();
		roomId = getParamStr();
		if(TextUtils.isEmpty(roomId)){
			finish();
			return;
		}
		presenter.setRoomId(roomId);
		// Both requests run independently; one fills the header and the other fills the grid.
		presenter.loadRoomInfo();
		presenter.loadLiveRooms();
	}

	protected void initViews() {
		errorTipLayout = findViewById(R.id.ll_error_tip);
		violationsText = (TextView) findViewById(R.id.tv_violations_description);
		nobleImage = (ImageView) findViewById(R.id.iv_noble);
		avatarImage = (ImageView) findViewById(R.id.iv_avatar);
		followButton = (AnsenTextView) findViewById(R.id.tv_follow);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		fortuneLevel = (LevelView) findViewById(R.id.fortune_level);
		liveLevel = (LevelView) findViewById(R.id.live_level);
		changeBatchText = (TextView) findViewById(R.id.tv_change_batch);
		emptyText = (TextView) findViewById(R.id.tv_empty);
		backHomeText = (TextView) findViewById(R.id.tv_backhome);

		this.recyclerView = findViewById(R.id.recyclerview);
		// Two columns match the adapter's half-screen cell width.
		this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		// The adapter keeps this presenter reference, so getPresenter must have set the field
		// before initViews runs.
		this.adapter = new FinishLiveRecommendAdapter(this.presenter);
		this.recyclerView.setAdapter(adapter);

		followButton.setOnClickListener(clickListener);
		changeBatchText.setOnClickListener(clickListener);
		backHomeText.setOnClickListener(clickListener);
		avatarImage.setOnClickListener(clickListener);

	}

	@Override
	public void showRoom(Room room) {
		if (room == null) {
			return;
		}
		// imagePresenter is created in getPresenter, so it exists once the presenter does.
		imagePresenter.displayImage(room.getAvatar_url(), avatarImage,
				R.mipmap.icon_default_avatar);
		nicknameText.setText(room.getNickname());
		followButton.setSelected(room.isFollowing());
		followButton.resetBackground();
		fortuneLevel.setLevel(room.getFortune_level_info());
		liveLevel.setLevel(room.getLive_level_info());
		if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
			nobleImage.setVisibility(View.VISIBLE);
			imagePresenter
					.displayImage(room.getNoble_icon_url(),
							nobleImage);
		} else {
			nobleImage.setVisibility(View.GONE);
		}
		// The violation banner shows only when the room has a non-empty description.
		if (!TextUtils.isEmpty(room.getViolations_description())) {
			errorTipLayout.setVisibility(View.VISIBLE);
			violationsText.setText(room.getViolations_description());
		} else {
			errorTipLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setFollowState(boolean isFollowing) {
		followButton.setSelected(isFollowing);
		followButton.resetBackground();
	}

	@Override
	public void showEmpty(boolean show) {
		// The presenter changed its list in place, so the grid is redrawn here rather than in the
		// presenter.
		setVisibility(emptyText, show ? View.VISIBLE : View.GONE);
		if (adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(int index) {
		// Ignores taps whose index no longer fits the current list.
		if (presenter.getRoom(index) == null) {
			return;
		}

		// The room screen gets the rooms shown here, which a batch still loading has not replaced.
		LiveRoomP liveRoomP = new LiveRoomP();
		liveRoomP.setSelectIndex(index);
		liveRoomP.setRooms(new ArrayList<>(presenter.getRooms()));
		presenter.getRouter().openSeeLive(liveRoomP);

	}

	@Override
	protected void addViewAction() {
		setViewOnClick(followButton,clickListener);
	}

	@Override
	public BasePresenter getPresenter() {
		// The presenter is created once and reused; the image loader is replaced on every call.
		if (presenter == null) {
			presenter = new FinishSeeLivePresenter(this);
		}
		imagePresenter = new ImageLoader(-1);
		return presenter;
	}
}
