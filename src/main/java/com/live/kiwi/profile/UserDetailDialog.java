/*
 * A bottom-sheet dialog that shows one live-room user's profile card and routes follow, report,
 * mute, kick and room-manager actions through a UserPresenter. The constructor picks the plain or
 * noble layout and binds views and clicks. showUserInfo then gives the presenter a user and room
 * id and starts loadUser, and the UserView callbacks (showUser, showFollowState, onUserChanged,
 * onActionDone) update or close the card. Manager actions take two steps: an ActionDialog menu
 * whose item types are the tag strings, then a ConfirmDialog2 carrying the same tag, which
 * confirmCallback maps back to a presenter call. isManagerMode and anchorMode are reset on each
 * showUserInfo call and decide which rows show and whether a follow closes the dialog.
 */
package com.live.kiwi.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.dialog.ActionDialog;
import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.menu.MenuItem;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.views.LevelView;
import com.live.kiwi.R;
import com.bravatro.kiwi.view.DrawTextView;

import java.util.ArrayList;
import java.util.List;

public class UserDetailDialog extends BaseDialog implements UserView {

	/**
	 * Told of every follow state passed to showFollowState; may stay null.
	 */
	private FollowListener followListener;
	private Context context;

	private AnsenImageView avatarView, guardAvatarView;
	private ImageView authView, guardEyeView;
	private TextView nickNameView, uidView, managerView;
	private AnsenTextView ageView;
	private TextView monologueView;
	private DrawTextView followStateView;
	private TextView materialView, forbiddenView;
	private View materialLineView;
	private View followLineView;
	private ImageView mountView;
	private LevelView userLevelView;
	private LevelView fortuneLevelView;
	private AnsenImageView nobleView;

	private ImageLoader imageLoader;
	private UserPresenter presenter;
	/**
	 * Set on every showUserInfo call and read by the click listener, showManagerMenu and showUser.
	 */
	private boolean isManagerMode = false;
	/**
	 * Built on the first manager-mode report tap and reused afterwards, together with menuItems.
	 */
	private ActionDialog optionsDialog;
	private List<MenuItem> menuItems;
	/**
	 * These three tags are used both as MenuItem types in the manager menu and as ConfirmDialog2
	 * tags, so onMenuItemClicked and confirmCallback compare against the same strings.
	 */
	private String kickOutTag = "kick_out";
	private String forbiddenTag = "forbidden";
	private String managerTag = "living_manger";
	/**
	 * Holds only the latest confirmation; each show...Dialog call replaces it.
	 */
	private ConfirmDialog2 confirmDialog;

