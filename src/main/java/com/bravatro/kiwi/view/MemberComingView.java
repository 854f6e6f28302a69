/*
 * Shows room-entry banners one at a time. setData queues a member; showNext takes the head of the
 * queue, inflates a layout chosen by noble level and mount, fills it in, and runs an enter
 * animation on the info block. The busy flag and the queue keep banners in order: while an
 * animation runs, new entries only wait, and onAnimationEnd clears busy and shows the next. Noble
 * layouts play a bundled SVGA background by rank, mounts play a full-screen SVGA from a URL, and
 * each SVGA view's tag tracks its state (1 loading or playing, 2 being cleared, 0 idle), so a load
 * that finishes after clearComing stops itself.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ansen.shape.AnsenImageView;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.R;

import java.util.LinkedList;

public class MemberComingView extends FrameLayout implements Animation.AnimationListener {

    private ImageLoader imageLoader = new ImageLoader(-1);
    private AnsenImageView avatarView;
    private LevelView levelView;
    private TextView nicknameText;
    private TextView contentText;
    private ImageView nobleIcon;
    private SVGAImageView mountSvga;
    private ImageView mountIcon;
    /**
     * Pending entries in arrival order; offer adds at the tail and poll takes from the head.
     */
    private LinkedList<MemberGroup> queue = new LinkedList<>();
    private View comingRoot;
    private View infoLayout;

    /**
     * True from the moment a banner starts until its animation ends or clearComing runs.
     */
    private boolean busy = false;
    private SVGAImageView comingBgSvga;

    public MemberComingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MemberComingView(@NonNull Context context) {
        this(context, null);
    }

    public MemberComingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置数据
     */
    public void setData(MemberGroup entity) {
        // Entries without a sender are dropped, since every banner reads sender fields.
        if (entity == null || entity.getSender() == null) {
            return;
        }
        queue.offer(entity);

        // Returns at once while a banner is showing; the queued entry is then picked up by
        // onAnimationEnd.
        showNext();
    }

    private void showNext() {
        if (busy) {
            return;
        }
        // Set before any other work so a nested call returns early.
        busy = true;
        MemberGroup memberGroup = queue.poll();
        if (memberGroup == null) {
            return;
        }
        User sender = memberGroup.getSender();
        inflateComingView(sender);
        levelView.setLevel(sender.getFortune_level_info());
        nicknameText.setText(sender.getNickname());

        // 有座驾或贵族等级3级以上时不加昵称前缀
        if (sender.getMount_info() != null || sender.getNoble_level() > 3) {
            contentText.setText(memberGroup.getContent());
        } else {
            contentText.setText(String.format("%s:%s", sender.getNickname(), memberGroup.getContent()));
        }

        // The longer animation is used only when the mount has a full SVGA URL; a mount with only
        // an image gets the plain one.
        int animRes = R.anim.vip_message_anim;
        if (sender.getMount_info() != null && sender.getMount_info().getFull_svga_url() != null) {
            animRes = R.anim.vip_message_anim_with_mount;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), animRes);
        // This view is the listener, so onAnimationEnd drives the queue.
        anim.setAnimationListener(this);
        infoLayout.startAnimation(anim);
        setVisibility(View.VISIBLE);
    }

    private void inflateComingView(User userBean) {
        // Only one banner view exists at a time; the previous one is removed before the new one is
        // inflated.
        if (comingRoot != null) {
            removeView(comingRoot);
        }
        int layoutId = R.layout.layout_member_comming_no_mount;
        // A noble level above 2 takes priority over a mount, so a level-3 noble with a mount gets
        // the noble layout.
        if (userBean.getNoble_level() > 2) {
            // 贵族入场
            layoutId = R.layout.layout_noble_member_comming;
        } else if (userBean.getMount_info() != null) {
            // 有坐骑的动画
            layoutId = R.layout.layout_member_comming;
        }

        // Inflated without a parent, so the root's XML layout params are dropped and addView below
        // gives it FrameLayout's default ones.
        comingRoot = LayoutInflater.from(getContext()).inflate(layoutId, null);
        mountSvga = comingRoot.findViewById(R.id.iv_mount_svga);
        levelView = comingRoot.findViewById(R.id.lv_level);
        nicknameText = comingRoot.findViewById(R.id.tv_nickname);
        contentText = comingRoot.findViewById(R.id.tv_content);
        nobleIcon = comingRoot.findViewById(R.id.iv_noble);
        infoLayout = comingRoot.findViewById(R.id.rl_info);
        mountIcon = comingRoot.findViewById(R.id.iv_mount);
        avatarView = comingRoot.findViewById(R.id.iv_avatar);
        imageLoader.displayImage(userBean.getAvatar_url(), avatarView);
        imageLoader.displayImage(userBean.getNoble_icon_url(), nobleIcon);
        if (!TextUtils.isEmpty(userBean.getNoble_icon_url())) {
            nobleIcon.setVisibility(VISIBLE);
        } else {
            nobleIcon.setVisibility(GONE);
        }

        // Only some layouts contain this view; its presence, not the noble level, decides whether
        // the background SVGA plays.
        comingBgSvga = comingRoot.findViewById(R.id.iv_coming_bg_svga);
        // 贵族入场不显示贵族图标
        if (comingBgSvga != null) {
            nobleIcon.setVisibility(GONE);
            playComingSvga(comingBgSvga, userBean);
        }


        if (userBean.getMount_info() != null && userBean.getMount_info().getFull_svga_url() != null) {
            // The mount animation is sized to the full display in pixels.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = DisplayHelper.getWidthPixels();
            layoutParams.height = DisplayHelper.getHeightPixels();
            mountSvga.setLayoutParams(layoutParams);
            imageLoader.displayImage(userBean.getMount_info().getImage_url(), mountIcon);
            // 显示坐骑动画
            playMountSvga(mountSvga, userBean);
        }
        addView(comingRoot);
    }

    /**
     * 清除动画效果
     */
    public void clearComing() {
        clearAnimation();
        if (queue != null) {
            queue.clear();
        }
        if (mountSvga != null) {
            // 如果视频在加载则清除加载
            mountSvga.stopAnimation(true);
            mountSvga.setAnimation(null);
            mountSvga.setImageDrawable(null);
            // Tag 2 tells a playAsset or playUrl callback that is still loading to stop its
            // animation; after 100 ms the tag drops back to 0.
            mountSvga.setTag(2);
            mountSvga.setVisibility(GONE);
            mountSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mountSvga.setTag(0);
                }
            }, 100);
        }
        if (comingBgSvga != null) {
            // 如果视频在加载则清除加载
            comingBgSvga.stopAnimation(true);
            comingBgSvga.setAnimation(null);
            comingBgSvga.setImageDrawable(null);
            comingBgSvga.setTag(2);
            comingBgSvga.setVisibility(GONE);
            comingBgSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    comingBgSvga.setTag(0);
                }
            }, 100);
        }

        if (comingRoot != null) {
            removeView(comingRoot);
        }
        // The removed banner's animation never ends, so the next entry must not wait for it.
        busy = false;
        setVisibility(GONE);
        MLog.i("rowan", "MemberComingView clearAnim");
    }


    public void playComingSvga(SVGAImageView svga_mount, User userBean) {
        // Ranks are checked from highest down, so a user matching several gets the highest file; a
        // user with none of the four gets no background.
        String url = "";
        // 如果是国王贵族，则播放第6级视频
        if (userBean.isKing()) {
            url = "vip_coming_anmi_six.svga";
        } else if (userBean.isDuke()) {
            url = "vip_coming_anmi_five.svga";
        } else if (userBean.isMarquis()) {
            url = "vip_coming_anmi_four.svga";
        } else if (userBean.isCount()) {
            url = "vip_coming_anmi_three.svga";
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 设置SVGA回调
        svga_mount.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Marks the view idle when the animation finishes.
                svga_mount.setTag(0);
            }

            @Override
            public void onRepeat() {

            }
        });
        // Tag 1 marks the view as loading or playing before the asset is requested.
        svga_mount.setTag(1);
        svga_mount.setImageDrawable(null);
        svga_mount.playAsset(url, new CustomerCallback() {
            @Override
            public void customerCallback(int i) {
                // A result of -1 resets the tag and leaves visibility alone; any other result
                // shows the view.
                if (i == -1) {
                    svga_mount.setTag(0);
                } else {
                    svga_mount.setVisibility(View.VISIBLE);
                }

                // If clearComing ran during loading, the tag is 2, so the animation that just
                // started is stopped and the tag reset, and the cleared banner stays empty.
                if (svga_mount.getTag() != null && ((int) svga_mount.getTag() == 2)) {
                    svga_mount.stopAnimation(true);
                    svga_mount.setAnimation(null);
                    svga_mount.setTag(0);
                }
            }
        });

        MLog.i("rowan", "MemberComingView startSvgaComingAnim");
    }


    /**
     * 播放坐骑动画
     */
    public void playMountSvga(SVGAImageView svga_mount, User userBean) {
        // The mount animation plays once, while the background keeps the view's own loop setting.
        svga_mount.setLoops(1);
        svga_mount.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                svga_mount.setTag(0);
            }

            @Override
            public void onRepeat() {

            }
        });
        svga_mount.setTag(1);
        svga_mount.setImageDrawable(null);
        // getMount_info() is non-null here because inflateComingView checks it before calling.
        svga_mount.playUrl(userBean.getMount_info().getFull_svga_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int i) {
                if (i == -1) {
                    svga_mount.setTag(0);
                } else {
                    svga_mount.setVisibility(View.VISIBLE);
                }

                if (svga_mount.getTag() != null && ((int) svga_mount.getTag() == 2)) {
                    svga_mount.stopAnimation(true);
                    svga_mount.setAnimation(null);
                    svga_mount.setTag(0);
                }
            }

        });
    }


    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束
        setVisibility(INVISIBLE);
        busy = false;
        // Continues only if more entries arrived; otherwise busy stays false and the next setData
        // starts a banner at once.
        if (queue.size() > 0) {
            showNext();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
