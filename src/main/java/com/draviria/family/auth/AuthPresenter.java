/*
 * Loads a family's applicant list page by page through FamilyController and keeps the selection of
 * pending applicants. The list stays in members, the chosen ones in selectedUsers, and the last
 * reply in familyInfo, which also gives the page number and the last-page flag. setParams must be
 * called before any load. loadFirstPage sets the stored members to null, and that is how the
 * callback knows to clear the list. submitApplyAction sends the selected ids and merges the
 * returned users back in by id.
 */
package com.draviria.family.auth;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.FamilyController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.draviria.family.R;

import java.util.ArrayList;
import java.util.List;

public class AuthPresenter extends BasePresenter {
	private AuthView view;
    private Family familyInfo;
    private String sourceTag;
    private String familyId;
    /**
     * This flag mirrors the fragment's select-all image only through toggleSelectAll and
     * clearSelection.
     */
    private boolean allSelected = false;

    private FamilyController controller = AppControllers.getFamilyController();
    private List<User> members;
    /**
     * An ArrayList that allows duplicates, so each caller adds a user only when its select flag
     * has just changed to true.
     */
    private List<User> selectedUsers = new ArrayList<>();

    public AuthPresenter(AuthView view) {
        this.view = view;
        familyInfo = new Family();
        members = new ArrayList<>();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void loadFirstPage() {
        // Nulling the stored members marks the request as a first-page load; onFamilyLoaded checks
        // this to clear the list.
        familyInfo.setMembers(null);
        controller.saveFamily(sourceTag, familyId, familyInfo, callback);
    }

    public void loadNextPage() {
        // On the last page, no request is sent; the loading indicator is closed after a short
        // delay instead.
        if(familyInfo.isLastPaged()){
            finishLoadingDelayed();
        }else {
            controller.saveFamily(sourceTag,familyId, familyInfo, callback);
        }
    }

    public void finishLoadingDelayed(){
        // The Handler is tied to the calling thread's looper; it ends the load-more spinner 200 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        },200);
    }

    public List<User> getMembers() {
        return members;
    }

    public User getMember(int position) {
        return members.get(position);
    }

    private RequestDataCallback callback = new RequestDataCallback() {
        @Override
        public void dataCallback(Object object) {
            onFamilyLoaded((Family) object);
        }

        public void onFamilyLoaded(Family family){
            // The refresh or load indicator is closed first, before any check, so it ends even
            // when the reply is rejected.
            view.requestDataFinish();
            if(checkCallbackData(family, true)){
                if(family.getError() == 0){
                    if(familyInfo.getMembers() == null){
                        members.clear();
                        view.resetSelection();
                    }
                    // The guard drops a page reply that repeats the stored current_page. For
                    // example, if page 2 is already held and another reply for page 2 arrives, it
                    // is dropped instead of adding the same rows twice.
                    if(familyInfo.getMembers() != null && family.getCurrent_page() == familyInfo.getCurrent_page()){
                        return;
                    }
                    // The whole reply is kept, so the next request and the last-page check use its
                    // paging data.
                    familyInfo = family;
                    if (family.getMembers() != null) {
                        members.addAll(family.getMembers());
                    }
                    view.onDataLoaded(members.isEmpty());
                }else {
                    view.showToast(family.getError_reason());
                }
            }
        }
    };

    public void setParams(String familyId, String sourceTag) {
        this.sourceTag = sourceTag;
        this.familyId = familyId;
    }

    public void submitApplyAction(String pass) {
        // The ids are joined with a trailing comma; users 5 and 9 give "5,9,".
        String user_ids = "";
        for (User user : selectedUsers) {
            user_ids = user_ids + user.getId() + ",";
        }
        // With nothing selected, the string stays empty, a toast asks the user to pick someone,
        // and no request is sent.
        if (TextUtils.isEmpty(user_ids)) {
            view.showToast(R.string.please_select_user);
            return;
        }
        MLog.i("familyapply","status: " + pass);
        MLog.i("familyapply","user_ids: " + user_ids);

        controller.joinFamily(sourceTag, user_ids, pass , new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onApplyResult((Family) object);
            }

            public void onApplyResult(Family family){
                if(checkCallbackData(family, true)){
                    if(family.isSuccess()){
                        view.resetSelection();
                        if(family.getMembers() != null){
                            // Each returned user replaces the member with the same id in place, so
                            // updated statuses show without reloading the list.
                            for (int i = 0; i <= members.size() -1; i++){
                                User user1 = members.get(i);
                                for (User user : family.getMembers()){
                                    if(user1.getId() == user.getId()){
                                        members.set(i, user);
                                        break;
                                    }
                                }
                            }
                            view.onDataLoaded(members.isEmpty());
                        }
                    }
                    // The reason toast is shown whenever the reply passes the check, whether or
                    // not it succeeded.
                    view.showToast(family.getError_reason());
                }
            }
        });
    }

    public void toggleSelectAll() {
        // Only pending members (status 0) are changed. A user is added to or removed from
        // selectedUsers only when its flag actually changes, so the list gets no duplicates.
        allSelected = !allSelected;
        for (User user : members){
            if(user.getAuth_status() == 0){
                if(allSelected) {
                    if(!user.isSelect()){
                        user.setSelect(true);
                        setUserSelected(user, true);
                    }
                }else{
                    if(user.isSelect()){
                        user.setSelect(false);
                        setUserSelected(user, false);
                    }
                }
            }
        }
        view.onDataLoaded(members.isEmpty());
    }

    public void setUserSelected(User mUser, boolean select) {
        if (select) {
            selectedUsers.add(mUser);
        } else {
            try {
                // remove compares by equals and takes out only the first match.
                selectedUsers.remove(mUser);
            } catch (Exception e) {
            }
        }
    }

    public Family getFamily() {
        return familyInfo;
    }

    public void clearSelection() {
        // The rows left selected are unchecked too, so none looks selected once the list is empty.
        for (User user : selectedUsers) {
            user.setSelect(false);
        }
        selectedUsers.clear();
        allSelected = false;
    }

    /**
     * Runs after each check click; once no pending member is still checked, the view's
     * resetSelection clears the select-all image and the presenter state.
     */
    public void refreshIfAllHandled() {
        for (User user : members){
            if(user.getAuth_status() == 0 &&  user.isSelect()){
                return;
            }
        }
        view.resetSelection();
    }
}
