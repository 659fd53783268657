/*
 * Shows one comment reply with the author's avatar, name and level, the text, the time and a like
 * button, and lets the user toggle the like. bindData unwraps a CommentBean from a ListStateItem
 * and sets the like icons to the stored state without animation. A click on the like button sends
 * an upvote request. Only when the server answers with no error are the bean's flag and count
 * updated and the icon animation played. The requestPending flag and the captured target bean tie
 * each answer to the click that caused it, even if the row is recycled meanwhile.
 */
package com.alvivel.android.cell;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import org.json.JSONObject;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.http.JSONResponse;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;
import org.lorralix.view.manager.ViewController;
import org.lorralix.widget.ToastHelper;

public class ReplyCell extends LinearLayout implements ListCell {
    
    private FrescoImageView avatarView;
    private TextView nameText, levelText, contentText, timeText; 
    /**
     * Two stacked icons: off shows the unliked state and on the liked state. Animations cross-fade
     * between them, while bindData sets their visibility directly.
     */
    ImageView likeIconOff, likeIconOn;
    TextView likeCountText;
    
    private RelativeLayout likeButton, actionLayout;
    
    CommentBean comment;
    ViewGroup rootView;
    ListStateItem stateItem;
    RDBaseAdapter adapter;
    int position;
    
    /**
     * True from sending an upvote request until its answer arrives. While it is set, further like
     * clicks are ignored, so one cell never has two requests in flight.
     */
    boolean requestPending = false;
    
