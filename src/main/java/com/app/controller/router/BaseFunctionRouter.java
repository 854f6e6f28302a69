/*
 * Starts the app's pages and runs the links and named actions that menus, tips and messages carry,
 * on top of SettingsRouter's requests. Every startActivity variant funnels into launch, which
 * decides how a parameter travels and whether the page starts for a result or from a bare context.
 * handleUrl splits a link by scheme: app links go to handleAction, api links become a POST built
 * from the link's host, path and query, and anything else opens the web page. handleAction keeps
 * the caller's callback in a shared field and dispatches to the abstract open and show methods
 * that a concrete navigator supplies.
 */
package com.app.controller.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.callback.DataCallback;
import com.app.controller.AppController;
import com.app.controller.ControllerBase;
import com.app.iview.Navigator;
import com.app.listener.PageListener;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.picture.PictureListener;
import com.app.xagoravideo.AgoraVideoManager;
import com.faceunity.FaceUnityNavigator;

import java.util.Map;

/**
 * The base of the app's navigator. It is the settings controller that CoreRouter hands out, so the
 * settings and user requests are SettingsRouter's; on top it starts pages (a String parameter goes
 * in the intent, any other object through the app's value store) and handles the app's links:
 * app://action?type=... runs an action, api://path sends a request, url:// and web links open the
 * web page. The pages and popups themselves are the navigator's.
 */
public abstract class BaseFunctionRouter extends SettingsRouter {
    /** The page that asked for the last action, told about what the popups it opened did. */
    protected DataCallback callback;
    /**
     * Set through setPageListener; when present it sees every non-empty link handleUrl gets and
     * can claim it, so nothing else runs for that link.
     */
    private PageListener pageListener;
    /**
     * Created once with the router and final, so getNavigator hands the same pipeline to every
     * caller.
     */
    private final Navigator navigator = new FaceUnityNavigator();

    /**
     * ControllerBase is asked on each call instead of the result being kept, so launch and the
     * toast in handleUrl use whichever AppController it holds at that moment.
     */
    public AppController getController() {
        return ControllerBase.getAppController();
    }

    /** The beauty pipeline between the camera and the video engine. */
    public Navigator getNavigator() {
        return navigator;
    }

    /** Beauty can be set up while a camera shows when the beauty pipeline is there. */
    public boolean isBeautyEnabled() {
        // The navigator field is final and set at construction, so this is true unless a subclass
        // overrides getNavigator to return null.
        return getNavigator() != null;
    }

    /** The anchor's room is gone: its gift overlays stop and the video engine is let go. */
    public void releaseRoom() {
        // The overlays are stopped first, then the shared video engine instance is released; both
        // steps run on every call, with no check that a room was open.
        dismissEffects();
        AgoraVideoManager.getInstance().release();
    }

    /**
     * Replaces any listener set before; passing null turns interception off in handleUrl.
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Each overload below fills in launch's defaults: no parameter, no extra flags, requestCode -1
     * for no result, and the current page left open.
     */
    protected void startActivity(Class<? extends Activity> cls) {
        launch(cls, null, 0, -1, false);
    }

    protected void startActivity(Class<? extends Activity> cls, Object param) {
        launch(cls, param, 0, -1, false);
    }

    /** closeCurrent finishes the page the new one is opened from. */
    protected void startActivity(Class<? extends Activity> cls, boolean closeCurrent) {
        // closeCurrent only takes effect when a current activity exists; when the start goes
        // through the bare context it is ignored.
        launch(cls, null, 0, -1, closeCurrent);
    }

    /**
     * The flags are added to the intent as given, on top of FLAG_ACTIVITY_NEW_TASK when launch
     * finds no activity.
     */
    protected void startActivity(Class<? extends Activity> cls, int flags) {
        launch(cls, null, flags, -1, false);
    }

    /**
     * A requestCode of zero or more starts the page for a result; a negative one starts it
     * plainly.
     */
    protected void startActivity(Class<? extends Activity> cls, Object param, int requestCode) {
        launch(cls, param, 0, requestCode, false);
    }

