/*
 * Queues room-entry notices and shows them one at a time as an animated banner. enqueue adds a
 * Room and calls showNext, which does nothing while an animation runs; otherwise showRoom inflates
 * one of four layouts, binds text, icons and level, and may start an entrance or mount SVGA, and
 * showNext then animates the info row. onAnimationEnd clears the animating flag and pulls the next
 * Room, so the queue drains in arrival order. Both SVGA views carry an Integer tag (1 while
 * playing, 0 when idle, 2 after clear) that clear and the playback callbacks share.
 */
package com.torviren.livemessage.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.LevelView;
import com.opensource.svgaplayer.SVGACallback;
import com.torviren.livemessage.R;

import java.util.LinkedList;

public class VipChatView extends FrameLayout implements Animation.AnimationListener {

    /**
     * Rooms waiting to be shown, first in first out; the head is taken only when no banner
     * animation is running.
     */
    private LinkedList<Room> roomQueue = new LinkedList<>();
    /**
     * True from starting the banner animation until onAnimationEnd, so showNext never overlaps two
     * banners.
     */
    private boolean animating = false;
    private ImageLoader imageLoader = new ImageLoader(-1);

    //贵族进场背景
    private SVGAImageView comingBgSvga;
    //坐骑Svga
    private SVGAImageView mountSvga;

    /**
     * The currently attached inflated layout, replaced on every showRoom; the view fields below
     * point into it and are reassigned for each layout.
     */
    private View chatLayout;
    private ImageView nobleIcon, avatarView, mountIcon;
    private TextView contentText, nicknameText;
    //财富等级
    private LevelView levelView;

    private View infoLayout;

    public VipChatView(Context context) {
        this(context, null);
    }

    public VipChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * While a banner is animating this only queues the room; it is shown later from
     * onAnimationEnd.
     */
    public void enqueue(Room room) {
        roomQueue.offer(room);
        showNext();
    }

