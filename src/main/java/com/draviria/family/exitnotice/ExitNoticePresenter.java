/*
 * Loads a family's exit notice members page by page through FamilyController for ExitNoticeView.
 * The list stays in members. The last Family reply is kept in the family field, and its paging
 * data drives the next request and the last-page check. setParams must come before any load.
 * loadFirstPage sets the stored members to null, which tells the callback to clear the list before
 * adding the new rows.
 */
package com.draviria.family.exitnotice;

import android.os.Handler;

import com.app.controller.AppControllers;
import com.app.controller.FamilyController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ExitNoticePresenter extends BasePresenter {
    private ExitNoticeView view;
    private Family family;
    private String sourceTag;
    private String familyId;

    private FamilyController controller = AppControllers.getFamilyController();
    private List<User> members;

    public ExitNoticePresenter(ExitNoticeView view) {
        this.view = view;
        family = new Family();
        members = new ArrayList<>();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void loadFirstPage() {
        // Nulling the stored members marks the request as a first-page load, so onFamilyLoaded
        // clears the list.
        family.setMembers(null);
        controller.saveFamily(sourceTag, familyId, family, callback);
    }

    public void loadNextPage() {
        // On the last page no request is sent; the spinner is closed after a 200 ms delay instead.
        if(family.isLastPaged()){
            finishLoadingDelayed();
        }else {
            controller.saveFamily(sourceTag,familyId, family, callback);
        }
    }

    public void finishLoadingDelayed(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        },200);
    }

    public Family getFamily() {
        return family;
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
            // The indicator is closed before the reply is checked, so it ends on errors as well.
            view.requestDataFinish();
            if(checkCallbackData(family, true)){
                if(family.getError() == 0){
                    // The parameter hides the field, so the qualified name is needed here to reach
                    // the stored reply.
                    if(ExitNoticePresenter.this.family.getMembers() == null){
                        members.clear();
                    }
                    // The new reply replaces the stored one; its members are added after the rows
                    // kept so far.
                    ExitNoticePresenter.this.family = family;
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
}