    public ReplyCell(Context context) {
        super(context);
        initView();
    }
    
    
    ValueAnimator animator;
    final void playLikeAnimation(final boolean liked) {
        
        // If the previous animator is still running, Android's cancel also fires its end listener,
        // which sets the final visibility for the old direction before the new animation starts.
        cancelAnimation();
        
        animator = null;
        // Liking runs the value from 0 to 1 and unliking from 1 to 0, over 200 ms at constant
        // speed.
        if(liked) {
            animator = ValueAnimator.ofFloat(0, 1);
        } else {
            animator = ValueAnimator.ofFloat(1, 0);
        }
        
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At value f, the on icon is scaled and faded to f, and the off icon is faded to 1
                // - f and scaled to 1 + f. For example, at 0.5 the on icon is half size at half
                // opacity, while the off icon is 1.5 times its size at half opacity.
                float fraction = (Float)(animation.getAnimatedValue());
                likeIconOn.setScaleX(fraction);
                likeIconOn.setScaleY(fraction);
                likeIconOn.setAlpha(fraction);
                
                likeIconOff.setAlpha(1-fraction);
                likeIconOff.setScaleX(1+ fraction);
                likeIconOff.setScaleY(1 + fraction);
                
            }
        });
        
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Pivots go at the center of the icon's layout size so both icons grow and shrink
                // about their middle. Both icons are made visible so the cross-fade can be seen.
                ViewGroup.LayoutParams params = likeIconOff.getLayoutParams();
                int w = params.width;
                int h = params.height;
                likeIconOn.setPivotX(w * 0.5f);
                likeIconOn.setPivotY(h * 0.5f);
                likeIconOff.setPivotX(w * 0.5f);
                likeIconOff.setPivotY(h * 0.5f);
                likeIconOff.setVisibility(View.VISIBLE);
                likeIconOn.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, only the icon for the new state stays visible. The other icon's
                // leftover alpha and scale are cleared by the next resetLikeState.
                if(liked) {
                    likeIconOff.setVisibility(View.GONE);
                    likeIconOn.setVisibility(View.VISIBLE);
                } else {
                    likeIconOff.setVisibility(View.VISIBLE);
                    likeIconOn.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        
        
        animator.start();
    }
    
    
    private void findViews() {
        avatarView = (FrescoImageView)findViewById(R.id.coverImage);
        nameText = (TextView)findViewById(R.id.txt_name);
        levelText = (TextView)findViewById(R.id.txt_level);
        contentText = (TextView)findViewById(R.id.txt_content);
        timeText = (TextView)findViewById(R.id.txt_time);
        likeIconOff = (ImageView)findViewById(R.id.img_like_off);
        likeIconOn = (ImageView)findViewById(R.id.img_like_on);
        likeCountText = (TextView)findViewById(R.id.txt_likeText);
        
        likeButton = (RelativeLayout)findViewById(R.id.btn_likeLayout);
        actionLayout = (RelativeLayout)findViewById(R.id.layout_action);
    }
    
    private void resetLikeState() {
        // Cancelling first lets a running animation's end callback run before the visibility below
        // is set, so the stored state, not the animation's direction, decides which icon shows.
        cancelAnimation();
        
        // An animation can leave the off icon at twice its size and transparent, and the on icon
        // at zero scale, so both are restored to full size and opacity.
        likeIconOff.setAlpha(1f);
        likeIconOff.setScaleX(1f);
        likeIconOff.setScaleY(1f);
        
        likeIconOn.setAlpha(1f);
        likeIconOn.setScaleX(1f);
        likeIconOn.setScaleY(1f);
        
        likeIconOff.setVisibility(comment.state.upvoted ? View.GONE : View.VISIBLE);
        likeIconOn.setVisibility(comment.state.upvoted ? View.VISIBLE : View.GONE);
    }
    
    private void cancelAnimation() {
        if(animator != null) animator.cancel();
    }
    public void initView() {
        rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.cell_reply, this);
        findViews();
        
        // The avatar and the name open the author's profile, and the like button toggles the like.
        // All three share one listener that switches on the view id.
        likeButton.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
    }
    
    @Override
    public void bindData(Object obj, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter)adapter;
        
        try {
            stateItem = (ListStateItem)obj;
            comment = (CommentBean)stateItem.data;
        } catch (Exception e) {
            comment = null;
        }
        
        if(comment != null) {
            
            if(comment.author != null) {
                UserBean user = comment.author;
                FrescoImageHelper.getAvatar_M(user.avatar, avatarView);
                nameText.setText(user.nickname);
                levelText.setText(user.level + "");
                levelText.setVisibility(user.level > 0 ? View.VISIBLE : View.GONE);
            }
            
            String pre = "";
            if(comment.replyUser != null) {
                pre = "回复 " + comment.replyUser.nickname + " : ";
            }
            
            // Only the reply prefix is highlighted. It is added only when the comment answers
            // another user; otherwise it is empty.
            CharSequence content = StringUtil.highlight(pre + comment.content, pre, "#3F618A");
            contentText.setText(content);
            timeText.setText(TimeUtil.formatTime(comment.createTime));
            
            likeCountText.setText(comment.state.upvoteCount + "");
            resetLikeState();
            
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
    
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            
            switch (v.getId()) {
            case R.id.coverImage:
            case R.id.txt_name:
                if(comment != null && comment.author != null) {
                    ViewGT.openUserInfo((ViewController)getContext(), comment.author);
                }
                break;
            case R.id.btn_likeLayout:
                
                if(!UserMgr.checkLogin(getContext(), null)) {
                    return;
                }
                if(requestPending) {
                    return;
                }
                requestPending = true;
                // The bean is captured here because comment may point to another bean by the time
                // the answer arrives.
                final CommentBean target = comment;
                final boolean liked = !target.state.upvoted;
                API_Comment.upvote(target.id, liked, new JSONResponse() {
                    @Override
                    public void onResponse(JSONObject response, int errno, String errmsg, boolean fromCache) {
                        requestPending = false;
                        if(response != null && errno == 0) {
                            target.state.upvoted = liked;
                            // The count moves by one toward the new state and is clamped at zero.
                            // For example, unliking a comment that shows 0 gives -1, which is set
                            // back to 0.
                            target.state.upvoteCount = target.state.upvoteCount + (liked ? 1 : -1);
                            if(target.state.upvoteCount < 0) target.state.upvoteCount = 0;
                            // A row recycled meanwhile shows another comment and is left as it is.
                            if(comment != target) return;
                            
                            likeCountText.setText("" + comment.state.upvoteCount);
                            
                            if(!liked) {
                                playLikeAnimation(false);
                            } else {
                                playLikeAnimation(true);
                            }
                        } else {
                            // On failure, the bean and the icons stay unchanged and the server's
                            // message is shown.
                            ToastHelper.show(errmsg);
                        }
                    }
                });
                break;
            default:
                break;
            }
        }
    };
    
}
