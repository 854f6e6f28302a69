/*
 * Screen shown to the host after a live broadcast ends, listing the room's viewers, earnings,
 * duration, levels and any violation notice. onCreateContent reads the room id passed in, closes
 * the screen if it is missing, then has FinishLivePresenter fetch the room. The result comes back
 * through showRoom. getPresenter creates both the presenter and the image loader that showRoom
 * uses, so it has to run before any room is shown.
 */
package com.live.kiwi.live.finish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.Room;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.views.LevelView;
import com.live.kiwi.R;

/*直播结束主播页面*/
public class FinishLiveWidget extends BaseWidget implements FinishLiveView {
    /**
     * Created lazily in getPresenter, which also sets imageLoader.
     */
    protected FinishLivePresenter presenter;
    protected ImageLoader imageLoader;
    private LevelView fortuneLevelView;
    private LevelView liveLevelView;
    private TextView nicknameView;
    private TextView liveLookNumView;
    private TextView liveTimeView;
    private TextView diamondEarningsView;
    private TextView backHomeView;
    private TextView violationsView;
    private ImageView avatarView;
    private ImageView nobleIconView;
    private View errorTipLayout;
    private String roomId;

    public FinishLiveWidget(Context context) {
        super(context);
    }

    public FinishLiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishLiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_finish_live_anchor);
        initViews();
        // The room id arrives as the screen's string parameter. An empty one leaves nothing to
        // load, so the screen closes at once.
        this.roomId = getParamStr();
        if (TextUtils.isEmpty(roomId)) {
            finish();
            return;
        }
        // The id is stored on the presenter before loadRoom, because loadRoom returns early while
        // it is empty.
        presenter.setRoomId(roomId);
        initViews();
        presenter.loadRoom();
    }

    @Override
    protected void addViewAction() {

    }

    protected void initViews() {
        errorTipLayout = findViewById(R.id.ll_error_tip);
        violationsView = findViewById(R.id.tv_violations_description);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        fortuneLevelView = findViewById(R.id.fortune_level);
        liveLevelView = findViewById(R.id.live_level);
        liveLookNumView = findViewById(R.id.tv_live_look_num);
        diamondEarningsView = findViewById(R.id.tv_diamond_earnings);
        liveTimeView = findViewById(R.id.tv_live_time);
        backHomeView = findViewById(R.id.tv_backhome);
        nobleIconView = findViewById(R.id.iv_noble);
        // The single-click listener ignores rapid repeated taps on the back button.
        backHomeView.setOnClickListener(backHomeClickListener);
    }

    @Override
    public void showRoom(Room room) {
        // A null room leaves every view as it was.
        if (room == null) {
            return;
        }
        imageLoader.displayImage(room.getAvatar_url(), avatarView, R.mipmap.icon_home_default);
        nicknameView.setText(room.getNickname());
        diamondEarningsView.setText(room.getDiamond_amount_text());
        // The viewer count is an int, so it is turned into a string here; passing it straight to
        // setText would be read as a resource id.
        liveLookNumView.setText(String.valueOf(room.getUser_num()));
        liveTimeView.setText(room.getDuration_text());
        fortuneLevelView.setLevel(room.getFortune_level_info());
        liveLevelView.setLevel(room.getLive_level_info());
        // The noble badge is shown only when the room has an icon url; otherwise its visibility
        // stays as the layout set it.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIconView.setVisibility(VISIBLE);
            imageLoader.displayImage(room.getNoble_icon_url(), nobleIconView);
        }
        // The violation notice is toggled both ways: shown with its text when a description
        // exists, and removed from layout otherwise.
        if (!TextUtils.isEmpty(room.getViolations_description())) {
            errorTipLayout.setVisibility(VISIBLE);
            violationsView.setText(room.getViolations_description());
        } else {
            errorTipLayout.setVisibility(GONE);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Reuses an existing presenter, so repeated calls do not lose the room id. The image
        // loader, however, is replaced on every call.
        if (null == presenter) {
            presenter = new FinishLivePresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    private SingleClickListener backHomeClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The id check limits the action to the back-home button, which closes the screen.
            if (v.getId() == R.id.tv_backhome) {
                finish();
            }
        }
    };

}
