/*
 * A bottom dialog that starts an invite-share request for the given source as it is built, before
 * it is shown. It shows a progress indicator, and when InviteSharePresenter answers through
 * onInviteShareLoaded it puts the reply's posters in a horizontal list. The presenter is not kept:
 * the dialog only hears back through the InviteShareView callback.
 */
package com.module.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.InviteShareP;

/**
 * Bottom sheet with the user's invite posters side by side, each with its invite code.
 */
public class PosterShareDialog extends BaseDialog implements InviteShareView {
    private final Activity activity;
    private final RecyclerView posterList;

    public PosterShareDialog(Activity activity, String source) {
        super(activity, R.style.bottom_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_share_poster);
        // Pinned to the bottom and made as wide as the screen, with only the height its content
        // needs.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        posterList = findViewById(R.id.recyclerview);
        // Horizontal, so the posters sit side by side.
        posterList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        showProgress();
        new InviteSharePresenter(this).requestInviteShare(source);
    }

    @Override
    public void onInviteShareLoaded(InviteShareP response) {
        // The list has no adapter until the reply comes, so it stays blank while loading.
        posterList.setAdapter(new PostersShareAdapter(activity, response.getPosters()));
    }
}
