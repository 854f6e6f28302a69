/*
 * Full-screen notice about minor protection that cannot be cancelled and has two buttons: one only
 * closes it, the other closes it and asks the core controller to open the protection status
 * screen.
 */
package com.module.teenagers.status;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.controller.AppControllers;
import com.app.dialog.BaseDialog;
import com.module.teenages.R;

public class TeenagersStatusDialog extends BaseDialog {

    private TextView contentText;

    public TeenagersStatusDialog(Context context,String content) {
        this(context, R.style.base_dialog,content);
    }


    public TeenagersStatusDialog(Context context, int theme,String content) {
        super(context, theme);
        setContentView(R.layout.dialog_teenagers_status);
        Window window=getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen in both directions and is centred.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        // Neither the back key nor a tap outside can dismiss it, so the user must press one of the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentText=(TextView)findViewById(R.id.tv_content);
        // The text always comes from the string resource.
        contentText.setText(R.string.teenagers_dialog_content);
        findViewById(R.id.tv_i_know).setOnClickListener(clickListener);
        findViewById(R.id.tv_goto_teenagers_status).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id=v.getId();
            if(id==R.id.tv_i_know){
                dismiss();
            }else if(id==R.id.tv_goto_teenagers_status){
                // Dismisses before navigating, so the dialog does not stay over the status screen
                // that opens.
                dismiss();
                AppControllers.getCoreController().openTeenagersStatus();
            }
        }
    };
}
