/*
 * Binds each muted user or room manager into a row and turns taps into actions. Row data and row
 * count come from ManagerPresenter, so the adapter holds no list of its own. setParams supplies
 * the list type, which picks the button label and which action a confirmation triggers. Tapping
 * the button opens a confirmation whose tag carries the row position, and confirming asks the
 * presenter to revoke or unban at that position. Tapping elsewhere on a row opens the user detail
 * popup.
 */
package com.live.kiwi.managerandbannder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.ConfirmDialog2.ConfirmListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.listener.SingleClickListener;
import com.app.util.BaseUtil;
import com.live.kiwi.R;
import com.live.kiwi.profile.UserDetailDialog;

/**
 * 场控适配器
 */
public class ManagerAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private Context context;
    private ManagerPresenter presenter;
    private ImageLoader imageLoader;
    private ConfirmDialog2 confirmDialog;
    private UserDetailDialog userDetailDialog;
    private String listType;
    private String roomId;
    private boolean isOwner;

    // 踢人
    private String kickOutType="kick_out";
    // 禁言
    private String forbiddenType="forbidden";
    // 场控
    private String managerType="living_manger";


    public ManagerAdapter(Context context,ManagerPresenter managerPresenter,boolean isOwner) {
        this.presenter = managerPresenter;
        this.context = context;
        imageLoader = new ImageLoader();
        this.isOwner =isOwner;
    }

    /**
     * Must run before binding so that the label and click behaviour match the list; with a type
     * matching neither constant, the button text is empty and taps on it do nothing.
     */
    public void setParams(String roomId, String type,boolean isOwner){
        this.listType=type;
        this.roomId=roomId;
        this.isOwner=isOwner;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_mab;
    }

    @Override
    protected void bindItem(BaseViewHolder helper, int position) {
        // getUser returns null for a position out of range, and such a row is left as it was.
        User item = presenter.getUser(position);
        if (item == null) {
            return;
        }
        imageLoader.displayImage(item.getAvatar_url(), helper.getImageView(R.id.iv_avatar),BaseUtil.getDefaultAvatar(item.getSex()));
        helper.setText(R.id.tv_nickname, (CharSequence) item.getNickname());
        String operationText="";
        if(isBannedList()){
            operationText="解除";
        }else if(isMangerList()){
            operationText="撤销";
        }
        helper.setText(R.id.atv_operation,(CharSequence) operationText);
        boolean value=item.isMan();
        AnsenTextView ageView=(AnsenTextView) helper.getView(R.id.tv_age);
        helper.setText(R.id.tv_age,item.getAge());
        ageView.setSelected(value, true);
        helper.getLevelView(R.id.lv_fortune_level).setLevel(item.getFortune_level_info());
        helper.getLevelView(R.id.lv_live_level).setLevel(item.getLiveInfo());
        helper.getLevelView(R.id.lv_noble).setLevel(item.getNoble_icon_url());
        // The whole row and the operation button share one listener, which tells them apart by
        // view id and expects the position as a tag stored under that same id.
        helper.setOnClickListener(clickListener,position);
        // 设置操作按钮的监听
        helper.setOnClickListener(R.id.atv_operation,clickListener,position);
    }

    private SingleClickListener clickListener=new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            int position = (int) v.getTag(id);
            User item = presenter.getUser(position);
            if(id==R.id.atv_operation){
                if(isMangerList()){
                    // The manager confirmation passes an empty title, so showConfirm takes the
                    // message-only dialog form.
                    showConfirm("","您确定要撤销该场控吗？",position);
                }else if(isBannedList()){
                    // A null user falls back to a generic title; otherwise the user's nickname is
                    // put into the title.
                    if(item==null){
                        showConfirm("您确定恢复此用户发言吗？","恢复后，此用户可以继续在房间发言",position);
                    }else {
                        showConfirm("您确定将"+item.getNickname()+"恢复发言吗？","恢复后，此用户可以继续在房间发言",position);
                    }
                }
            }else {
                if(item!=null){
                    // 打开用户弹窗
                    showUserDetail(item.getId(),roomId,isOwner,item.getNoble_level(),item.getNoble_frame_url());
                }
            }
        }
    };

    private ConfirmListener confirmListener=new ConfirmListener() {
        @Override
        public void onConfirm(String tag, String extData) {
            int position=-1;
            try {
                // The tag is the position turned to text by showConfirm, e.g. row 3 becomes "3"
                // and parses back to 3; text that won't parse leaves -1, and nothing is sent.
                position=Integer.parseInt(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(position==-1){
                return;
            }
            if(isMangerList()){
                presenter.revokeManager(position);
            }else if(isBannedList()){
                presenter.unbanUser(position);
            }
        }

        @Override
        public void onCancel(String tag) {

        }
    };

    /**
     * 打开用户信息弹窗
     */
    private void showUserDetail(int userId,String roomId, boolean isOwner,int nobleLevel,String nobleGuardIcon){
        // The popup is created once, with the noble level and frame of the first user tapped;
        // later taps reuse it and pass only the new user id, room and owner flag.
        if(userDetailDialog ==null){
            userDetailDialog = new UserDetailDialog(context,nobleLevel,nobleGuardIcon);
        }
        userDetailDialog.showUserDefault(userId,roomId,isOwner);
        userDetailDialog.show();
    }

    private void showConfirm(String title,String message,int position){
        if(TextUtils.isEmpty(title)){
            // A new dialog is built on every call and replaces the field; the position travels as
            // its tag text so onConfirm can recover the row.
            confirmDialog=new ConfirmDialog2(context,message,String.valueOf(position),confirmListener);
        }else {
            confirmDialog=new ConfirmDialog2(context,title,message,String.valueOf(position),confirmListener);
        }
        confirmDialog.setContent(message);
        confirmDialog.setCancelText("再想想");
        confirmDialog.show();
    }

    private boolean isMangerList() {
        return TextUtils.equals(listType,ManagerPresenter.TYPE_MANAGER);
    }

    private boolean isBannedList(){
        return TextUtils.equals(listType,ManagerPresenter.TYPE_BANNED);
    }

    @Override
    public int getItemCount() {
        // The count comes from the presenter's list, so it drops right after a successful revoke
        // or unban removes a row.
        return presenter.getCount();
    }
}
