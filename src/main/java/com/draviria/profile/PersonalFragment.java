/*
 * Builds the personal profile screen: onCreateContent inflates the layout and finds the header
 * views, onAfterCreate builds two MenuAdapter instances sharing one PersonalPresenter, and user
 * data is requested on first load, on resume and whenever the fragment becomes visible. Each
 * successful response comes back through renderUser, which fills the avatar, tag, ID, counters,
 * nickname, wallet rows and noble icon, refreshes both menu lists and reveals the sections.
 * getPresenter lazily creates both the presenter and the ImageLoader that renderUser and showTag
 * depend on, so it must have run before any data arrives.
 */
package com.draviria.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.module.person.R;
import com.bravatro.kiwi.util.MoneyFormatter;

public class PersonalFragment extends BaseFragment implements PersonalView{
    private PersonalPresenter presenter;

	private ImageLoader imageLoader;
    /**头像*/
    private AnsenImageView avatarView;
    private AnsenImageView authAvatarView;
    /**我的功能菜单*/
    private RecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    /**顶部功能菜单*/
    private RecyclerView topMenuRecycler;
    private MenuAdapter topMenuAdapter;
    /**用户昵称*/
    private AnsenTextView nicknameView;
    /**貴族等級*/
    private ImageView nobleIconView;
    private SVGAImageView tagSvgaView;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before the base setup and the lookups below, which all search
        // this layout.
        setContentView(R.layout.fragment_kiwi_person);
        super.onCreateContent(savedInstanceState);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        menuRecycler = (RecyclerView) findViewById(R.id.rv_menus);
        topMenuRecycler = (RecyclerView) findViewById(R.id.rv_top_menus);
        nicknameView = (AnsenTextView) findViewById(R.id.tv_nickname);
        nobleIconView = (ImageView) findViewById(R.id.iv_noble);
        authAvatarView = (AnsenImageView) findViewById(R.id.iv_auth_avatar);
        tagSvgaView = (SVGAImageView) findViewById(R.id.svga_tag);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Requires the presenter to exist already; the layout manager is chosen once here from
        // isAuthStyle, which before the first load reads the runtime user through getUser2.
        menuAdapter = new MenuAdapter(presenter, false);
        if(presenter.isAuthStyle()){
            // Anchors get their menus as a grid and the adapter hides the single-line sub-head.
            menuAdapter.setHideSubHead(true);
            menuRecycler.setLayoutManager(new WGridLayoutManager(getContext(), 4, 1, false));
        } else {
            menuRecycler.setLayoutManager(new WLinearLayoutManager(getContext()));
        }
        // Item animations are off because each load refreshes the whole list with
        // notifyDataSetChanged.
        menuRecycler.setItemAnimator(null);
        // Tells RecyclerView that its own size does not depend on adapter contents, so data
        // changes do not trigger a re-measure of the list view itself.
        menuRecycler.setHasFixedSize(true);
        menuRecycler.setAdapter(menuAdapter);