	/**
	 * When true, showFollowState closes the dialog after a follow result, and showUser hides the
	 * guard, auth and monologue views.
	 */
	private boolean anchorMode;
	/**
	 * One listener shared by every clickable row, dispatching on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_material) {//个人资料页
				// The profile link does nothing in manager mode; showUser also hides it there.
				if (isManagerMode) {
					return;
				}
				UserForm form = new UserForm(presenter.getUser().getId(), "", "fromlive");
				presenter.getRouter().openUserDetail(form);
				// Closes after routing so the profile page is not left under this sheet.
				dismiss();

			} else if (v.getId() == R.id.tv_follow_state) {
				// Both follow buttons share this toggle; the result comes back through
				// showFollowState.
				presenter.toggleFollow();
			} else if (v.getId() == R.id.tv_manager) {
				showManagerMenu();
			} else if (v.getId() == R.id.atv_follow) {
				presenter.toggleFollow();
			} else if (v.getId() == R.id.tv_report) {
				// Managers pick a report category here; other viewers go to the router's report
				// screen.
				if (isManagerMode) {
					showCategoryPicker(presenter.getUser().getId());
					return;
				}
				presenter.getRouter().reportUser(presenter.getUser().getId());
			} else if (v.getId() == R.id.tv_forbidden) {
				// Unlike the manager-menu path, this toggles muting with no confirmation step.
				presenter.toggleForbid();
			}
		}
	};

	/**
	 * presenter must already exist (createPresenter) because it is used at once. The self check
	 * comes first: if userId equals the current user's id, the follow bar, report and line are
	 * hidden even when isAnchor is true. Otherwise an anchor card shows only the anchor follow
	 * container, and any other user gets the normal follow bar and report row.
	 */
	public void showUserInfo(int userId, String roomId, boolean isManagerMode, boolean isAnchor) {
		this.isManagerMode = isManagerMode;
		presenter.setUserId(userId);
		presenter.setRoomId(roomId);
		presenter.loadUser();
		this.anchorMode = isAnchor;
		// Reset on every call so a previous anchor card does not leave this container visible.
		findViewById(R.id.ll_bottom_follow_anchor_container).setVisibility(View.GONE);
		if (userId == presenter.getCurrentUser().getId()) {
			findViewById(R.id.ll_bottom_container).setVisibility(View.GONE);
			findViewById(R.id.tv_report).setVisibility(View.GONE);
			findViewById(R.id.v_line_bottom_top).setVisibility(View.GONE);
		} else if (isAnchor) {
			presenter.setUserId(userId);
			findViewById(R.id.ll_bottom_follow_anchor_container).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bottom_container).setVisibility(View.GONE);
			findViewById(R.id.tv_report).setVisibility(View.GONE);
			findViewById(R.id.v_line_bottom_top).setVisibility(View.GONE);
		} else {
			followStateView.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bottom_container).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_report).setVisibility(View.VISIBLE);
			findViewById(R.id.v_line_bottom_top).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shorthand for a card that is never in anchor mode.
	 */
	public void showUserDefault(int userId, String roomId, boolean isManagerMode) {
		showUserInfo(userId, roomId, isManagerMode, false);
	}

	/**
	 * isNoble above zero selects the noble layout and loads noble_frame_url into the avatar frame;
	 * levels 1 to 6 choose a background image, and any other positive level leaves that background
	 * unchanged.
	 */
	public UserDetailDialog(Context context, int isNoble, String noble_frame_url) {
		super(context, R.style.bottom_dialog);
		setContentView(isNoble > 0 ? R.layout.dialog_live_user_detail_noble : R.layout.dialog_live_user_detail);
		Window window = getWindow();
		// Full width, bottom gravity and content height make the window a bottom sheet.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.context = context;
		// createPresenter also creates an ImageLoader if this field is still null.
		imageLoader = new ImageLoader(-1);
		avatarView = (AnsenImageView) this.findViewById(R.id.iv_avatar);
		guardAvatarView = (AnsenImageView) this.findViewById(R.id.iv_guard_avatar);
		guardEyeView = (ImageView) this.findViewById(R.id.iv_guard_anonymous_eye);
		authView = (ImageView) this.findViewById(R.id.iv_auth);
		nickNameView = (TextView) this.findViewById(R.id.tv_nick_name);
		ageView = (AnsenTextView) this.findViewById(R.id.tv_age);
		uidView = (TextView) this.findViewById(R.id.tv_uid);
		monologueView = (TextView) this.findViewById(R.id.tv_monologue);
		followStateView = (DrawTextView) this.findViewById(R.id.tv_follow_state);
		materialView = (TextView) this.findViewById(R.id.tv_material);
		userLevelView = (LevelView) this.findViewById(R.id.lv_user_level);
		fortuneLevelView = (LevelView) this.findViewById(R.id.lv_fortune_level);
		nobleView = (AnsenImageView) findViewById(R.id.iv_noble);
		managerView = (TextView) this.findViewById(R.id.tv_manager);
		materialLineView = this.findViewById(R.id.v_material_line_manager);
		followLineView = this.findViewById(R.id.v_follow_line_material);
		mountView = (ImageView) this.findViewById(R.id.iv_user_mount);
		forbiddenView = (TextView) this.findViewById(R.id.tv_forbidden);
		findViewById(R.id.tv_follow_state).setOnClickListener(clickListener);
		findViewById(R.id.tv_manager).setOnClickListener(clickListener);
		findViewById(R.id.tv_material).setOnClickListener(clickListener);
		findViewById(R.id.tv_report).setOnClickListener(clickListener);
		findViewById(R.id.atv_follow).setOnClickListener(clickListener);
		forbiddenView.setOnClickListener(clickListener);

		materialView.setOnClickListener(clickListener);
		if (isNoble > 0) {
			ImageView bgView = (ImageView) findViewById(R.id.iv_noble_bg);
			ImageView bgView2 = (ImageView) findViewById(R.id.iv_avatar_bg);
			imageLoader.displayImage(noble_frame_url, bgView2);
			if (isNoble == 1) {
				bgView.setImageResource(com.app.base.R.mipmap.bg_user_category_one);
			} else if (isNoble == 2) {
				bgView.setImageResource(com.app.base.R.mipmap.bg_user_category_two);
			} else if(isNoble == 3){
				bgView.setImageResource(com.app.base.R.mipmap.bg_user_category_three);
			} else if(isNoble == 4){
				bgView.setImageResource(com.app.base.R.mipmap.bg_user_category_four);
			} else if(isNoble == 5){
				bgView.setImageResource(com.app.base.R.mipmap.bg_user_category_five);
			} else if(isNoble == 6){
				bgView.setImageResource(com.app.base.R.mipmap.bg_user_category_six);
			}
		}
	}

	/**
	 * Takes the noble level and frame URL from user, which must not be null.
	 */
	public UserDetailDialog(Context context, User user) {
		this(context, user.getNoble_level(), user.getNoble_frame_url());
	}

	/**
	 * The items' types are the report category codes passed to presenter.report.
	 */
	private void showCategoryPicker(final int userId) {

		if (menuItems == null) {
			menuItems = new ArrayList<MenuItem>();
			menuItems.add(new MenuItem("", "7"));
			menuItems.add(new MenuItem("", "4"));
			menuItems.add(new MenuItem("", "1"));
			menuItems.add(new MenuItem("", "6"));
			menuItems.add(new MenuItem("", "2"));
			menuItems.add(new MenuItem("", "5"));
			menuItems.add(new MenuItem("", R.color.color_tab_text_unselect));
		}
		if (null == optionsDialog) {
			optionsDialog = new ActionDialog(context, menuItems);
			optionsDialog.setOnItemClickListener(new ActionDialog.OnItemClickListener() {
				@Override
				public void itemClick(int position, MenuItem item) {
					onCategorySelected(presenter.getUser().getId(), position, item);
				}
			});
		}
		optionsDialog.show();
	}

	private void onCategorySelected(int userId, int position, MenuItem menuItem) {
		// An item with an empty type reports nothing but still closes the picker.
		if (!TextUtils.isEmpty(menuItem.getType())) {
			presenter.report("", userId, menuItem.getType());
		}
		optionsDialog.dismiss();
	}

	/**
	 * Rebuilt on every call so the items follow the user's current operator and forbidden state.
	 * It does nothing while presenter.getUser() is still null, and the manager item appears only
	 * in manager mode.
	 */
	private void showManagerMenu() {
		User user = presenter.getUser();
		if (user == null)
			return;
		List<MenuItem> menuItems = new ArrayList<>();
		if (isManagerMode) {
			menuItems.add(new MenuItem(user.isIs_operator() ? "" : "", managerTag, -1));
		}
		menuItems.add(new MenuItem(user.isForbidden() ? "" : "", forbiddenTag, -1));
		menuItems.add(new MenuItem("", kickOutTag, -1));
		// This type matches no tag, so onMenuItemClicked ignores the cancel item.
		menuItems.add(new MenuItem(context.getString(R.string.cancel), "cancle", -1));
		ActionDialog dialog = new ActionDialog(context, menuItems);
		dialog.setOnItemClickListener(optionsCallback);
		dialog.show();
	}

	private ActionDialog.OnItemClickListener optionsCallback = new ActionDialog.OnItemClickListener() {
		@Override
		public void itemClick(int position, MenuItem menuItem) {
			onMenuItemClicked(position, menuItem);
		}
	};

	/**
	 * Each tag opens its own confirmation, and the returns keep the branches exclusive. Any other
	 * type does nothing.
	 */
	private void onMenuItemClicked(int position, MenuItem menuItem) {
		if (TextUtils.equals(menuItem.getType(), managerTag)) {
			showSetManagerDialog();
			return;
		} else if (TextUtils.equals(menuItem.getType(), kickOutTag)) {
			showKickOutDialog();
			return;
		} else if (TextUtils.equals(menuItem.getType(), forbiddenTag)) {
			showForbiddenDialog();
			return;
		}
	}

	//禁言
	public void showForbiddenDialog() {
		// The user may still be null if loadUser has not finished.
		User user = presenter.getUser();
		if (user == null)
			return;
		String title = "";
		String tip = "";
		// Title and tip follow the current forbidden state, so the same confirmation either mutes
		// or unmutes.
		if (user.isForbidden()) {
			title = "" + user.getNickname() + "\u6062\u590d\u53d1\u8a00\u5417\uff1f";
			tip = "\u6062\u590d\u540e\uff0c\u6b64\u7528\u6237\u53ef\u4ee5\u7ee7\u7eed\u5728\u623f\u95f4\u53d1\u8a00";
		} else {
			title = "" + user.getNickname() + "";
			tip = "\u7981\u8a00\u540e\uff0c\u6b64\u7528\u623715\u5206\u949f\u4e4b\u5185\u4e0d\u53ef\u5728\u6b64\u623f\u95f4\u53d1\u8a00";
		}
		// forbiddenTag travels with the dialog and comes back to confirmCallback.onConfirm.
		confirmDialog = new ConfirmDialog2(context, title, tip, "", "", forbiddenTag, confirmCallback);
		confirmDialog.show();
	}

	//设置场控
	public void showSetManagerDialog() {
		User user = presenter.getUser();
		if (user == null)
			return;
		String title = "";
		if (user.isIs_operator()) {
			title = "";
		} else {
			title = "" + user.getNickname() + "\u8bbe\u7f6e\u4e3a\u573a\u63a7\u5417\uff1f";
		}
		// Uses the shorter ConfirmDialog2 constructor, then sets the content to the same title
		// text.
		confirmDialog = new ConfirmDialog2(context, title, managerTag, confirmCallback);
		confirmDialog.setContent(title);
		confirmDialog.setConfirmText("");
		confirmDialog.show();
	}

	public void showKickOutDialog() {
		User user = presenter.getUser();
		if (user == null)
			return;
		String title = "" + user.getNickname() + "";
		String tip = "\u8e22\u51fa\u540e\uff0c\u6b64\u7528\u6237\u672c\u573a\u76f4\u64ad\u95f4\u4e0d\u53ef\u8fdb\u5165";
		confirmDialog = new ConfirmDialog2(context, title, tip, "", "", kickOutTag, confirmCallback);
		// Sets the content text to the body_color resource.
		confirmDialog.setContentTextColor(context.getResources().getColor(R.color.body_color));
		confirmDialog.show();
	}

	/**
	 * Maps the confirmed tag to a presenter toggle or kick. Cancelling changes nothing.
	 */
	ConfirmDialog2.ConfirmListener confirmCallback = new ConfirmDialog2.ConfirmListener() {
		@Override
		public void onConfirm(String tag, String title) {
			if (TextUtils.equals(tag, forbiddenTag)) {
				// Both this and toggleOperator flip the current state, so one confirm mutes and
				// the next unmutes.
				presenter.toggleForbid();
			} else if (TextUtils.equals(tag, managerTag)) {
				presenter.toggleOperator();
			} else if (TextUtils.equals(tag, kickOutTag)) {
				presenter.kickUser();
			}
		}

		@Override
		public void onCancel(String tag) {
		}
	};

	@Override
	public void showFollowState(boolean isFollow) {
		// The listener is told first, even if followStateView is null.
		if (followListener != null) {
			followListener.onFollowChanged(isFollow);
		}
		if (followStateView != null) {
			followStateView.setSelected(isFollow);
			// A followed button drops its compound drawables and relies on the selected state.
			if (isFollow) {
				followStateView.setCompoundDrawables(null, null, null, null);
			}
			if (anchorMode) {
				// In anchor mode the 200 ms delay lets the new selected state show before the
				// dialog closes.
				followStateView.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 200);
			}
		}
	}

	@Override
	public void onActionDone() {
		// Any finished presenter action closes the card.
		dismiss();
	}

	@Override
	public void showUser(User user) {
		// The default avatar for the user's sex is passed along with the avatar URL.
		imageLoader.displayImage(user.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(user.getSex()));
		nickNameView.setText(user.getNickname());
		ageView.setText(String.valueOf(user.getAge()));
		ageView.setSelected(user.isMan(), true);
		if (TextUtils.isEmpty(user.getMonologue())) {
			monologueView.setVisibility(View.GONE);
		} else {
			monologueView.setVisibility(View.VISIBLE);
			monologueView.setText(user.getMonologue());
		}
		uidView.setText("UID:  " + user.getId());
		followStateView.setSelected(user.isFollowing());
		if (user.isFollowing()) {
			followStateView.setCompoundDrawables(null, null, null, null);
		}

		authView.setVisibility(user.isRealAuthPerson() ? View.VISIBLE : View.GONE);

		// Shown only when guard info exists and either the user does not hide the guard or the
		// viewer is that user. For example, a user who hides their guard still sees it on their
		// own card.
		if (user.getGuard_info() != null && (user.isHiddenMyGuard() == false || user.getId() == presenter.getCurrentUser()
				.getId())) {
			if (user.getGuard_info().getAvatar_url() != null) {
				guardAvatarView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(user.getGuard_info().getAvatar_url(), guardAvatarView, BaseUtil
						.getDefaultAvatar(user.getSex()));
			} else {
				guardAvatarView.setVisibility(View.GONE);
			}
			// Anonymous status 1 shows the eye icon; any other value hides it.
			if (user.getGuard_info().getAnonymous_status() == 1) {
				setViewVisibility(guardEyeView, View.VISIBLE);
			} else {
				setViewVisibility(guardEyeView, View.GONE);
			}
		} else {
			guardAvatarView.setVisibility(View.GONE);
			guardEyeView.setVisibility(View.GONE);
		}

		// Checked in order: manager mode, then an operator viewer looking at a non-anchor, then
		// anchorMode, then the default. For example, an operator opening an anchor's card without
		// manager mode reaches the anchorMode branch if it is set, or else the default.
		if (isManagerMode) {
			followLineView.setVisibility(View.GONE);
			materialView.setVisibility(View.GONE);
			materialLineView.setVisibility(View.VISIBLE);
			managerView.setVisibility(View.VISIBLE);
		} else if (presenter.getCurrentUser().isIs_operator() && !user.isAnchor()) {
			followLineView.setVisibility(View.VISIBLE);
			materialView.setVisibility(View.VISIBLE);
			materialLineView.setVisibility(View.VISIBLE);
			managerView.setVisibility(View.VISIBLE);
		} else if (anchorMode) {
			guardAvatarView.setVisibility(View.GONE);
			authView.setVisibility(View.GONE);
			monologueView.setVisibility(View.GONE);
		} else {
			// Only viewers with isKing get the mute row here, and it shows the target's forbidden
			// state.
			if (presenter.getCurrentUser().isKing()) {
				findViewById(R.id.view_forbidden).setVisibility(View.VISIBLE);
				forbiddenView.setVisibility(View.VISIBLE);
				forbiddenView.setSelected(user.isForbidden());
			}
			followLineView.setVisibility(View.VISIBLE);

			materialView.setVisibility(View.VISIBLE);
			materialLineView.setVisibility(View.GONE);
			managerView.setVisibility(View.GONE);
		}
		// Both level views take the user's level info objects directly.
		userLevelView.setLevel(user.getLiveInfo());
		fortuneLevelView.setLevel(user.getFortune_level_info());
		// The mount view is only made visible here and is never hidden when a user has no mount.
		if (user.getMount_info() != null && !TextUtils.isEmpty(user.getMount_info().getImage_url())) {
			imageLoader.displayImage(user.getMount_info().getImage_url(), mountView);
			mountView.setVisibility(View.VISIBLE);
		}

		// The noble badge hides when no icon URL is set.
		if (TextUtils.isEmpty(user.getNoble_icon_url())) {
			nobleView.setVisibility(View.GONE);
		} else {
			nobleView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user.getNoble_icon_url(), nobleView);
		}
	}

	@Override
	public void onUserChanged(User user) {
		// Only the mute button's state is refreshed when the user changes.
		forbiddenView.setSelected(user.isForbidden());
	}

	@Override
	public BasePresenter createPresenter() {
		if (null == presenter) {
			presenter = new UserPresenter(this);
		}

		if (null == imageLoader) {
			imageLoader = new ImageLoader(-1);
		}
		return presenter;
	}

	public void setFollowListener(FollowListener listener) {
		this.followListener = listener;
	}

	/**
	 * Lets the host react to follow changes made from this card.
	 */
	public interface FollowListener {

		public void onFollowChanged(boolean isFollowed);
	}

}
