/*
 * Shows a list of AppMenu entries taken from PersonalPresenter, one adapter instance per list:
 * isTopMenu picks the top-menu list and layout, otherwise the main menu list with a layout chosen
 * by the presenter's auth style. Both getItemCount and onBindItem read the presenter's current
 * user on every call, so the owner only needs notifyDataSetChanged after the presenter stores a
 * new user. Main-menu rows also show sub-heads, either scrolling, single HTML or none, and every
 * tap path (the row, the single sub-head, the scrolling text, an HTML link) ends in onMenuClicked,
 * which opens the menu URL through the presenter or shows its tip.
 */
package com.draviria.profile;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.SPManager;
import com.app.views.HtmlTextView;
import com.module.person.R;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import java.util.List;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private PersonalPresenter presenter;
    private ImageLoader imageLoader;
    private boolean isTopMenu;
    private boolean hideSubHead;

    public MenuAdapter(PersonalPresenter presenter, boolean isTopMenu){
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        this.isTopMenu = isTopMenu;
    }

    public void setHideSubHead(boolean hideSubHead){
        this.hideSubHead = hideSubHead;
    }

    @Override
    protected int getLayoutId() {
        if(isTopMenu){
            return R.layout.item_personal_top_menu;
        }
        // Checked on each call against the presenter's current user, so the main list's row layout
        // follows whether that user is an anchor.
        if(presenter.isAuthStyle()) return R.layout.item_personal_menu_auth;
        return R.layout.item_personal_menu_new;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        AppMenu menu = null;
        if(isTopMenu){
            menu = presenter.getTopMenu(position);
        } else {
            menu = presenter.getMenu(position);
        }

        // A null menu means the presenter has no user or no list yet; the holder is left with
        // whatever it showed before.
        if (menu == null) return;
        // The bound menu is kept on the item view so MenuClickListener can read it back at tap
        // time; a recycled holder therefore always dispatches the menu it currently shows.
        holder.itemView.setTag(R.id.menu_title, menu);

        SVGAImageView ivIcon = (SVGAImageView) holder.getView(R.id.menu_icon);
        ivIcon.setLayoutParams(ivIcon.getLayoutParams());

        String url = menu.getIcon_url();
        if(url.contains("")){
            ivIcon.playUrl(url);
        }else{
            imageLoader.displayImage(menu.getIcon_url(), holder.getImageView(R.id.menu_icon));
        }


        holder.setText(R.id.menu_title, menu.getTitle());
        if(!isTopMenu){
            List<String> subHeads = menu.getSub_heads();
            if(subHeads.size() > 1){
                VerticalScrollTextView verticalScrollTextView = (VerticalScrollTextView) holder.getView(R.id.tv_sub_head_multi);
                // The layout in use may have no multi-line view; in that case the sub-head views
                // are left untouched.
                if(verticalScrollTextView != null){
                    verticalScrollTextView.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_sub_head_single, View.GONE);
                    // A final local is needed for the anonymous callback to capture the menu bound
                    // at this position.
                    final AppMenu clickMenu = menu;
                    verticalScrollTextView.setClicViewCallback(new VerticalScrollTextView.Callback() {
                        @Override
                        public void onClickView() {
                            onMenuClicked(clickMenu);
                        }
                    });
                    verticalScrollTextView.setTextList(subHeads);
                    verticalScrollTextView.startScroll();
                }
            } else if(subHeads.size() == 1){
                HtmlTextView htmlTextView = (HtmlTextView)holder.getView(R.id.tv_sub_head_single);
                htmlTextView.setVisibility(View.VISIBLE);
                holder.setVisibility(R.id.tv_sub_head_multi, View.GONE);
                htmlTextView.setHtmlText(subHeads.get(0));
                final AppMenu clickMenu = menu;
                // Any link tapped inside the HTML sub-head is treated as a tap on the menu itself;
                // the link's own URL is ignored.
                htmlTextView.setCallback(new HtmlTextView.Callback() {
                    @Override
                    public void onLinkClick(String url) {
                        onMenuClicked(clickMenu);
                    }
                });
            } else {
                // No sub-heads: both views are hidden so a recycled row does not keep an earlier
                // row's text.
                holder.setVisibility(R.id.tv_sub_head_single, View.GONE);
                holder.setVisibility(R.id.tv_sub_head_multi, View.GONE);
            }
        }
        // The unread badge shows only when warning_status is exactly 1; any other value hides it.
        holder.setVisibility(R.id.tv_unread_count, menu.getWarning_status() == 1 ? View.VISIBLE:View.GONE);

        // Applied after the branches above, so it overrides a shown single sub-head; the scrolling
        // view is not affected.
        if(hideSubHead){
            holder.setVisibility(R.id.tv_sub_head_single, View.GONE);
        }

        /*最后一项隐藏底部分割线*/
        if(position == getItemCount()-1){
            holder.setVisibility(R.id.view_bottom_line, View.GONE);
        }else{
            // Set explicitly because holders are recycled; a row once bound as last would
            // otherwise keep its line hidden.
            holder.setVisibility(R.id.view_bottom_line, View.VISIBLE);
        }
    }

    public void onMenuClicked(AppMenu menu){
        if(TextUtils.isEmpty(menu.getUrl())){
            if(!TextUtils.isEmpty(menu.getTip())){
                presenter.getIView().showToast(menu.getTip());
            }
            return;
        }

        if(TextUtils.equals(menu.getUrl(), "url://m/tasks?refresh=1")){
            SPManager.getInstance().putLong("last_show_redpacket_guide_time", System.currentTimeMillis());
        }
        presenter.openWeex(menu.getUrl());
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // Listeners are attached once per holder, not per bind; they resolve the menu from the
        // item view's tag at tap time.
        holder.itemView.setOnClickListener(new MenuClickListener(holder));

        if(!isTopMenu){
            // The single sub-head gets the same handler so taps on it open the menu like a tap on
            // the row.
            holder.getView(R.id.tv_sub_head_single).setOnClickListener(new MenuClickListener(holder));
        }
    }

    @Override
    public int getItemCount() {
        if(isTopMenu){
            // When no user is loaded the presenter returns a new empty list, giving a count of 0.
            return presenter.getTopMenus().size();
        }
        return presenter.getMenus().size();
    }

    class MenuClickListener implements View.OnClickListener{
        private BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            AppMenu menu = (AppMenu)holder.itemView.getTag(R.id.menu_title);
            onMenuClicked(menu);
        }
    }
}
