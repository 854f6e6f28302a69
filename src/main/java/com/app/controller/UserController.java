package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;

import java.util.Map;

/**
 * Requests about the signed-in user.
 */
public interface UserController {

    /** The signed-in user as the server has it now, counts and menus included. */
    void requestUserInfo(RequestDataCallback<User> callback);

    /** The signed-in user as this app holds it. */
    User getCurrentUser();

    /** Turns do-not-disturb on or off; the reply is the user with the status the server keeps. */
    void updateDisturbStatus(boolean disturb, RequestDataCallback<User> callback);

    /** The users I follow, a page at a time (the request is the page before, see UserListP). */
    void getFollowing(UserListP page, RequestDataCallback<UserListP> callback);

    /** The users who follow me, a page at a time. */
    void getFansList(UserListP page, RequestDataCallback<UserListP> callback);

    /** My friends, closest first, a page at a time. */
    void getDearList(UserListP page, RequestDataCallback<UserListP> callback);

    void follow(int userId, RequestDataCallback<BaseProtocol> callback);

    void unfollow(int userId, RequestDataCallback<BaseProtocol> callback);

    /** A user's profile as I see it (from names the page that asks). */
    void getUserDetail(String userId, String from, RequestDataCallback<User> callback);

    /** The name I give a user; the server keeps it for me. */
    void updateRemark(String userId, String remark, RequestDataCallback<BaseProtocol> callback);

    void addBlack(int userId, RequestDataCallback<GeneralResultP> callback);

    void removeBlack(int userId, RequestDataCallback<GeneralResultP> callback);

    /** Likes a user's voice intro (type "audio"). */
    void like(String userId, String type, RequestDataCallback<Like> callback);

    /** Greets ("rings") a user; from names the page it is sent from. */
    void ring(String from, int userId, RequestDataCallback<Ring> callback);

    /** A user's dynamics, a page at a time (see DynamicListP). */
    void loadDynamicList(String type, DynamicListP page, RequestDataCallback<DynamicListP> callback);

    /** A feed of dynamics served at url, a page at a time (see DynamicListP). */
    void loadFeeds(String url, DynamicListP page, RequestDataCallback<DynamicListP> callback);

    /** Whether I may greet the user, with the greeting the server suggests. */
    void checkGreet(String userId, RequestDataCallback<GreetCheck> callback);

    /** The ability buttons of a user's profile (type "dialog"). */
    void getAbilities(int userId, String type, RequestDataCallback<AbilitiesP> callback);

    /** The choices of one of my options (type "video_price": the prices I may ask). */
    void requestUserOption(String type, RequestDataCallback<UserOptionP> callback);

    /** Changes fields of my profile (name to value); the reply is me as saved. */
    void updateUserInfo(Map<String, String> fields, RequestDataCallback<User> callback);

    /** My guards ("guard_me") or those I guard ("my_guard"), a page at a time. */
    void getGuardList(String type, GuardListP page, RequestDataCallback<GuardListP> callback);

    /** Guards userId anonymously (1) or openly (0). */
    void setGuardAnonymous(int userId, int anonymous, RequestDataCallback<BaseProtocol> callback);

    /** Ends a guard in two steps: action 0 asks, 1 confirms. */
    void removeGuard(int userId, String type, int action, RequestDataCallback<GuardRemove> callback);

    /** The week of daily sign-in rewards and where the user is in it. */
    void requestSignInList(RequestDataCallback<SignInListP> callback);

    /** Signs in for today; the server takes one a day. */
    void signIn(RequestDataCallback<SignIn> callback);
}
