/*
 * Binds each topic entry of a quick-adapter grid to one card showing its game's icon, title and
 * hot count, plus the topic's mtn value, with the follow control fixed in its followed state.
 * convert casts every item to ListStateItem and hands it to bindItem, which expects a TopicBean in
 * the item's data field. When both sizes given to the constructor are positive, each bound item
 * view is resized to them; otherwise the layout's own size is kept.
 */
package com.alvivel.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.GameBean;
import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;

public class AllGameAdapter extends BaseQuickAdapter {


    /**
     * Card size in pixels applied on every bind; a zero or negative value in either field turns
     * the resizing off.
     */
    int itemWidth;
    int itemHeight;


    public AllGameAdapter(int layoutResId, int itemWidth, int itemHeight) {
        super(layoutResId);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    protected void bindItem(BaseViewHolder holder, ListStateItem obj) {

        TopicBean topicBean = (TopicBean) obj.data;
        // game may be null; each use below then falls back to an empty icon URL, an empty title or
        // a hot count of 0.
        GameBean game = topicBean.game;
        ViewGroup view = (ViewGroup) holder.itemView;

        TextView tv_follow = (TextView) view.findViewById(R.id.tv_follow);
        RelativeLayout tv_follow_holder = (RelativeLayout) view.findViewById(R.id.tv_follow_holder);

        int itemWidth = this.itemWidth;
        int itemHeight = this.itemHeight;
        if (itemWidth > 0 && itemHeight > 0) {
            // 调整 width
            RecyclerView.LayoutParams rvLp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Existing params are edited in place so that only width and height change; a view
            // that has none yet gets new params.
            if (rvLp != null) {
                rvLp.width = itemWidth ;
                rvLp.height = itemHeight ;
            } else {
                rvLp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            }
            view.setLayoutParams(rvLp);
        }

        // 封面
        FrescoImageView simpleDraweeView = (FrescoImageView) view.findViewById(R.id.simpleDraweeView);
        String avatarUrl = "";
        if (game != null) {
            avatarUrl = game.icon;
        }

        FrescoParam fp = new FrescoParam(avatarUrl, FrescoParam.QiniuParam.C_M);
        FrescoImageHelper.getImage(fp, simpleDraweeView);

        holder.setText(R.id.tv_desc, game != null ? game.title : "");
        // formatCount takes a double, so the game's hot value is widened before formatting.
        holder.setText(R.id.txt_hot, StringUtil.formatCount(game != null ? (double)game.hot : 0)); // 文字
        holder.setText(R.id.txt_mtn, topicBean.mtn + ""); // 文字

        // Every card gets the same label, followed icon and selected state, and the null listener
        // clears any click handler a recycled view still holds.
        tv_follow.setText("\u5df2\u5173\u6ce8");
        tv_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_icon_followed_in_game,0, 0, 0);
        tv_follow_holder.setSelected(true);
        tv_follow_holder.setOnClickListener(null);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        ListStateItem topicBeanListStateItem = (ListStateItem) o;
        bindItem(baseViewHolder, topicBeanListStateItem);
    }

    /**
     * Drops a click that comes too soon after the previous one, then asks UserMgr to check login
     * and returns early when the user is not logged in.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 快速点击
            if (ClickUtil.isFastClick()) {
                return;
            }
            boolean isLogin = UserMgr.checkLogin(v.getContext(), null);
            if (!isLogin) {
                return;
            }
        }
    };
}