    protected void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        launch(cls, null, 0, requestCode, false);
    }

    /** The web page has one layout, full screen or not. */
    protected void openActivity(Class<? extends Activity> cls, String param, boolean isFull) {
        // isFull is not passed on, so both values open cls the same way, with param in the "param"
        // extra.
        startActivity(cls, param);
    }

    /**
     * param may be null, a String or any other object, and the current activity may be absent;
     * each combination is handled here so the overloads above stay one-liners.
     */
    private void launch(Class<? extends Activity> cls, Object param, int flags, int requestCode, boolean closeCurrent) {
        Activity activity = getController().getActivity();
        Intent intent = new Intent(getController().getContext(), cls);
        // A String goes straight into the "param" extra; any other object is kept in the
        // controller's value store and only its key travels as the "form" extra, so the object
        // need not be serializable.
        if (param instanceof String) {
            intent.putExtra("param", (String) param);
        } else if (param != null) {
            // The key is "form_" followed by System.nanoTime, so two objects passed one after
            // another get different keys; the receiving page finds the object under the key it
            // reads from the "form" extra.
            String key = "form_" + System.nanoTime();
            getController().putValue(key, param);
            intent.putExtra("form", key);
        }
        intent.addFlags(flags);
        // With no current activity the start goes through the context, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK; requestCode and closeCurrent are dropped on this path.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getController().getContext().startActivity(intent);
            return;
        }
        // The -1 from the plain overloads falls to startActivity; zero or more asks for a result
        // delivered to this activity.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // finish runs after the start, so the new page is already launched when the current one
        // closes.
        if (closeCurrent) {
            activity.finish();
        }
    }

    /** Opens a web page; an app link goes to handleUrl instead. */
    public void openWebUrl(String url) {
        if (url != null && (url.startsWith("app://") || url.startsWith("api://"))) {
            handleUrl(url);
        } else {
            openWebActivity(url, false);
        }
    }

    /** Runs a link that a menu, tip or message carries. */
    public void handleUrl(String url) {
        // Null and empty links do nothing, and the listener is not asked about them.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A listener that returns true takes the link over entirely.
        if (pageListener != null && pageListener.shouldIntercept(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("app".equals(uri.getScheme())) {
            handleAction(uri.getHost(), uri.getQueryParameter("type"), null);
        } else if ("api".equals(uri.getScheme())) {
            // api://api/families/join_welcome?id=1 posts to /api/families/join_welcome with id=1
            HTTPCaller.Instance().post("/" + uri.getHost() + uri.getEncodedPath(), BaseProtocol.class,
                    new RequestDataCallback<BaseProtocol>() {
                        @Override
                        public void dataCallback(BaseProtocol reply) {
                            // Only an error reason set by the server is shown, as a short toast; a
                            // null reply, or one without a reason, stays silent.
                            if (reply != null && !TextUtils.isEmpty(reply.getError_reason())) {
                                Toast.makeText(getController().getContext(), reply.getError_reason(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, queryPairs(uri));
        } else {
            openWebActivity(url, false);
        }
    }

    /**
     * Flattens the query into alternating names and values, the shape HTTPCaller.post takes as its
     * trailing arguments: ?id=1&x=2 gives [id, 1, x, 2], and a link with no query gives an empty
     * array.
     */
    private static Object[] queryPairs(Uri uri) {
        Object[] pairs = new Object[uri.getQueryParameterNames().size() * 2];
        int i = 0;
        // getQueryParameterNames yields each name once and getQueryParameter returns the first
        // value, so ?id=1&id=2 sends only id=1; the array was sized from the same set, so it fills
        // exactly.
        for (String name : uri.getQueryParameterNames()) {
            pairs[i++] = name;
            pairs[i++] = uri.getQueryParameter(name);
        }
        return pairs;
    }

    /**
     * Runs an app action by its name; type is its one parameter. Returns false for an action it
     * does not know.
     */
    public boolean handleAction(String action, String type, DataCallback callback) {
        // The field is overwritten before anything is checked, so even a null or unknown action
        // replaces the callback kept from the last call.
        this.callback = callback;
        if (action == null) {
            return false;
        }
        // The string switch compares with equals, so names are case-sensitive; each known name
        // returns true once its open or show method has been called.
        switch (action) {
            case "main":
                openMain(type);
                return true;
            case "teenagers_status":
                openTeenagersStatus();
                return true;
            case "share":
                showShareDialog(type);
                return true;
            case "user_detail":
                // Here and for chat, user_guard and family_chat the type must be a decimal
                // integer; a null or non-numeric type makes Integer.parseInt throw
                // NumberFormatException out of this method and out of handleUrl.
                openUserDetailById(Integer.parseInt(type));
                return true;
            case "chat":
                openChatById(Integer.parseInt(type));
                return true;
            case "relationship":
                openRelationship(type);
                return true;
            case "goddess_setting":
                openGoddessSetting();
                return true;
            case "guard":
                openGuard();
                return true;
            case "user_guard":
                openUserGuard(Integer.parseInt(type));
                return true;
            case "p2p_video":
                openP2pVideo();
                return true;
            case "family_list":
                openFamilyListPage(type);
                return true;
            case "family_apply":
                openFamilyApply(type);
                return true;
            case "family_chat":
                openFamilyChatById(Integer.parseInt(type));
                return true;
            case "group_chat_list":
                openGroupChatList();
                return true;
            case "say_hello":
                openSayHello();
                return true;
            case "living_certif":
                openLivingCertif();
                return true;
            case "my_setting":
                openMySetting();
                return true;
            default:
                return false;
        }
    }

    /** Signs out: the server forgets the session and the app drops it. */
    public void onLogout(String eventType, String eventDes) {
        // Only logout runs; eventType and eventDes are not read.
        logout();
    }

    /** What follows a sign-out: the login page, on a task of its own. */
    protected void afterLogout() {
        // openLogin is one of the abstract page openers below, so the login page itself is left to
        // the subclass.
        openLogin();
    }

    // The pages and popups of the navigator.
    public abstract void showRing(Ring ring, boolean isMine);
    public abstract void hideGift(Gift gift);
    public abstract void showGift(Gift gift);
    /** Stops the gift overlays that are playing or queued. */
    public abstract void dismissEffects();
    public abstract View getLoadingView();
    public abstract void initViews();
    public abstract void showRedPacket(RedPacket redpacket);
    /**
     * Called with isFull false by openWebUrl and handleUrl for every link they do not treat as app
     * or api.
     */
    public abstract void openWebActivity(String url, boolean isFull);
    public abstract boolean isLoggedIn();
    public abstract void showAgoraDialog(AgoraDialog param);
    public abstract void showUser(User user, String sourcePage);
    public abstract boolean isWebActivityShowing();
    public abstract void onLoginResult(String currentUrl);
    public abstract String getCurrentPage();
    public abstract void onPayResult();
    public abstract Map<String, Dynamic> getDynamicMap();
    public abstract Dynamic getDynamic(String id);
    public abstract void onDynamic(String id, Dynamic dynamic);
    public abstract void onShareUpdated(ShareB share);
    public abstract void showInterAction(InterAction action);
    public abstract void hideInterAction(InterAction action);
    public abstract void refreshInterAction(InterAction action);
    public abstract void onEventF();
    public abstract void onEventG();
    public abstract void showOperation(Operation operation);
    public abstract void updateStatus(String sid, String status);
    public abstract void onClientThemes(RequestDataCallback<ClientThemesP> object);
    public abstract void onUserList(String key, UserListP userListP);
    public abstract UserListP getUserList(String key);
    public abstract boolean hasUserList(String key);
    public abstract void clearUserList(String key);
    public abstract void onProtocolUrlList(RequestDataCallback<ProtocolUrlListP> callback);
    public abstract void onDataCallback(String url, DataCallback dataCallback);
    public abstract void showUserDetail(User user, String view_tag, String forumId);
    public abstract void onEventH();
    public abstract boolean isRedPacketPageShowing(RedPacket redPacket);
    public abstract void showNotify(Notify notifyP);
    public abstract void showTipPopup(TipPopup tipPopup);
    public abstract void showPendingCallDialog();
    public abstract void showDisturbDialog(InterAction interAction);
    public abstract void onTipPopup(TipPopup tipPopup);
    public abstract void callUser(User user, String from);
    public abstract void callUser(User user, String from, String userData);
    /**
     * The "main" action passes its type here unchanged; it is null when the link has no type
     * parameter.
     */
    public abstract void openMain(String orderId);
    public abstract void openRealNameAuth(String type);
    public abstract void showRecharge(Recharge recharge);
    public abstract void openP2pVideo();
    public abstract void openUserTransition();
    public abstract void openVideoGoddess();
    public abstract void openSayHello();
    public abstract void openGoddessSetting();
    public abstract void showInterActionDialog(InterAction interAction);
    public abstract void openAnchorEvaluate(String authorId);
    /**
     * Receives the parsed type of a "user_guard" action.
     */
    public abstract void openUserGuard(int userId);
    public abstract void openNobleSetting();
    public abstract void openCoverVideo();
    public abstract void openNotificationSetting();
    public abstract void showInterActionTip(InterAction interAction);
    /**
     * Receives the type of a "family_list" action as given, null when absent.
     */
    public abstract void openFamilyListPage(String familyId);
    public abstract void openFamilyMembers(Family family);
    public abstract void openCreateFamily();
    public abstract void openDynamicDetailById(String dynamicId);
    public abstract void openDynamicDetail(UserForm form);
    public abstract void openTeenagersStatus();
    public abstract void openTeenagersPassword(Form form);
    public abstract void openTeenagers();
    public abstract void showTeenagersStatusDialog(String msg);
    public abstract void openDynamicNotify();
    public abstract void openFullScreenPlay(VideoForm f);
    public abstract void openSelectFriendList(ShareParam shareParam);
    public abstract void openFamilyDetail(String familyId);
    public abstract void openFamilyApply(String familyId);
    public abstract void openFamilyUpdate(Family family, int from);
    public abstract void openFamilyChatById(int familyId);
    public abstract void openFamilyChat(Family family);
    public abstract void onReady();
    /**
     * Receives the type of a "relationship" action as the tab.
     */
    public abstract void openRelationship(String tab);
    /**
     * The only step of afterLogout.
     */
    public abstract void openLogin();
    public abstract void openPhoneLogin();
    public abstract void openPerfectInformation();
    public abstract void openWatcherTab();
    public abstract void openEditInfo();
    public abstract void openUserEditInfo(User user);
    public abstract void openTag();
    public abstract void openOccupation();
    public abstract void openNickName(UserOptionP option, String nickName);
    public abstract void openMonologue(String monologue);
    public abstract void openAudioTag();
    public abstract void openCreateDynamic();
    public abstract void openMineDynamic();
    public abstract void openUserDynamic(UserForm form);
    public abstract void openPicturePreview(PictureListener pictureProvider);
    public abstract void openLivingCertif();
    public abstract void openLivingCamera();
    /**
     * Receives the parsed type of a "chat" action.
     */
    public abstract void openChatById(int userId);
    public abstract void openChat(UserForm chatForm);
    public abstract void openUserDetailById(int userId);
    public abstract void openUserDetail(UserForm form);
    public abstract void openStartLive(Room room);
    public abstract void openSeeLive(LiveRoomP liveRoom);
    public abstract void openFinishLive(String roomResult, boolean value);
    public abstract void openMySetting();
    public abstract void openAboutMe();
    public abstract void openFeeSetting();
    public abstract void openPrivacySetting();
    public abstract void openBlackList();
    public abstract void openBindMobile();
    public abstract void openMyAlbum();
    public abstract void openCommonWords();
    public abstract void openBeautySetting();
    public abstract void openSpeedDating(String f);
    public abstract void openGroupChat(GroupChat groupChat);
    public abstract void openGroupChatList();
    public abstract void openGroupMembers(GroupChat groupChat);
    public abstract void openFeedBack();
    public abstract void reportUser(int userId);
    public abstract void openReport(UserForm userForm);
    public abstract void openGuard();
    /**
     * Receives the type of a "share" action as shareType.
     */
    public abstract void showShareDialog(String shareType);
    public abstract void showShareParamDialog(ShareParam shareParam);
    /**
     * Like every method in this block it is left to the concrete navigator; nothing in this class
     * calls it.
     */
    public abstract void showThrowBallDialog(ThrowBallDialogInfo info);
}
