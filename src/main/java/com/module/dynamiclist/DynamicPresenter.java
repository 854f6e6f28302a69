/*
 * Holds the feed rows of one tab and the love stories above them, and runs the requests that
 * change them. refreshData and showCacheData clear the feeds on the request object so the next
 * reply counts as a first page, which replaces the rows; loadMoreData sends the last reply back as
 * the request, so paging goes on from it, and sends nothing once that reply is the last page.
 * Every feed reply goes through one callback that appends rows and tells the view which redraw to
 * do. Row actions change the shared Dynamic and User objects in place and report back through the
 * view.
 */
package com.module.dynamiclist;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.UserController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.picture.PictureListener;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the dynamics feed of a tab and acts on its rows: like, greet the author, follow or block
 * them, preview pictures; keeps the love stories shown above the feed.
 */
public class DynamicPresenter extends BasePresenter {
    private final LoveStoryCallback view;
    private final UserController controller;
    /**
     * The rows in feed order; getDynamics hands out this very list, which the adapter reads.
     */
    private final List<Dynamic> dynamics = new ArrayList<>();
    /**
     * The latest reply, sent back as the request for the next page; null feeds on it mark that the
     * next reply is a first page.
     */
    private DynamicListP dynamicListP = new DynamicListP();
    private LoveStoryListP loveStoryListP = new LoveStoryListP();
    /** The tab's own feed, when it names one; it wins over the page's default. */
    private String tabUrl;
    /** Where the cached first page came from, so that later pages follow it. */
    private String cacheUrl;

