/*
 * Declares the app-wide controller that ControllerBase.getAppController obtains from CoreRouter.
 * It groups setup and lifecycle calls, navigation that opens activities with a Form, a name or a
 * request code, server requests answered through RequestDataCallback, a String-keyed value store,
 * and access to the current activity, context and AppConfig. BaseApplication reaches the settings
 * controller and status reporting through it.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface AppController {

    void init();

    /**
     * AppControllers.getCoreController casts this result to BaseFunctionRouter, and
     * BaseApplication calls showNotification on it. An implementation must therefore return a
     * BaseFunctionRouter, or that getter throws ClassCastException.
     */
    SettingsController getSettingsController();

    void refresh();

    void clearCache();

    /**
     * BaseApplication.reportAppStatus passes every status through this call before its own extra
     * handling of status "1".
     */
    void reportAppStatus(String type, RequestDataCallback<GeneralResultP> callback);

    void setFlag(boolean selected);

    void setFlags(boolean selected, boolean diffColor);

    void attachActivity(Activity activity);

    void openActivityWithForm(Activity activity, Class<? extends Activity> cls, Form form, boolean flag, int request);

    void openActivityForResult(Class<? extends Activity> cls, int requestCode);

    void openActivityWithName(Class<? extends Activity> clz, String param);

    void openActivityWithNameForResult(Class<? extends Activity> clz, String param, int requestCode);

    void openActivityWithFormForResult(Class<? extends Activity> clz, Form form, int requestCode);

    void openActivityWithFormFlags(Class<? extends Activity> clz, Form form, boolean selected, int flag);

    void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback);

    void requestLocation(RequestDataCallback<Location> callback);

    void requestLogout(RequestDataCallback<GeneralResultP> callback);

    /** Tells the server the user did something it keeps note of (type), about targetId. */
    void recordAction(String targetId, String type, String action, int value, RequestDataCallback<GeneralResultP> callback);

    AppConfig getConfig();

    <T> T parseExtra(Intent extra);

    String parseStringExtra(Intent extra);

    AppCompatActivity getActivity();

    Context getContext();


    void showMessage(Context context, int type, String msg);

    void setupApp(Context context, AppConfig config, RuntimeData data);

    void setListener(DownloadTask task);

    String getStringValue(String key);

    /**
     * putValue accepts any Object, and the getters below return a String or whatever type the
     * caller assigns to. A caller has to know what was stored under a key; with getTypedValue, a
     * wrong guess fails with ClassCastException at the caller's own line.
     */
    void putValue(String key, Object value);

    void removeValue(String key);

    <E> E getTypedValue(String key, boolean delete);

    String getFlaggedValue(String key, boolean delete);

    String getEncodedValue(String key);

    void requestWithFields(String field1, String field2, String field3, int type, RequestDataCallback<GeneralResultP> callback);

    void requestWithIntParam(String paramName, int paramValue, RequestDataCallback<GeneralResultP> callback);

    void putForm(Intent intent, Form form);
}
