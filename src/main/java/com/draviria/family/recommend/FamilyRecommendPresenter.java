/*
 * Loads recommended families page by page and keeps the growing list that the adapter and fragment
 * read. loadFamilies starts over and loadMore continues. Both pass the last response to the family
 * controller as paging state, and use the tab's URL when it has one. One callback appends each
 * successful page and tells the view whether the list is empty. Joining sends an apply request and
 * shows the returned reason text. loadMore needs an earlier response, so loadFamilies must run
 * first.
 */
package com.draviria.family.recommend;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.FamilyController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FamilyRecommendPresenter extends BasePresenter {

    private TabMenu tabMenu;
    private FamilyListP lastResponse;
    private FamilyRecommendView view;
    private FamilyController familyController;
    private List<Family> families;


    public FamilyRecommendPresenter(FamilyRecommendView view) {
        familyController = AppControllers.getFamilyController();
        this.view = view;
        families= new ArrayList<>();
    }

    public void setTabMenu(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    @Override
    public IView getIView() {
        return view;
    }
    public void loadFamilies(){
        if(null != lastResponse) {
            // Clearing the last page's families marks the next response as a reset: familyCallback
            // sees the null list and empties the list before adding the new page.
            lastResponse.setFamilies(null);
        }
        view.showProgress();
        if(tabMenu!=null &&!TextUtils.isEmpty(tabMenu.getUrl())){
            familyController.requestFamilyListPage(tabMenu.getUrl(), lastResponse, familyCallback);
        }else {
            familyController.requestFamilyPage(lastResponse, familyCallback);
        }

    }

    public void loadMore(){
        // With no further pages, only the loading indicator is finished, after the same delay.
        if(lastResponse.isLastPaged()){
            finishRequest();
            return;
        }
        if(tabMenu!=null &&!TextUtils.isEmpty(tabMenu.getUrl())){
            familyController.requestFamilyListPage(tabMenu.getUrl(), lastResponse, familyCallback);
        }else {
            familyController.requestFamilyPage(lastResponse, familyCallback);
        }
    }

    public void joinFamily(Family member){
        if(member!=null){
            familyController.requestFamilyApply(String.valueOf(member.getId()), protocolCallback);
        }
    }

    /** Whether a tap anywhere on a row joins its family; rows open the family page, only the join button joins. */
    public boolean shouldJoinOnClick() {
        return false;
    }

    public void finishRequest() {
        // The Handler is tied to the calling thread's looper, so view.requestDataFinish runs 200
        // ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        },200);
    }

    private RequestDataCallback<FamilyListP> familyCallback = new RequestDataCallback<FamilyListP>() {
        @Override
        public void dataCallback(FamilyListP p) {
            super.dataCallback(p);
            // Loading is ended before the data checks, so rejected or failed responses still stop
            // the loading indicator.
            finishRequest();
            if (!checkCallbackData(p,false)) {
                return;
            }
            if(p.isSuccess()) {
                // a reset request clears the list before the new first page is added
                if(lastResponse!=null && lastResponse.getFamilies()==null){
                    families.clear();
                }
                lastResponse = p;
                if(lastResponse.getFamilies()!=null) {
                    families.addAll(lastResponse.getFamilies());
                }
                // The view's updateEmptyState also finishes paging and redraws the adapter.
                view.updateEmptyState(families.isEmpty());
            }else {
                view.showToast(p.getError_reason());
            }
        }
    };

    private RequestDataCallback<BaseProtocol> protocolCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol p) {
            super.dataCallback(p);
            if (!checkCallbackData(p,false)) {
                return;
            }
            // Shows the response's reason text once the response passes checkCallbackData.
            view.showToast(p.getError_reason());
        }
    };


    public List<Family> getFamilies() {
        return families;
    }
    public FamilyListP getLastResponse() {
        return lastResponse;
    }
    public Family getFamily(int index){
        // The bounds check lets the adapter pass stale or -1 positions and get null back.
        if(families!=null && index <families.size() && index>=0){
            return families.get(index);
        }
        return null;
    }
}