        // The top menu shares the presenter but reads the user's top menu list and always uses a
        // grid.
        topMenuAdapter = new MenuAdapter(presenter, true);
        topMenuRecycler.setLayoutManager(new WGridLayoutManager(getContext(), 4, 1, false));
        topMenuRecycler.setItemAnimator(null);
        topMenuRecycler.setHasFixedSize(true);
        topMenuRecycler.setAdapter(topMenuAdapter);
    }

    @Override
    protected void addViewAction() {
        // The shared clickListener is a field initializer, so it already exists when this runs
        // during view setup.
        setViewClickListener(avatarView, clickListener);
        setViewClickListener(R.id.tv_uid, clickListener);
        setViewClickListener(R.id.tv_copy, clickListener);
        setViewClickListener(R.id.tv_profile, clickListener);
        setViewClickListener(R.id.tv_follow, clickListener);
        setViewClickListener(R.id.tv_fans, clickListener);
        setViewClickListener(R.id.tv_friends, clickListener);
        setViewClickListener(R.id.rl_wallet, clickListener);
        setViewClickListener(R.id.rl_account, clickListener);
        setViewClickListener(R.id.ll_info, clickListener);
        setViewClickListener(R.id.tv_likes, clickListener);
        setViewClickListener(authAvatarView, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user each time the fragment resumes, so data changed on other screens shows
        // when returning.
        presenter.loadUser();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Called first so the presenter and image loader exist before the request; showProgress is
        // ended by requestDataFinish, which the presenter calls after every response.
        getPresenter();
        showProgress();
        presenter.loadUser();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Guarded because visibility can change before onFirstLoad has created the presenter.
        if (isVisible && presenter != null) {
            presenter.loadUser();
        }
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(v.getId() == R.id.tv_copy || v.getId() == R.id.tv_uid){
                // Uses getUser2, so before the first load completes it copies the ID of the
                // runtime user.
                MoneyFormatter.copyToClipboard("" + presenter.getUser2().getId());
                showToast(R.string.copy_success);
            }
            else if(v.getId() == R.id.tv_profile || v.getId() == R.id.iv_avatar || v.getId() == R.id.ll_info){
                presenter.getRouter().openUserDetailById(presenter.getUser2().getId());
            }
            else if(v.getId() == R.id.tv_follow){
                presenter.getRouter().openWebUrl("");
            }
            else if(v.getId() == R.id.tv_fans){
                presenter.getRouter().openWebUrl("");
            }
            else if(v.getId() == R.id.tv_friends){
                presenter.getRouter().openWebUrl("");
            }
            else if(v.getId() == R.id.tv_likes){
                presenter.getRouter().openWebUrl("");
            }
            else if(v.getId() == R.id.iv_auth_avatar){
                // Only reachable while the user is not verified, because renderUser makes this
                // view non-clickable once real_person_status is 1.
                presenter.getRouter().openLivingCertif();
            }
        }
    };
    /**
     * Both branches make the tag view visible; an SVGA tag is played by URL and any other tag is
     * loaded as a plain image into the same view. A null tag leaves the view in its previous
     * state.
     */
    private void showTag(TagInfo tagInfo) {
        if(tagInfo == null || tagSvgaView == null){
            return;
        }
        if(tagInfo.isSvga()){
            setVisibility(tagSvgaView, View.VISIBLE);
            tagSvgaView.playUrl(tagInfo.getTag_url());
        } else {
            setVisibility(tagSvgaView, View.VISIBLE);
			 imageLoader.displayImage(tagInfo.getTag_url(), tagSvgaView);
        }
    }
    @Override
    public void renderUser(User user) {
	    if(user == null){
		    return;
	    }
		// The default round avatar is the placeholder while loading and on failure.
		imageLoader.displayImage(user.getAvatar_url(), avatarView, R.mipmap.icon_circle_avatar_default);
	    showTag(user.getTag());
        setText(R.id.tv_uid, "" + user.getId());
        setText(R.id.tv_likes, MoneyFormatter.formatNumber("", user.getIntimacy_num(), "", "", 12, 15));
        setText(R.id.tv_follow, MoneyFormatter.formatNumber("", user.getMy_follow_num(), "", "", 12, 15));
        setText(R.id.tv_fans, MoneyFormatter.formatNumber("", user.getFollow_me_num(), "", "", 12, 15));
        setText(R.id.tv_friends, MoneyFormatter.formatNumber("", user.getFriend_num(), "", "", 12, 15));
        setText(nicknameView, user.getNickname());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading hash; an empty value keeps the current color.
        if(!TextUtils.isEmpty(user.getProfile_nickname_color())){
            nicknameView.setTextColor(Color.parseColor(user.getProfile_nickname_color()));
        }
        // Wallet and diamond rows are only updated when their info is present; otherwise they keep
        // earlier text.
        if (user.getGold_info() != null) {
            setText(R.id.tv_wallet, user.getGold_info().getTitle());
            setText(R.id.tv_coins, user.getGold_info().getDescription());
        }
        if (user.getDiamond_info() != null) {
            setText(R.id.tv_recharge, user.getDiamond_info().getTitle());
            setText(R.id.tv_diamond, user.getDiamond_info().getDescription());
        }
        if(menuAdapter != null){
            // The presenter stores the new user before calling renderUser, so the adapter reads
            // the fresh menu list here.
            menuAdapter.notifyDataSetChanged();
        }

        // The top menu section is revealed only when the list is non-empty; nothing here hides it
        // again if a later load returns no top menus.
        if(topMenuAdapter != null && user.getTop_menus() != null && user.getTop_menus().size() > 0){
            topMenuAdapter.notifyDataSetChanged();
            setVisibility(R.id.rl_top_menus, View.VISIBLE);
        }

        if(!TextUtils.isEmpty(user.getNoble_icon_url())){
            setVisibility(nobleIconView, View.VISIBLE);
            imageLoader.displayImage(user.getNoble_icon_url(), nobleIconView);
        }else{
            setVisibility(nobleIconView, View.GONE);
        }

        setVisibility(R.id.rl_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
        // Selected state marks a verified real person; the view stays shown in either state.
        setSelected(authAvatarView, user.getReal_person_status() == 1);
        if(authAvatarView != null){
            authAvatarView.setClickable(user.getReal_person_status() != 1);
        }
        setVisibility(authAvatarView, View.VISIBLE);
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and image loader on first call only; later calls return the same
        // instances.
        if (presenter == null) {
            presenter = new PersonalPresenter(this);
        }
		if(null==imageLoader){
			imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
		}
        return presenter;
    }
}
