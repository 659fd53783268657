/*
 * Shows one comment row in a comment list: the author, the text, an optional first-reply preview,
 * the time, and the reply and like counts. setData binds a ListStateItem holding a CommentBean and
 * resets the like icons to the stored upvote state. The shared click listener routes avatar and
 * name taps to the user page, the replies block to the reply list, and the reply-count tap to the
 * adapter's itemCommentClickListener. A like tap sends an upvote request, and when it succeeds the
 * comment's state is updated and the icons are animated between liked and unliked. The like
 * animator and the busy flag are per-cell state that this flow shares across binds.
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
import com.alvivel.android.adapter.CommentAdapter;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.comment.VideoCommentListViewInMask;

import org.json.JSONObject;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.TimeUtil;
import org.lorralix.view.manager.ViewController;
import org.lorralix.widget.ToastHelper;

public class CommentCell extends LinearLayout implements ListCell {

    private FrescoImageView avatarView;
    private TextView nameView;
    private TextView badgeView;
    private TextView floorView;
    private TextView contentView;
    private TextView replyCountView;
    private LinearLayout repliesLayout;
    private TextView replyContentView;
    private TextView moreRepliesView;
    private TextView timeView;
    private TextView likeCountView;
    /**
     * Two stacked icons: the animation cross-fades them, and resetLikeIcons shows exactly one
     * according to comment.state.upvoted.
     */
    ImageView unlikedIcon, likedIcon;
    private RelativeLayout likeButton;
    private RelativeLayout footerLayout;

    ViewGroup rootView;
    /**
     * The bound comment; the upvote callback compares it with the comment it captured to detect
     * that the row has been rebound.
     */
    CommentBean comment;
    int position;
    ListStateItem stateItem;
    /**
     * Supplies itemCommentClickListener, feed and ownerView; set on every setData and required
     * before any click is handled.
     */
    CommentAdapter adapter;

    /**
     * The only running like animation; it is cancelled before a new one starts or the row is
     * reset.
     */
    ValueAnimator likeAnimator;
    /**
     * True while an upvote request is in flight; further like taps are ignored until the response
     * clears it.
     */
    boolean busy = false;

    /**
     * Instantiates a new item row view.
     *
     * @param context the context
     */
    public CommentCell(Context context) {
        super(context);
        initView();
    }

    /**
     * Sets the liked animation state.
     *
     * @param liked the new liked animation state
     */
    final void animateLikeState(final boolean liked) {
        // An Android ValueAnimator calls onAnimationEnd on cancel, so a previous animation snaps
        // its icons to its own final state before the new one starts.
        cancelLikeAnimation();
        likeAnimator = null;
        // Liking runs 0→1 and unliking 1→0, so the same update code plays both directions.
        likeAnimator = liked ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        likeAnimator.setDuration(200);
        likeAnimator.setInterpolator(new LinearInterpolator());
        likeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At value v the liked icon has scale and alpha v, and the unliked icon has alpha
                // 1-v and scale 1+v. For example, at 0.5 the liked icon is half size and half
                // faded in, while the unliked one is 1.5x and half faded out.
                float animatedValue = (Float) animation.getAnimatedValue();
                likedIcon.setScaleX(animatedValue);
                likedIcon.setScaleY(animatedValue);
                likedIcon.setAlpha(animatedValue);

                unlikedIcon.setAlpha(1 - animatedValue);
                unlikedIcon.setScaleX(1 + animatedValue);
                unlikedIcon.setScaleY(1 + animatedValue);
            }
        });
        likeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both icons pivot on the centre computed from the unliked icon's layout width and
                // height. Both are made visible for the cross-fade.
                ViewGroup.LayoutParams lp = unlikedIcon.getLayoutParams();
                int w = lp.width;
                int h = lp.height;
                likedIcon.setPivotX(w * 0.5f);
                likedIcon.setPivotY(h * 0.5f);
                unlikedIcon.setPivotX(w * 0.5f);
                unlikedIcon.setPivotY(h * 0.5f);
                unlikedIcon.setVisibility(View.VISIBLE);
                likedIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the animation only the icon for the new state stays visible.
                if (liked) {
                    unlikedIcon.setVisibility(GONE);
                    likedIcon.setVisibility(VISIBLE);
                } else {
                    unlikedIcon.setVisibility(VISIBLE);
                    likedIcon.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        likeAnimator.start();
    }

    private void bindViews() {
        avatarView = (FrescoImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        badgeView = (TextView) findViewById(R.id.tv_badge);
        floorView = (TextView) findViewById(R.id.tv_caption);
        contentView = (TextView) findViewById(R.id.tv_content);

        replyContentView = (TextView) findViewById(R.id.tv_reply);
        moreRepliesView = (TextView) findViewById(R.id.tv_more_replies);
        repliesLayout = (LinearLayout) findViewById(R.id.ll_replies);

        timeView = (TextView) findViewById(R.id.tv_time);
        unlikedIcon = (ImageView) findViewById(R.id.iv_icon_unlike);
        likedIcon = (ImageView) findViewById(R.id.iv_icon_like);
        likeCountView = (TextView) findViewById(R.id.tv_like_count);
        likeButton = (RelativeLayout) findViewById(R.id.rl_like);
        replyCountView = (TextView) findViewById(R.id.tv_reply_count);
        footerLayout = (RelativeLayout) findViewById(R.id.rl_footer);
    }

    private void resetLikeIcons() {
        // Cancelling first matters: its end callback sets visibilities, which the lines below then
        // override with the bound state.
        cancelLikeAnimation();

        // Alpha and scale are restored to 1 because an earlier animation may have left them at 0
        // or 2.
        unlikedIcon.setAlpha(1f);
        unlikedIcon.setScaleX(1f);
        unlikedIcon.setScaleY(1f);
        likedIcon.setAlpha(1f);
        likedIcon.setScaleX(1f);
        likedIcon.setScaleY(1f);

        unlikedIcon.setVisibility(comment.state.upvoted ? GONE : VISIBLE);
        likedIcon.setVisibility(comment.state.upvoted ? VISIBLE : GONE);
    }

    private void cancelLikeAnimation() {
        if (likeAnimator != null) {
            likeAnimator.cancel();
        }
    }

    public void initView() {
        // Inflates item_video_comment into this cell and binds the child views. Every clickable
        // child shares one listener.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_video_comment, this);
        bindViews();
        likeCountView.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        repliesLayout.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        replyCountView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int who = v.getId();
            // The reply-count tap is handled before the double-click guard. It reaches the
            // adapter's listener only when no user is logged in, the comment has no author, or the
            // author is not the current user, and it returns in every case.
            if (who == R.id.tv_reply_count && adapter.itemCommentClickListener != null) {
                // 视讯评论
                if (!UserMgr.getInstance().isLogin() || comment.author == null || UserMgr.getInstance().getUid() != comment.author.id) {
                    adapter.itemCommentClickListener.onCommentClick(comment, position, CommentCell.this);
                }
                return;
            }

            // Every other tap is dropped when ClickUtil reports a fast double click.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_avatar:
                case R.id.tv_name:
                    if (null != comment && comment.author != null)
                        ViewGT.openUserInfo((ViewController) CommentCell.this.getContext(), comment.author);
                    break;
                case R.id.ll_replies:
                    // Opens the reply list for this comment within the adapter's feed.
                    ViewGT.openCommentReplies((ViewController) CommentCell.this.getContext(), adapter.feed, comment);
                    break;
                case R.id.rl_like: {
                    // 点赞评论
                    if (!UserMgr.checkLogin(getContext(), null) || busy)
                        return;
                    // busy blocks a second request from this cell until the response arrives.
                    busy = true;
                    // The comment is captured because the row may be rebound to another comment
                    // before the response arrives.
                    final CommentBean target = comment;
                    // Requests the opposite of the current state; the model is changed only after
                    // the server confirms.
                    final boolean upvoted = !target.state.upvoted;

                    API_Comment.upvote(target.id, upvoted, new JSONResponse() {
                        @Override
                        public void onJsonResponse(JSONObject attr, int error_code, String msg, boolean hitCache) {
                            // Cleared before the error check, so a failed request also re-enables
                            // the button.
                            busy = false;
                            // On failure the server message is shown and the comment keeps its old
                            // state.
                            if (null == attr || error_code != 0) {
                                ToastHelper.show(msg);
                                return;
                            }
                            target.state.upvoted = upvoted;
                            // The count moves by one in the new direction and is clamped at 0. For
                            // example, unliking at 0 gives -1, which is stored as 0.
                            target.state.upvoteCount += upvoted ? 1 : -1;
                            if (target.state.upvoteCount < 0)
                                target.state.upvoteCount = 0;
                            // A row recycled meanwhile shows another comment and is left as it is.
                            if (comment != target)
                                return;
                            // Only the row still showing the captured comment updates its count
                            // and animates the icons.
                            likeCountView.setText(comment.state.upvoteCount + "");
                            if (!upvoted) {
                                animateLikeState(false);
                            } else {
                                animateLikeState(true);
                            }
                        }
                    });
                }
                break;
            }
        }
    };

    @Override
    public void setData(Object object, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (CommentAdapter) adapter;
        // An item of the wrong type or without a CommentBean leaves comment null, which hides the
        // whole row below.
        try {
            stateItem = (ListStateItem) object;
            comment = (CommentBean) stateItem.data;
        } catch (Exception e) {
            comment = null;
        }
        if (null != comment) {
            if (null != comment.author) {
                UserBean user = comment.author;
                FrescoImageHelper.getAvatar_M(user.avatar, avatarView);
                nameView.setText(user.nickname);
                badgeView.setText(user.level + "");
                badgeView.setVisibility(user.level > 0 ? VISIBLE : GONE);
                floorView.setText(String.valueOf(0));
            }
            contentView.setText(comment.content);
            // The first reply is previewed only when the owner view is a
            // VideoCommentListViewInMask and the comment has both loaded replies and a positive
            // replyCount.
            if (this.adapter.ownerView instanceof VideoCommentListViewInMask && null != comment.replys
                    && comment.replys.size() > 0 && comment.replyCount > 0) {
                CommentBean reply = comment.replys.get(0);
                // Example: a reply by "Ann" with text "hi" shows "Ann: hi"; without an author only
                // "hi" is shown.
                String content = (reply.author != null ? reply.author.nickname + ": " : "") + reply.content;
                replyContentView.setText(content);
                // With more than one reply a "view all N comments" link is added. With replyCount
                // 5 it reads "查看全部5条评论 >".
                if (comment.replyCount > 1) {
                    moreRepliesView.setText("查看全部" + comment.replyCount + "条评论 >");
                    moreRepliesView.setVisibility(VISIBLE);
                } else {
                    moreRepliesView.setVisibility(GONE);
                }
                repliesLayout.setVisibility(VISIBLE);
            } else {
                repliesLayout.setVisibility(GONE);
            }
            timeView.setText(TimeUtil.formatTime(comment.createTime));

            // A reply count of zero or below shows an empty label rather than "0".
            replyCountView.setText(comment.replyCount > 0 ? String.valueOf(comment.replyCount) : "");

            likeCountView.setText(comment.state.upvoteCount + "");
            // Snaps the icons to the bound comment's state and stops any animation left over from
            // the previous comment.
            resetLikeIcons();
            rootView.setVisibility(VISIBLE);
        } else {
            // A null comment hides the inflated layout while the cell itself stays in the list.
            rootView.setVisibility(GONE);
        }
    }
}
