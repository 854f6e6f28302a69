/*
 * Acts as the app-wide controller singleton. It starts activities, keeps Form objects in a
 * concurrent in-memory map, and forwards app-level requests to HTTPCaller or SettingsRouter. Each
 * open method builds an Intent and ends in start. start uses the caller's activity if given, else
 * the current activity that attachActivity recorded in RuntimeData, else the app context with a
 * new-task flag. putForm puts a generated key in the intent, and the opened page reads the form
 * back with parseExtra from the same map. Entries stay in the map until removeValue or clearCache.
 */
package com.app.controller.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.AppController;
import com.app.controller.SettingsController;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;
import com.bravatro.assemble.router.AppNavigator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide controller: opens activities (passing forms through an in-memory value store),
 * keeps that store and the current activity, and sends the app-wide requests through HTTPCaller to
 * the server's /api/app/ paths.
 */
public class CoreRouter implements AppController {
    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from making two
     * routers.
     */
    private static CoreRouter instance;
    /**
     * Store shared by putValue, getTypedValue and putForm, so pages and worker threads can use it
     * at once. ConcurrentHashMap rejects null keys and values, so putValue or putForm with a null
     * value throws NullPointerException.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    /**
     * Created on the first getSettingsController call and reused after that.
     */
    private BaseFunctionRouter navigator;

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new CoreRouter();
        }
        return instance;
    }

    @Override
    public void init() {
        // Nothing to prepare: the routers are created on first use.
    }

    @Override
    public synchronized SettingsController getSettingsController() {
        // The app's one navigator; AppControllers.getCoreController hands it out as well.
        if (navigator == null) {
            navigator = new AppNavigator();
        }
        return navigator;
    }

    @Override
    public void refresh() {
        // No page keeps app-wide state that a refresh would reload.
    }

    @Override
    public void clearCache() {
        // Drops every stored value, including forms whose pages have not opened yet; such a page
        // then gets null from parseExtra.
        values.clear();
    }

    @Override
    public void reportAppStatus(String type, RequestDataCallback<GeneralResultP> callback) {
        // type is the only form field; the reply is parsed into GeneralResultP and handed to
        // callback.
        HTTPCaller.Instance().post("/api/app/report_app_status", GeneralResultP.class, callback, "type", type);
    }

    @Override
    public void setFlag(boolean selected) {
        // Nothing in the app reads these flags, so they are not kept.
    }

    @Override
    public void setFlags(boolean selected, boolean diffColor) {
        // diffColor is ignored, and setFlag keeps nothing.
        setFlag(selected);
    }

    @Override
    public void attachActivity(Activity activity) {
        // Only AppCompatActivity instances are recorded; any other Activity leaves the earlier
        // recorded activity in place.
        if (activity instanceof AppCompatActivity) {
            RuntimeData.getInstance().setCurrentActivity((AppCompatActivity) activity);
        }
    }

    @Override
    public void openActivityWithForm(Activity activity, Class<? extends Activity> cls, Form form, boolean flag, int request) {
        Intent intent = new Intent();
        putForm(intent, form);
        // A negative code tells start to call startActivity. With flag false the request is
        // dropped, e.g. flag=false, request=5 starts without a result.
        start(activity, cls, intent, flag ? request : -1);
    }

    @Override
    public void openActivityForResult(Class<? extends Activity> cls, int requestCode) {
        // With no source activity, start falls back to the current one or to the app context.
        start(null, cls, new Intent(), requestCode);
    }

    @Override
    public void openActivityWithName(Class<? extends Activity> clz, String param) {
        // -1 makes start use startActivity rather than startActivityForResult.
        openActivityWithNameForResult(clz, param, -1);
    }

    @Override
    public void openActivityWithNameForResult(Class<? extends Activity> clz, String param, int requestCode) {
        Intent intent = new Intent();
        // parseStringExtra reads it back under the same key.
        intent.putExtra("param", param);
        start(null, clz, intent, requestCode);
    }

    @Override
    public void openActivityWithFormForResult(Class<? extends Activity> clz, Form form, int requestCode) {
        // Passing true keeps requestCode, but a negative code still starts without a result.
        openActivityWithForm(null, clz, form, true, requestCode);
    }

    @Override
    public void openActivityWithFormFlags(Class<? extends Activity> clz, Form form, boolean selected, int flag) {
        Intent intent = new Intent();
        putForm(intent, form);
        // flag is an Intent flags mask, added before start adds any of its own.
        intent.addFlags(flag);
        start(null, clz, intent, -1);
        // selected closes the page the new one was opened from
        if (selected && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback) {
        // The same request as SettingsController's: one path on the server serves both.
        SettingsRouter.getInstance().requestUrlList(callback);
    }

    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {
        // Delegated like requestUrlList; callback gets whatever SettingsRouter delivers.
        SettingsRouter.getInstance().requestLocation(callback);
    }

    @Override
    public void requestLogout(RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/app/request_logout", GeneralResultP.class, callback);
    }

    @Override
    public void recordAction(String targetId, String type, String action, int value, RequestDataCallback<GeneralResultP> callback) {
        // Fields go as name-value pairs, with value sent as an int.
        HTTPCaller.Instance().post("/api/app/record_action", GeneralResultP.class, callback, "target_id", targetId, "type", type, "action", action, "value", value);
    }

    @Override
    public AppConfig getConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public <T> T parseExtra(Intent extra) {
        // The form extra holds the map key written by putForm. Reading does not remove the form,
        // so it can be read again. A missing extra gives a null key and a null result.
        return getTypedValue(extra.getStringExtra("form"), false);
    }

    @Override
    public String parseStringExtra(Intent extra) {
        // Null when the intent carries no param extra.
        return extra.getStringExtra("param");
    }

    @Override
    public AppCompatActivity getActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public void showMessage(Context context, int type, String msg) {
        // Only type 1 gives a long toast; any other value, e.g. 0 or 2, gives a short one.
        Toast.makeText(context, msg, type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setupApp(Context context, AppConfig config, RuntimeData data) {
        data.setContext(context);
        data.setAppConfig(config);
    }

    @Override
    public void setListener(DownloadTask task) {
        // No download reports progress yet, so there is no one to pass the task to.
    }

    @Override
    public String getStringValue(String key) {
        // Reads without removing; a stored non-string comes back through its toString.
        return getFlaggedValue(key, false);
    }

    @Override
    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public void removeValue(String key) {
        values.remove(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E> E getTypedValue(String key, boolean delete) {
        // A null key returns null at once, since ConcurrentHashMap throws on a null lookup.
        if (key == null) {
            return null;
        }
        // The cast is unchecked, so a wrong E only fails with ClassCastException where the caller
        // uses the result.
        return (E) (delete ? values.remove(key) : values.get(key));
    }

    @Override
    public String getFlaggedValue(String key, boolean delete) {
        Object value = getTypedValue(key, delete);
        // Null stays null rather than becoming the text "null".
        return value == null ? null : value.toString();
    }

    @Override
    public String getEncodedValue(String key) {
        String value = getStringValue(key);
        // Percent-encodes the value, e.g. "a b" becomes "a%20b"; null stays null.
        return value == null ? null : Uri.encode(value);
    }

    @Override
    public void requestWithFields(String field1, String field2, String field3, int type, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/app/request_with_fields", GeneralResultP.class, callback, "field1", field1, "field2", field2, "field3", field3, "type", type);
    }

    @Override
    public void requestWithIntParam(String paramName, int paramValue, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/app/request_with_int_param", GeneralResultP.class, callback, "paramName", paramName, "paramValue", paramValue);
    }

    /** Starts cls from the given activity, else the current one, else the app context. */
    private void start(Activity from, Class<? extends Activity> cls, Intent intent, int requestCode) {
        // An explicit source activity wins over the recorded one.
        Activity activity = from != null ? from : getActivity();
        if (activity == null) {
            intent.setClass(getContext(), cls);
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. The request code
            // is dropped on this path because a context cannot receive results.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return;
        }
        intent.setClass(activity, cls);
        // Zero is a valid request code; only negative values mean no result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void putForm(Intent intent, Form form) {
        // Forms may hold listeners, so they stay in memory and the intent carries their key.
        String key = "form_" + System.nanoTime();
        // Stored before the key goes into the intent, so the form is in the map before any page
        // can read the extra.
        putValue(key, form);
        intent.putExtra("form", key);
    }
}
