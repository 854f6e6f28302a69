/*
 * Opens with the sign-in button disabled and the progress shown, then asks the presenter for the
 * list; showSignInList rebuilds one row per day and enables the button only if today is not yet
 * signed. A tap asks the presenter to sign in, and showSignIn marks that day's row and disables
 * the button again.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.R;
import com.bravatro.presenter.SignInPresenter;
import com.bravatro.view.SignInView;

/**
 * The daily sign-in popup: the week's rewards, the days signed so far, and the button that signs
 * in for today.
 */
public class SignInDialog extends BaseDialog implements SignInView {
    /**
     * No initializer: Java runs field initializers after the base constructor returns, so one
     * would replace any presenter createPresenter made during it.
     */
    private SignInPresenter presenter;
    private final LinearLayout dayList;
    private final TextView signInButton;

    public SignInDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_sign_in);
        setCanceledOnTouchOutside(true);
        dayList = findViewById(R.id.ll_sign_in_days);
        signInButton = findViewById(R.id.tv_sign_in);
        signInButton.setEnabled(false);
        signInButton.setOnClickListener(v -> presenter.signIn());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        showProgress();
        presenter.requestSignInList();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Built once; later calls return the same instance.
        if (presenter == null) {
            presenter = new SignInPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showSignInList(SignInListP p) {
        dayList.removeAllViews();
        for (SignIn day : p.getDays()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_sign_in_day, dayList, false);
            row.setText(getContext().getString(R.string.sign_in_day, day.getDay(), day.getReward()));
            row.setSelected(day.isSigned());
            dayList.addView(row);
        }
        signInButton.setEnabled(!p.isToday_signed());
    }

    @Override
    public void showSignIn(SignIn data) {
        showToast(data.getError_reason());
        // Days count from 1 while child indexes count from 0: day 3 marks the third row, index 2.
        dayList.getChildAt(data.getDay() - 1).setSelected(true);
        signInButton.setEnabled(false);
    }
}
