/*
 * Fetches a room's muted users or managers and keeps them in one list that both the dialog and its
 * adapter read by position. loadList records the room and type, blanks the previous response's
 * users so the shared callback knows to start over, and requests the matching list. The callback
 * refills the list and tells the view whether it is empty. unbanUser and revokeManager send a
 * request for the user at a position and drop that row on success. clearList resets the list when
 * the dialog closes.
 */
package com.live.kiwi.managerandbannder;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.RoomController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ManagerPresenter extends BasePresenter {

    private ManagerView view;
    private RoomController roomController;
    /** 列表类型 */
    private String listType;
    /**  禁言列表 */
    public static final String TYPE_BANNED="banned";
    /** 场控列表 */
    public static final String TYPE_MANAGER="manger";
    private String roomId;
    private List<User> users;
    /**
     * Holds the last successful response; a null users field here signals that the next response
     * replaces the list rather than appending to it.
     */
    private UserListP userList;

    public ManagerPresenter(ManagerView view) {
        this.view =view;
        userList=new UserListP();
        users=new ArrayList<>();
        roomController= AppControllers.getRoomController();
    }

    /**
     * 加载列表
     * @param type 列表类型
     */
    public void loadList(String roomId, String type){
        this.listType=type;
        this.roomId=roomId;
        // An empty room id returns before showing progress, with no request and no view callback.
        if(TextUtils.isEmpty(roomId)){
            return;
        }
        view.showProgress();
        if(TextUtils.equals(type,TYPE_BANNED)){
            userList.setUsers(null);//置空后回调中会清空旧列表
            roomController.requestRoomBlocked(roomId,userList,userListCallback);
        }else if(TextUtils.equals(type, TYPE_MANAGER)){
            userList.setUsers(null);//置空后回调中会清空旧列表
            roomController.requestRoomAdmins(roomId,userList,userListCallback);
        }else{
            // Unknown types end the request on the view without fetching anything, leaving the
            // list as it is.
            view.requestDataFinish();
        }
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false,true,this) {
        @Override
        public void dataCallback(UserListP userListP) {
            onUsersLoaded(userListP);
        }
        public void onUsersLoaded(UserListP userListP){
            view.requestDataFinish();
            // Only error code 0 touches the list; any other code toasts its error reason and keeps
            // the old rows.
            if(checkCallbackData(userListP,true)){
                if(userListP.getError()==0){
                    // After loadList has nulled the old users, the list is cleared first, e.g. 5
                    // old rows and a response of 3 give 3 rows, not 8; a response arriving while
                    // userList still holds users is appended instead.
                    if(userList.getUsers()==null){
                        users.clear();
                    }
                    userList =userListP;
                    if(userListP.getUsers()!=null){
                        users.addAll(userListP.getUsers());
                    }
                    view.showListState(users.isEmpty());
                }else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    /**
     * 解禁用户
     */
    public void unbanUser(int position){
        User item=getUser(position);
        if(item==null){
            return;
        }
        roomController.unmuteUser(roomId, String.valueOf(item.getId()), new RequestDataCallback<GeneralResultP>(false, true, this) {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                onResult(generalResultP);
            }
            public void onResult(GeneralResultP result){
                view.requestDataFinish();
                if(checkCallbackData(result,true)){
                    if(result.getError()==0){
                        // Removes the row at the index captured when the action started.
                        removeItem(users,position);
                        view.showListState(users.isEmpty());
                    }
                    // The response's error_reason is toasted whatever the error code, including on
                    // success.
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 撤销场控
     */
    public void revokeManager(int position){
        User item=getUser(position);
        if(item==null){
            return;
        }

        roomController.removeManager(roomId, String.valueOf(item.getId()), new RequestDataCallback<GeneralResultP>(false, true, this) {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                onResult(generalResultP);
            }

            public void onResult(GeneralResultP result){
                view.requestDataFinish();
                if(checkCallbackData(result,true)){
                    if(result.getError()==0){
                        removeItem(users,position);
                        view.showListState(users.isEmpty());
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Out-of-range or null errors from remove are printed and swallowed, so a stale position
     * changes nothing.
     */
    public void removeItem(List<?> list, int position){
        if(list==null){
            return;
        }
        try {
            list.remove(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * 清空列表数据
     */
    public void clearList(){
        if(users!=null){
            users.clear();
        }
        if(userList!=null){
            if(userList.getUsers()!=null){
                userList.getUsers().clear();
            }
            // The old response's list is emptied and a new response object takes its place.
            userList=new UserListP();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public User getUser(int position){
       // Returns null for a missing list or for a position outside 0 to size-1, e.g. -1 or 5 on a
       // 5-row list.
       return (users!=null&&position>=0&&position<users.size())? users.get(position) :null;
    }

    public int getCount() {
        return users==null?0: users.size();
    }
}
