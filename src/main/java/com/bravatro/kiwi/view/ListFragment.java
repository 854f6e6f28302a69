package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.player.VideoController;
import com.app.player.ikj.IjkVideoView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * A page with a list whose rows can play a video: one video view moves to the row that plays.
 * Subclasses set up the list in initRecycler, after their layout is in place.
 */
public abstract class ListFragment extends BaseFragment {
    protected SwipeRecyclerView recyclerView;
    protected LinearLayoutManager listLayoutManager;
    /** The list position of the row whose video plays; -1 when none plays. */
    protected int playingPosition = -1;
    protected IjkVideoView videoView;
    protected VideoController videoController;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) context);
        }
    }

    /** A page that wants the results of the pages it opens asks its activity for them here. */
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        videoView = new IjkVideoView(getContext());
        videoController = new VideoController();
        videoView.setVideoController(videoController);
        initRecycler();
    }

    public abstract void initRecycler();

    protected void releaseVideoView() {
        videoView.release();
        removeFromParent(videoView);
        playingPosition = -1;
    }

    protected void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
