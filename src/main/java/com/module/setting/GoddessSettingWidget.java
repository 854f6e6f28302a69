/*
 * Goddess settings screen: a do-not-disturb switch, a cover video row, a beauty settings row and a
 * video price row, driven by GoddessSettingPresenter through GoddessSettingView. Initial values
 * come from the presenter's current user in onAfterCreate and are refreshed from the server on
 * every onResume. Turning disturb on goes through a confirmation dialog; every programmatic change
 * to the switch uses setCheckedImmediatelyNoEvent so checkedListener does not fire again. Choosing
 * a price runs a chain of steps: options request, picker, confirmation dialog, save request, and
 * finally the price label is updated. It also listens on EventBus for an integer event that
 * re-syncs the switch from BaseRuntimeData.
 */
package com.module.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import cn.qqtheme.framework.picker.SinglePicker;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog2;
import com.app.listener.SingleClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.p2pvideo.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoddessSettingWidget extends BaseWidget implements GoddessSettingView {


    private GoddessSettingPresenter presenter;
    private SwitchButton disturbSwitch;

    /**
     * Only user taps reach this listener. Turning the switch on opens a confirmation dialog before
     * anything is sent; turning it off sends the change right away.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                showDisturbDialog();
            } else {
                presenter.setDisturb(isChecked);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user on every resume, so values changed on other screens reach the cover
        // status, price label and switch.
        presenter.loadUserInfo();
    }

    public GoddessSettingWidget(Context context) {
        super(context);
    }

    public GoddessSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoddessSettingWidget(Context context, AttributeSet attrs, int attri) {
        super(context, attrs, attri);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_goddess_setting);
        // Registered here and unregistered in onDestroy; that pair keeps onEventMainThread active
        // only while the widget exists.
        EventBus.getDefault().register(this);

        disturbSwitch = findViewById(R.id.sb_disturb_status);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        refreshCoverStatus();
        // Status 1 means on, as GoddessSettingView documents; any other value shows the switch
        // off.
        disturbSwitch.setCheckedImmediatelyNoEvent(presenter.getCurrentUser().getDisturb_status() == 1);
        setText(R.id.tv_video_price, presenter.getCurrentUser().getVideo_price_text());
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_beaty, clickListener);
        setViewOnClick(R.id.rl_cover_video, clickListener);
        setViewOnClick(R.id.rl_video_price, clickListener);

        disturbSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Tells the dismiss listener whether the dialog ended through confirm or cancel. When it did
     * not, the switch still has to be put back to off.
     */
    boolean disturbConfirmed = false;

    private void showDisturbDialog() {
        // Reset before each dialog so a value left over from an earlier dialog cannot stop the
        // switch from being put back.
        disturbConfirmed = false;
        ConfirmDialog2 dialog = new ConfirmDialog2(getContext(), getString(R.string.open_disturb_notice), "open_disturb", new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String key, String tag) {
                disturbConfirmed = true;
                presenter.setDisturb(true);
            }

            @Override
            public void onCancel(String key) {
                disturbConfirmed = true;
                // The user tapped the switch on but declined, so it goes back to off without
                // sending a request.
                disturbSwitch.setCheckedImmediatelyNoEvent(false);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Covers closing the dialog without pressing confirm or cancel. The switch was
                // flipped on by the tap, so it is set back to off.
                if (!disturbConfirmed) {
                    disturbSwitch.setCheckedImmediatelyNoEvent(false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the cover status text in a color chosen by status. Statuses -1 and 2 share one color.
     * Any other value keeps whatever color the view already had.
     */
    private void refreshCoverStatus() {
        int status = presenter.getCurrentUser().getCover_status();
        setText(R.id.tv_cover_video_state, presenter.getCurrentUser().getCover_status_text());
        if (status == -1) {
            setTextColor(R.id.tv_cover_video_state, 0xFFFF792E);
        } else if (status == 0) {
            setTextColor(R.id.tv_cover_video_state, 0xFFEC7800);
        } else if (status == 1) {
            setTextColor(R.id.tv_cover_video_state, 0xFF999999);
        } else if (status == 2) {
            setTextColor(R.id.tv_cover_video_state, 0xFFFF792E);
        }
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.rl_beaty) {
                presenter.openBeauty();
            } else if (v.getId() == R.id.rl_cover_video) {
                // Status 0 blocks opening the cover video page and shows a toast instead; every
                // other status opens it.
                if (presenter.getCurrentUser().getCover_status() != 0) {
                    presenter.getRouter().openCoverVideo();
                } else {
                    showToast("封面视频审核中");
                }
            } else if (v.getId() == R.id.rl_video_price) {
                // Only starts the request; the picker opens later, in showPriceOptions, once the
                // options arrive.
                presenter.loadPriceOptions();
            }
        }
    };


    @Subscribe
    public void onEventMainThread(Integer what) {
        // Only event value 26 is handled; the switch is re-read from the runtime user, which
        // setDisturb in the presenter keeps current. The null check covers events that arrive
        // before onCreateContent has found the switch.
        if (what == 26) {
            if (disturbSwitch != null) {
                disturbSwitch.setCheckedImmediatelyNoEvent(BaseRuntimeData.getInstance().getUser().getDisturb_status() == 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Creates the presenter lazily on first call and returns the same instance afterwards.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new GoddessSettingPresenter(this);
        return presenter;
    }

    @Override
    public void onDisturbChanged(int status) {
        MLog.i("devtag", "changeDisturbSuccess: " + status);
        if (status == 0) {
            disturbSwitch.setCheckedImmediatelyNoEvent(false);
        } else if (status == 1) {
            disturbSwitch.setCheckedImmediatelyNoEvent(true);
        } else if (status == 2) { // request failed
            // Code 2 (failure) flips the switch back to its state before the user's tap. For
            // example, if turning on failed, the switch was checked and becomes unchecked again.
            disturbSwitch.setCheckedImmediatelyNoEvent(!disturbSwitch.isChecked());
        }

    }

    @Override
    public void onUserLoaded(User user) {
        // The cover status is re-read from the presenter's current user, not from the loaded user
        // argument.
        refreshCoverStatus();
        setText(R.id.tv_video_price, user.getVideo_price_text());
        disturbSwitch.setCheckedImmediatelyNoEvent(user.getDisturb_status() == 1);
    }

    @Override
    public void showPriceOptions(final List<UserOptionP.Price> prices) {
        if (prices == null) {
            return;
        }
        List<String> priceStrings = new ArrayList<>();
        String currentPriceText = presenter.getCurrentUser().getVideo_price_text();
        // Defaults to the first option when none of the labels occurs in the current price text.
        int selectedIdx = 0;
        for (int i = 0; i < prices.size(); i++) {
            UserOptionP.Price price = prices.get(i);
            String priceText = price.getPrice_text();
            priceStrings.add(priceText);
            // Matching uses contains, and a later match overwrites an earlier one. For example,
            // with labels "3" and "30" and current text "30 per minute", both match and index 1 is
            // chosen.
            if (currentPriceText.contains(priceText)) {
                selectedIdx = i;
            }
        }
        SinglePicker picker = new SinglePicker(mActivity, priceStrings);
        picker.setSelectedIndex(selectedIdx);
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0xFF999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xFF0071FB);
        picker.setTextColor(0xFF333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xFF999999);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                onPriceOptionPicked(index, (String) item);
            }

            public void onPriceOptionPicked(int index, String item) {
                // Labels were added in the same order as prices, so the picker index maps straight
                // back to the Price object.
                UserOptionP.Price price = prices.get(index);
                showPriceConfirm(price);
            }
        });
        picker.show();
    }

    private void showPriceConfirm(final UserOptionP.Price price) {
        String title = "";
        String subTitle = "";
        // A price of 0 gets a free-price title with a subtitle; any other price gets a title
        // containing the amount and an empty subtitle.
        if (price.getPrice() == 0) {
            title = "视频价格确定设置免费？";
            subTitle = "设置免费后对方主动视频没收益";
        } else {
            title = "视频价格确定设置" + price.getPrice() + "钻石/分钟吗？";
        }
        ConfirmDialog2 dialog = new ConfirmDialog2(mActivity, title, subTitle, "",
                new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm(String key, String tag) {
                        // Only confirming saves; cancelling leaves the price unchanged and sends
                        // nothing.
                        presenter.saveVideoPrice(price);
                    }

                    @Override
                    public void onCancel(String key) {

                    }
                });
        dialog.setCancelText("再想想");
        dialog.show();
    }

    @Override
    public void onPriceUpdated(User user) {
        // Shows the price text from the save response's user.
        setText(R.id.tv_video_price, user.getVideo_price_text());
    }
}
