/*
 * Declares the settings side of the app controller, reached through
 * AppController.getSettingsController. It covers lifecycle calls, login and account binding, a
 * String-keyed settings store, update and theme checks, sharing, notifications and follows.
 * BaseApplication calls showNotification on it when a logged-in user leaves the app.
 */
package com.app.controller;

import com.app.model.protocol.BaseProtocol;

import android.app.Notification;

import com.app.callback.DataCallback;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

public interface SettingsController {
    void init();

    /**
     * Returns a PaymentGateway, a different type from the PaymentController that
     * AppControllers.getPaymentController gives.
     */
    PaymentGateway getPaymentController();

    void selectSetting(String setting);

    void resume();

    void pause();

    void stop();

    boolean isLogin();

    void requestSettings(RequestDataCallback<GeneralResultP> callback);

    void requestSettingsUpdate(String param1, String param2, String gender, String age, RequestDataCallback<GeneralResultP> callback);

    void setPushEnabled(boolean check, RequestDataCallback<Boolean> callback);

    /**
     * Same signature as AppController.requestUrlList; requestLocation below mirrors
     * AppController's as well.
     */
    void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback);

    void requestLocation(RequestDataCallback<Location> callback);

    void bindAccount(String account, DataCallback callback);

    void thirdPartyLogin(ThirdLogin thirdLogin, String type, DataCallback callback);

    void removeAccount(String account);

    void saveSetting(String key, String value);

    void loginWithToken(String token, DataCallback callback);

    void logout();

    void startService();

    void requestPayments(String param1, RequestDataCallback<PaymentsP> callback);

    void checkUpdate(boolean param1, RequestDataCallback<UpdateP> callback);

    void setSettingFlag(String key, boolean value);

    void removeSetting(String key);

    void saveSettingFlag(String key, String token, String transactionId, boolean success);

    boolean hasSetting(String key);

    boolean isSettingSet(String key);

    void setSettingValue(int key, String value);

    void reset();

    void requestThemes(RequestDataCallback<ClientThemesP> callback);

    boolean isEnabled();

    /**
     * deleteSetting, clearSetting and removeSetting each take one String key and return nothing,
     * so the compiler cannot catch one used in place of another.
     */
    void deleteSetting(String key);

    void clearSetting(String key);

    void share(ShareB model);

    /**
     * BaseApplication passes null here, so implementations have to accept a null Notification.
     */
    void showNotification(Notification notification);

    /** Follows a user from a live room; the server tells the room. */
    void followUser(String roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void unfollowUser(String roomId, int userId, RequestDataCallback<BaseProtocol> callback);
}
