/*
 * Builds the views and the presenter in onCreate, wires each button to a presenter action, then
 * asks the presenter for the user named in the launching form with the progress bar shown. The
 * presenter answers through the UserDetailView methods: showUser fills the page and in turn asks
 * for the dynamics and the abilities, and requestDataFinish hides the progress bar. Later taps
 * come back through narrower callbacks, such as follow state, like count or ring sent, which
 * update single views in place.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.views.GiftView;
import com.app.views.HtmlTextView;
import com.bravatro.assemble.R;
import com.module.userdetail.UserAlbumAdapter;
import com.module.userdetail.UserDetailPresenter;
import com.module.userdetail.UserDetailView;
import com.module.userdetail.UserDynamicAdapter;

/**
 * A user's profile page: album, name (or the remark I gave them), follow and block, the voice
 * intro's likes, greeting, the dynamics strip and the ability (call) buttons. The page's form
 * names the user.
 */
public class UserDetailActivity extends SimpleCoreActivity implements UserDetailView {
    private UserDetailPresenter presenter;
    private UserAlbumAdapter albumAdapter;
    private UserDynamicAdapter dynamicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        presenter = new UserDetailPresenter(this);
        // Starts with no albums; showUser fills them once the user arrives.
        albumAdapter = new UserAlbumAdapter(this, null);
        ((ViewPager) findViewById(R.id.vp_album)).setAdapter(albumAdapter);
        dynamicAdapter = new UserDynamicAdapter(presenter);
        RecyclerView dynamics = findViewById(R.id.rv_dynamics);
        // Four dynamics per grid row.
        dynamics.setLayoutManager(new GridLayoutManager(this, 4));
        dynamics.setAdapter(dynamicAdapter);
        ((HtmlTextView) findViewById(R.id.tv_description)).setCallback(url -> presenter.onUrlClick(url));
        findViewById(R.id.tv_follow).setOnClickListener(v -> presenter.toggleFollow());
        findViewById(R.id.tv_black).setOnClickListener(v -> presenter.toggleBlack());
        findViewById(R.id.tv_like_audio).setOnClickListener(v -> presenter.likeAudio());
        findViewById(R.id.tv_ring).setOnClickListener(v -> presenter.ringUser());
        findViewById(R.id.tv_greet).setOnClickListener(v -> presenter.requestGreet());
        // The remark is read from the field at tap time, so whatever is typed then is what goes to
        // updateRemark.
        findViewById(R.id.tv_save_remark).setOnClickListener(v ->
                presenter.updateRemark(((EditText) findViewById(R.id.et_remark)).getText().toString()));
        UserForm form = AppControllers.getAppController().parseExtra(getIntent());
        // The bar is hidden by hideProgress, which requestDataFinish calls.
        showProgress();
        presenter.loadUser(form.userid);
    }

    @Override
    public void showUser(User user) {
        new ImageLoader(R.mipmap.icon_default_avatar).displayImage(user.getAvatar_url(), findViewById(R.id.iv_avatar));
        showRemark(user);
        ((TextView) findViewById(R.id.tv_age)).setText(user.getAge());
        ((HtmlTextView) findViewById(R.id.tv_description)).setHtmlText(user.getDescription());
        ((TextView) findViewById(R.id.tv_like_audio)).setText(user.getAudio_like_num());
        // The block and follow buttons carry their state as selection rather than as text.
        findViewById(R.id.tv_black).setSelected(user.isBlacking());
        updateFollowState(user);
        albumAdapter.setAlbums(user.getAlbums());
        // on my own profile the dynamics strip starts with "+", to post one
        dynamicAdapter.setShowAdd(user.getId() == RuntimeData.getInstance().getUserId());
        // Dynamics and abilities are requested only from here, so neither is asked for until the
        // user has loaded.
        presenter.loadDynamics(user.getId());
        presenter.loadAbilities();
    }

    @Override
    public void showAudioLikeNum(String likeNum) {
        ((TextView) findViewById(R.id.tv_like_audio)).setText(likeNum);
    }

    @Override
    public void updateFollowState(User user) {
        findViewById(R.id.tv_follow).setSelected(user.isFollowing());
    }

    @Override
    public void showEmpty(boolean visible) {
        // The adapter is refreshed whether or not the list is empty; visible only toggles the "no
        // dynamics" label.
        dynamicAdapter.notifyDataSetChanged();
        findViewById(R.id.tv_no_dynamic).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDefaultGreet(String greet) {
        ((TextView) findViewById(R.id.tv_greet_text)).setText(greet);
    }

    @Override
    public void showAbilities(AbilitiesP abilitiesP) {
        LinearLayout buttons = findViewById(R.id.ll_abilities);
        // Old buttons are removed first, so a repeated call replaces the row instead of adding to
        // it.
        buttons.removeAllViews();
        for (final DialogButton button : abilitiesP.getDialog()) {
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.item_ability, buttons, false);
            // Label example: title "Video" and price text "10/min" give "Video 10/min".
            view.setText(button.getTitle() + " " + button.getPrice_text());
            view.setOnClickListener(v -> {
                // a locked ability shows its tip instead of calling
                DialogButton locked = presenter.findDialogButton(button.getType());
                // The lock is checked at tap time against the presenter's current buttons, matched
                // by type, not against the button this view was built from; no match counts as
                // unlocked and dials.
                if (locked != null && locked.isIs_lock()) {
                    AppControllers.getCoreController().showTipPopup(locked.getTip_popup());
                } else {
                    presenter.dialCall(button.getType());
                }
            });
            buttons.addView(view);
        }
    }

    @Override
    public void hideDetail() {
        // the description's gift link: the gift panel for this user, over the page
        GiftView giftView = findViewById(R.id.giftview);
        // Passes the presenter's user id to the panel.
        giftView.init(this, presenter.getUser().getId(), null, false);
        // A pick in the panel goes straight to the panel's own send method.
        giftView.setCallback(giftView::send);
        giftView.refreshData();
        giftView.show();
    }

    @Override
    public void showRemark(User user) {
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getShowName());
    }

    @Override
    public void showRingSent() {
        // Once set, the ring button stays selected; nothing on this page clears it.
        findViewById(R.id.tv_ring).setSelected(true);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }
}
