/*
 * Shows whether the current user has a minor-protection password stored in SPManager under a
 * per-user key, and offers open/close and change-password actions. onCreateContent inflates the
 * layout and finds the views, and onAfterCreate fills them from the stored value. addViewAction
 * wires both links to one listener, which opens the password page through the presenter's router
 * in a mode chosen from the same stored value. The presenter is created lazily by getPresenter and
 * supplies the current user and the router.
 */
package com.module.teenagers.status;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.iview.IView;
import com.app.listener.SingleClickListener;
import com.app.util.SPManager;
import com.module.teenagers.TeenagersPasswordPage;
import com.module.teenages.R;

/**
 *  未成年人防护
 */
public class TeenagersStatusBaseWidget extends BaseWidget implements TeenagersStatusWidgetView {
    protected TeenagersStatusPresenter presenter;
    /**
     * Set from setWidgetView; the cast there throws ClassCastException if the supplied view does
     * not implement TeenagersStatusView.
     */
    private TeenagersStatusView widgetView=null;

    //状态图标
    private ImageView statusImage;
    //状态文字
    private TextView statusText;
    //开启，关闭，修改密码
    private TextView switchText;
    private TextView editPwdText;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.teenagers_status_widget);
        statusImage=(ImageView)findViewById(R.id.iv_teenagers_status);
        statusText=(TextView)findViewById(R.id.tv_teenagers_status);
        switchText=(TextView)findViewById(R.id.tv_teenagers_status_switch);
        editPwdText=(TextView)findViewById(R.id.tv_edit_pwd);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Key is the current user's id followed by a fixed suffix, so each account keeps its own
        // stored password; presenter is read directly, so it must already exist when this runs.
        String key=presenter.getCurrentUser().getId()+"teenages_pwd_key";
        // A null or empty stored value means no password: protection is shown as off with an open
        // action. Any non-empty value means on.
        if(TextUtils.isEmpty(SPManager.getInstance().getString(key))){
            statusImage.setImageResource(R.mipmap.icon_teenagers_status_no);
            statusText.setText(R.string.teenagers_status_no);
            switchText.setText(R.string.teenagers_status_open);
            // INVISIBLE rather than GONE keeps the edit link's space, so the layout keeps its
            // shape in both states.
            editPwdText.setVisibility(View.INVISIBLE);
            switchText.setSelected(false);
        }else{
            statusImage.setImageResource(R.mipmap.icon_teenagers_status_yes);
            statusText.setText(R.string.teenagers_status_yes);
            switchText.setText(R.string.teenagers_status_close);
            editPwdText.setVisibility(View.VISIBLE);
            switchText.setSelected(true);
        }
    }

    public TeenagersStatusBaseWidget(Context context) {
        super(context);
    }

    public TeenagersStatusBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersStatusBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWidgetView(IView view) {
        super.setWidgetView(view);
        widgetView=(TeenagersStatusView)view;
    }

    @Override
    protected void addViewAction() {
        switchText.setOnClickListener(clickListener);
        editPwdText.setOnClickListener(clickListener);
    }

    @Override
    public TeenagersStatusPresenter getPresenter() {
        // Created on the first call and reused afterwards; the presenter keeps this widget as its
        // view.
        if (presenter == null) presenter = new TeenagersStatusPresenter(this);
        return presenter;
    }

    protected View.OnClickListener clickListener= new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(v.getId()==R.id.tv_teenagers_status_switch){
                TeenagersPasswordPage time=new TeenagersPasswordPage();
                String key=presenter.getCurrentUser().getId()+"teenages_pwd_key";
                // Same per-user key as onAfterCreate: with no stored password the page opens to
                // set one, otherwise to turn protection off.
                if(TextUtils.isEmpty(SPManager.getInstance().getString(key))){
                    time.setMode(TeenagersPasswordPage.SET_PWD);
                }else{
                    time.setMode(TeenagersPasswordPage.CLOSE_PWD);
                }
                presenter.getRouter().openTeenagersPassword(time);
            }else if(v.getId()==R.id.tv_edit_pwd){
                TeenagersPasswordPage time=new TeenagersPasswordPage();
                // The change-password link always opens edit mode; onAfterCreate hides it when no
                // password is stored.
                time.setMode(TeenagersPasswordPage.EDIT_PWD);
                presenter.getRouter().openTeenagersPassword(time);
            }
        }
    };
}
