/*
 * Shows one leaderboard row: avatar, nickname, a score with two decimals and a rank marker.
 * bindData expects a ListStateItem whose data is a UserBean and whose extra is a Double score. The
 * rank comes from the list position, with medal images for the first three places and a number
 * after that. Rows that fail to unwrap are hidden.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.UserBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.StringUtil;

public class MtnRankCell extends LinearLayout implements ListCell {
    
    private ImageView rankIcon;
    private TextView rankNumber;
    private FrescoImageView avatarView;
    private TextView nameText, scoreText;
    
    UserBean user;
    /**
     * Score taken from the item's extra field; it is only overwritten when the cast succeeds.
     */
    double score;
    ViewGroup rootView;
    ListStateItem<UserBean> stateItem;
    RDBaseAdapter adapter;
    int position;
    
    public MtnRankCell(Context context) {
        super(context);
        initView();
        findViews();
    }
    
    private void findViews() {
        rankIcon = (ImageView)findViewById(R.id.rankIcon);
        rankNumber = (TextView)findViewById(R.id.rankText);
        avatarView = (FrescoImageView)findViewById(R.id.coverImage);
        nameText = (TextView)findViewById(R.id.txt_title);
        scoreText = (TextView)findViewById(R.id.txt_iconText);
    }
    
    public void initView() {
        rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.cell_mtn_rank, this);
    }
    
    @Override
    public void bindData(Object obj, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter)adapter;
        
        try {
            stateItem = (ListStateItem<UserBean>)obj;
            user = stateItem.data;
            // A missing or non-Double extra throws here. The catch then clears user, so such a row
            // is hidden even though its UserBean was read.
            score = (Double)stateItem.extra;
        } catch (Exception e) {
            user = null;
        }
        
        if(user != null) {
            nameText.setText(user.nickname);
            FrescoImageHelper.getAvatar_M(user.avatar, avatarView);
            
            // The score is shown with two decimal places, as formatted by
            // StringUtil.formatDecimal.
            scoreText.setText(StringUtil.formatDecimal(score, 2));
            
            // Positions 0, 1 and 2 map to ranks 1 to 3 and show the matching medal image with the
            // number hidden. Position 3 shows the text "4" with the image hidden. Each branch sets
            // both visibilities because the view may be reused from a row of another rank.
            switch (position + 1) {
            
            case 1:
                rankIcon.setImageResource(R.drawable.img_rank_1);
                rankIcon.setVisibility(View.VISIBLE);
                rankNumber.setVisibility(View.GONE);
                break;
                
            case 2:
                rankIcon.setImageResource(R.drawable.img_rank_2);
                rankIcon.setVisibility(View.VISIBLE);
                rankNumber.setVisibility(View.GONE);
                break;
                
            case 3:
                rankIcon.setImageResource(R.drawable.img_rank_3);
                rankIcon.setVisibility(View.VISIBLE);
                rankNumber.setVisibility(View.GONE);
                break;
                
            default:
                rankNumber.setText(String.valueOf(position + 1));
                rankIcon.setVisibility(View.GONE);
                rankNumber.setVisibility(View.VISIBLE);
                break;
            }
            
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