    public DynamicPresenter(LoveStoryCallback view) {
        this.view = view;
        controller = AppControllers.getUserController();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    /**
     * Example: with tabUrl empty and cacheUrl set, a call with any url goes to cacheUrl; with both
     * empty it goes to url.
     */
    private String feedUrl(String url) {
        if (!TextUtils.isEmpty(tabUrl)) {
            return tabUrl;
        }
        return TextUtils.isEmpty(cacheUrl) ? url : cacheUrl;
    }

    /** Shows a first page kept from before, as if it had just arrived. */
    public void showCacheData(DynamicListP cached) {
        // Clearing the feeds first makes the callback treat the cached page as a first page: rows
        // cleared, tab menus passed on, redraw code -2.
        dynamicListP.setFeeds(null);
        feedCallback.dataCallback(cached);
    }

    public void refreshData(String url) {
        // no feeds on the request asks for the first page; the reply replaces the rows
        dynamicListP.setFeeds(null);
        controller.loadFeeds(feedUrl(url), dynamicListP, feedCallback);
    }

    public void loadMoreData(String url) {
        // On the last page no request is made; the view is only told that loading is done.
        if (dynamicListP.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        controller.loadFeeds(feedUrl(url), dynamicListP, feedCallback);
    }

    private final RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>(this) {
        @Override
        public void dataCallback(DynamicListP page) {
            if (!checkCallbackData(page, true)) {
                view.requestDataFinish();
                return;
            }
            if (!page.isSuccess()) {
                view.requestDataFinish();
                view.showToast(page.getError_reason());
                return;
            }
            // Read before dynamicListP is replaced, as the old request's feeds decide whether this
            // is a first page.
            boolean first = dynamicListP.getFeeds() == null;
            if (first) {
                dynamics.clear();
                view.onTabMenusLoaded(page.getTabs());
            }
            dynamicListP = page;
            // A page without feeds adds no rows and leaves the feeds null, so the next reply also
            // counts as a first page.
            if (page.getFeeds() != null) {
                dynamics.addAll(page.getFeeds());
            }
            // Example: a first page with no rows gives (true, -2); a later page with rows gives
            // (false, -1).
            view.onDynamicDataChanged(dynamics.isEmpty(), first ? -2 : -1);
        }
    };

    /** The page shows: the love stories above the feed are loaded afresh. */
    public void onPageShow() {
        AppControllers.getPaymentController().requestLoveStories("feed", new RequestDataCallback<LoveStoryListP>(this) {
            @Override
            public void dataCallback(LoveStoryListP stories) {
                // A failed or unchecked reply keeps the stories already shown.
                if (checkCallbackData(stories, false) && stories.isSuccess()) {
                    loveStoryListP = stories;
                    view.refreshLoveStory();
                }
            }
        });
    }

    /** Takes in what other pages changed of these dynamics (likes on the detail page). */
    public void updateLocalData() {
        // Rows are swapped by index for the core controller's copy with the same id; the view is
        // not told to redraw here.
        for (int i = 0; i < dynamics.size(); i++) {
            Dynamic changed = AppControllers.getCoreController().getDynamic(dynamics.get(i).getId());
            if (changed != null) {
                dynamics.set(i, changed);
            }
        }
    }

    public void like(final int position) {
        final Dynamic dynamic = getDynamic(position);
        // A dynamic already liked sends no request, so a like is never taken back here.
        if (dynamic == null || dynamic.isIs_like()) {
            return;
        }
        controller.like(dynamic.getId(), "dynamic", new RequestDataCallback<Like>(this) {
            @Override
            public void dataCallback(Like like) {
                if (!checkCallbackData(like, true)) {
                    return;
                }
                if (like.isSuccess()) {
                    // The row object itself changes, so the adapter shows it on its next draw; the
                    // core controller gets it under its id, the key updateLocalData looks up.
                    dynamic.setIs_like(true);
                    dynamic.setLike_num(like.getLike_num());
                    AppControllers.getCoreController().onDynamic(dynamic.getId(), dynamic);
                    view.playLikeAnimation(true, position);
                } else {
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    /** Greets the dynamic's author. */
    public void accost(final int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        // The position is kept for the animation when the reply succeeds.
        controller.ring("dynamic", dynamic.getUser().getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    view.playAccostAnimation(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    public void changeFollow(final User user) {
        // following is the state to reach: true when the user is not followed yet.
        final boolean following = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol reply) {
                if (!checkCallbackData(reply, true)) {
                    return;
                }
                // The reply's message is shown whether it succeeded or not.
                view.showToast(reply.getError_reason());
                if (reply.isSuccess()) {
                    // every row of this author shows the new state
                    for (Dynamic dynamic : dynamics) {
                        if (dynamic.getUser().getId() == user.getId()) {
                            dynamic.getUser().setFollowing(following);
                        }
                    }
                    // -1 redraws all rows, as several may belong to this author.
                    view.onDynamicDataChanged(dynamics.isEmpty(), -1);
                }
            }
        };
        if (user.isFollowing()) {
            controller.unfollow(user.getId(), callback);
        } else {
            controller.follow(user.getId(), callback);
        }
    }

    public void changeBlack(final User user) {
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP reply) {
                if (!checkCallbackData(reply, true)) {
                    return;
                }
                view.showToast(reply.getError_reason());
                if (reply.isSuccess()) {
                    // The flag flips only on success; the rows are not redrawn.
                    user.setBlacking(!user.isBlacking());
                }
            }
        };
        if (user.isBlacking()) {
            controller.removeBlack(user.getId(), callback);
        } else {
            controller.addBlack(user.getId(), callback);
        }
    }

    /** Opens the pictures of the dynamic at position; the preview hands back the like state. */
    public void previewPictures(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        // The preview receives the dynamic object itself and its position.
        getRouter().openPicturePreview(new PictureListener() {
            @Override
            public Dynamic getDynamic() {
                return dynamic;
            }

            @Override
            public int getPosition() {
                return position;
            }
        });
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        // Example: with three rows, positions 0 to 2 give a row and -1 or 3 give null.
        return position >= 0 && position < dynamics.size() ? dynamics.get(position) : null;
    }

    public DynamicListP getDynamicListP() {
        return dynamicListP;
    }

    public LoveStoryListP getLoveStoryListP() {
        return loveStoryListP;
    }

    public int getLoveStorySize() {
        // Zero while the story list is null.
        return loveStoryListP.getStories() == null ? 0 : loveStoryListP.getStories().size();
    }
}
