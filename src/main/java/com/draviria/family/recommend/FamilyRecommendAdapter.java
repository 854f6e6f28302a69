/*
 * Binds the presenter's family list to recommendation rows and sends taps back to the presenter.
 * The adapter holds no data of its own: the item count and each row are read from the presenter's
 * list by position, so that list must change before notifyDataSetChanged. Each row shows an
 * avatar, name, member count, activity text, description and level. It also shows an optional tag
 * as a static image or an SVGA animation, and a join label that depends on whether the family is
 * already joined.
 */
package com.draviria.family.recommend;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.views.LevelView;
import com.draviria.family.R;

public class FamilyRecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FamilyRecommendPresenter presenter;

    public FamilyRecommendAdapter(FamilyRecommendPresenter presenter) {
        super();
        this.presenter = presenter;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_family_recommend_adapter;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int index) {
        Family family = presenter.getFamily(index);
        // getFamily returns null for an out-of-range index, so that row is hidden. Visibility is
        // set back below because holders are recycled.
        if (family == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);



        holder.loadImage(R.id.iv_family_avatar,family.getAvatar_url(), R.mipmap.icon_default_avatar);

        holder.setText(R.id.tv_family_name, family.getName());
        holder.setText(R.id.tv_family_member_num,family.getUser_num() + "人");
        holder.setText(R.id.tv_family_active_num,family.getActive_score_text());
        holder.setText(R.id.tv_family_detail, family.getDescriptions());
        holder.setText(R.id.tv_family_join,family.isIs_join() ? "进入":"加入");

        holder.itemView.setTag(family);

        //等级
        LevelView levelView = (LevelView) holder.getView(R.id.levelView);
        if (levelView != null) {
            levelView.setLevel(family.getLevel_info());
        }
        AutoSvgaImageView svgaView= (AutoSvgaImageView) holder.getView(R.id.svga_tag);
        TagInfo info=family.getTag();
        // The tag is reset to INVISIBLE first so a recycled holder doesn't show the previous row's
        // tag; INVISIBLE keeps the tag's space in the layout.
        holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
        if(info!=null){
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            if(info.isSvga()){
                svgaView.playUrl(info.getTag_url());
            }else {
                holder.loadImage(R.id.svga_tag, info.getTag_url());
            }
        }
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener serves both the join button and the whole row. onSingleClick tells them apart
        // by view id.
        JoinClickListener joinConfirm = new JoinClickListener(holder);
        holder.setOnClickListener(R.id.tv_family_join, joinConfirm);
        holder.itemView.setOnClickListener(joinConfirm);
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's list directly; that list is created in the presenter's constructor
        // and never replaced.
        return presenter.getFamilies().size();
    }

    /**
     * One listener is created per holder and looks up the position at click time, because the
     * holder may since have been rebound to another row.
     */
    private class JoinClickListener extends SingleClickListener {

        private BaseViewHolder holder;
        JoinClickListener(BaseViewHolder holder){
            this.holder = holder;
        }
        @Override
        public void onSingleClick(View v) {
            // During layout changes this can be -1 (NO_POSITION); getFamily then returns null and
            // the tap is ignored.
            int index = holder.getAdapterPosition();
            Family member = presenter.getFamily(index);
            if (member == null) {
                return;
            }
            // && binds tighter than ||. It joins when the button is tapped on a family not yet
            // joined, or when the presenter asks rows to join. With shouldJoinOnClick false, a row
            // tap, or a button tap on a joined family, opens that family's detail by id.
            if(!member.isIs_join() && v.getId() == R.id.tv_family_join ||
                    presenter.shouldJoinOnClick()){
                presenter.joinFamily(member);
            }else {
                presenter.getRouter().openFamilyDetail(String.valueOf(member.getId()));
            }
        }
    }


}