    private void showNext() {
        if (animating) return;
        // Not null here, because each caller has just offered an item or checked that the queue is
        // non-empty.
        Room room = roomQueue.poll();
        showRoom(room);
        // A mount with a full SVGA URL selects the with-mount animation resource; anything else,
        // including a mount without that URL, uses the plain one.
        int animRes = R.anim.vip_message_anim;
        if (room.getMount_info() != null && room.getMount_info().getFull_svga_url() != null) {
            animRes = R.anim.vip_message_anim_with_mount;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setAnimationListener(this);
        infoLayout.startAnimation(animation);
        animating = true;
        // The banner becomes visible only here; onAnimationEnd sets it back to INVISIBLE.
        setVisibility(View.VISIBLE);
    }

    /***
     *
     * 显示房间
     * @param room
     */

    private void showRoom(Room room) {

        // Detaches the previous banner so only one inflated layout is a child at a time.
        if (chatLayout != null) {
            removeView(chatLayout);
        }

        // Branches are tested in order, so an open_noble action wins over noble level and mount:
        // open_noble renders HTML content, a level above 2 gets the entrance-SVGA layout, a mount
        // gets the avatar layout, and anything else the no-mount layout.
        if (TextUtils.equals(room.getAction(), "open_noble")) {
            chatLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_noble_open, null);
            contentText = chatLayout.findViewById(R.id.tv_content);
            nobleIcon = chatLayout.findViewById(R.id.iv_noble);
            imageLoader.displayImage(room.getNoble_icon_url(), nobleIcon);
            contentText.setText(Html.fromHtml(room.getContent()));
        } else if (room.getNoble_level() > 2) {
            chatLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_new, null);
            //贵族进场动画
            comingBgSvga = chatLayout.findViewById(R.id.iv_coming_bg_svga);
            playComingAnim(comingBgSvga, room);
            bindContent(chatLayout, room);

        } else if (room.getMount_info() != null) {
            chatLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat, null);
            avatarView = chatLayout.findViewById(R.id.iv_avatar);
            imageLoader.displayImage(room.getAvatar_url(), avatarView);
            bindContent(chatLayout, room);
            // nobleIcon was just rebound by bindContent, which must run first so the current
            // layout's icon, not the previous one's, is toggled.
            if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
                nobleIcon.setVisibility(VISIBLE);
                imageLoader.displayImage(room.getNoble_icon_url(), nobleIcon);
            } else {
                nobleIcon.setVisibility(GONE);
            }
        } else {
            chatLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_no_mount, null);
            bindContent(chatLayout, room);
            if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
                nobleIcon.setVisibility(VISIBLE);
                imageLoader.displayImage(room.getNoble_icon_url(), nobleIcon);
            } else {
                nobleIcon.setVisibility(GONE);
            }
        }
        // showNext animates this row, so it is looked up by the same id in whichever layout was
        // inflated.
        infoLayout = chatLayout.findViewById(R.id.rl_info);
        // Same condition as in showNext: mountSvga is sized to the full screen, the mount image is
        // loaded and the mount SVGA is played.
        if (room.getMount_info() != null && room.getMount_info().getFull_svga_url() != null) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = DisplayHelper.getWidthPixels();
            layoutParams.height = DisplayHelper.getHeightPixels();
            mountSvga.setLayoutParams(layoutParams);
            imageLoader.displayImage(room.getMount_info().getImage_url(), mountIcon);
            playMountAnim(mountSvga, room);
        }

        // Added last, so the layout enters the hierarchy already populated.
        addView(chatLayout);
    }

    /**
     * Looks up the shared views by id in the given layout and stores them in the fields, then
     * fills nickname, content and fortune level.
     */
    public void bindContent(View chatLayout, Room room) {
        contentText = chatLayout.findViewById(R.id.tv_content);
        nobleIcon = chatLayout.findViewById(R.id.iv_noble);
        mountSvga = chatLayout.findViewById(R.id.iv_mount_svga);
        //财富等级
        levelView = chatLayout.findViewById(R.id.lv_level);

        nicknameText = chatLayout.findViewById(R.id.tv_nickname);
        mountIcon = chatLayout.findViewById(R.id.iv_mount);
        // Both text colours are set to the same white resource.
        nicknameText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentText.setText(room.getContent());
        nicknameText.setText(room.getNickname());
        levelView.setLevel(room.getFortune_level_info());

    }


    public void clear() {
        clearAnimation();
        // Emptying the queue means no further room is shown after clearing.
        roomQueue.clear();
        //坐骑SVGA
        if (mountSvga != null) {
            mountSvga.stopAnimation(true);
            mountSvga.setAnimation(null);
            mountSvga.setImageDrawable(null);
            // Tag 2 tells a pending load callback to stop the animation if loading completes after
            // this point; the tag returns to 0 after 100 ms.
            mountSvga.setTag(2);
            mountSvga.setVisibility(View.GONE);
            mountSvga.postDelayed(new Runnable() {
                @Override public void run() {
                    mountSvga.setTag(0);
                }
            }, 100);
        }

        //进入房间贵族进场SVGA
        if (comingBgSvga != null) {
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

        // Finally detaches the banner and hides the whole view.
        if (chatLayout != null) {
            removeView(chatLayout);
        }
        setVisibility(GONE);
    }


    /***
     * 进入特效（贵族）
     * @param comingBgSvga
     * @param room
     */

    public void playComingAnim(final SVGAImageView comingBgSvga, Room room) {

        // Ranks are tested from highest to lowest and the first match wins; a room with none of
        // them gets no entrance SVGA, and the view's tag and callback stay as they were.
        String svgaUrl = "";
        if (room.isKing()) {
            svgaUrl = "vip_coming_anmi_six.svga";
        } else if (room.isDuke()) {
            svgaUrl = "vip_coming_anmi_five.svga";
        } else if (room.isMarquis()) {
            svgaUrl = "vip_coming_anmi_four.svga";
        } else if (room.isCount()) {
            svgaUrl = "vip_coming_anmi_three.svga";
        }

        if (TextUtils.isEmpty(svgaUrl)) {
            return;
        }

        // onFinished returns the tag to 0 once the animation ends.
        comingBgSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                comingBgSvga.setTag(0);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });

        // Tag 1 marks playback in progress; any earlier image is cleared before the asset loads.
        comingBgSvga.setTag(1);
        comingBgSvga.setImageDrawable(null);
        comingBgSvga.playAsset(svgaUrl, new CustomerCallback() {
            @Override
            public void customerCallback(int r) {
                // A result of -1 resets the tag without showing the view; any other value makes it
                // visible.
                if (r == -1) {
                    comingBgSvga.setTag(0);
                } else {
                    comingBgSvga.setVisibility(VISIBLE);
                }
                // If clear ran while the asset was loading (tag 2), the playback is stopped at
                // once and the tag reset.
                if (comingBgSvga.getTag() != null && (Integer) comingBgSvga.getTag() == 2) {
                    comingBgSvga.stopAnimation(true);
                    comingBgSvga.setAnimation(null);
                    comingBgSvga.setTag(0);
                }
            }
        });

    }

    public void playMountAnim(final SVGAImageView mountSvga, Room room) {
        // The mount animation plays a single loop, after which onFinished resets the tag.
        mountSvga.setLoops(1);
        mountSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                mountSvga.setTag(0);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        mountSvga.setTag(1);
        mountSvga.setImageDrawable(null);
        // Loads from the mount's full SVGA URL, with the same tag handling as playComingAnim.
        mountSvga.playUrl(room.getMount_info().getFull_svga_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int r) {
                if (r == -1) {
                    mountSvga.setTag(0);
                } else {
                    mountSvga.setVisibility(VISIBLE);
                }
                if (mountSvga.getTag() != null && (Integer) mountSvga.getTag() == 2) {
                    mountSvga.stopAnimation(true);
                    mountSvga.setAnimation(null);
                    mountSvga.setTag(0);
                }
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the banner between items; with rooms still queued the next one is shown at once,
        // otherwise the finished layout is detached.
        animating = false;
        setVisibility(View.INVISIBLE);
        if (roomQueue.size() > 0) {
            showNext();
        } else {
            // The parent check skips removal when clear has already detached the layout.
            if (chatLayout != null && chatLayout.getParent() != null) {
                removeView(chatLayout);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
