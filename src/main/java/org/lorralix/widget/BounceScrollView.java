/*
 * Turns edge overscroll into a drag: onInterceptTouchEvent takes a move once it passes the slop at
 * an edge, or at once while an offset remains, and onTouchEvent accumulates the offset, reports it
 * or shifts the first child, and ends the drag when the offset crosses zero. On release it reports
 * direction and velocity and animates the offset back to 0. normalRect holds the child's bounds
 * from when a drag started at offset 0, and dragOffset is shared by the touch path and the bounce
 * animation.
 */
package org.lorralix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 可越界拖动的 ScrollView：内容已滚到顶（或底）时继续下拉（或上拉），不再滚动而是进入拖动，
 * 拖动距离通过 ScrollDragListener 报告（由监听者移动内容）；没有监听者时自己移动第一个子 View。
 * 松手时报告方向和速度，然后拖动距离以动画回到 0（回弹过程同样通过 onDragging 报告，方向为 0）。
 * 距离和方向：手指上推为正（朝下一页），下拉为负（朝上一页）。
 */
public class BounceScrollView extends ScrollView {

	/** 越界拖动回调 */
	public interface ScrollDragListener {
		/**
		 * 拖动中（含松手后的回弹）。
		 *
		 * @param direction 本次移动方向：1 上推，-1 下拉，0 未移动或回弹
		 * @param offset    累计拖动距离（像素），上推为正
		 * @param rect      开始拖动时内容的位置，内容应放在 rect 向上平移 offset 处
		 */
		void onDragging(int direction, int offset, Rect rect);

		/**
		 * 松手。
		 *
		 * @param direction 松手前最后的移动方向：1 上推，-1 下拉
		 * @param velocity  松手时的速度（像素/秒），上推为正
		 */
		void onDragRelease(int direction, float velocity);
	}

	/**
	 * Length of the return animation in milliseconds.
	 */
	private static final int BOUNCE_DURATION = 250;

	private ScrollDragListener scrollDragListener;
	private boolean dragEnabled = true;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private final Rect normalRect = new Rect();
	private float downY;
	private float lastY;
	private boolean dragging;
	/**
	 * Current drag distance in pixels, positive after pushing up; stays nonzero while the bounce
	 * animation runs.
	 */
	private int dragOffset;
	/**
	 * Last nonzero move direction, reported on release.
	 */
	private int lastDirection;
	private ValueAnimator bounceAnimator;

	public BounceScrollView(Context context) {
		this(context, null);
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollDragListener(ScrollDragListener listener) {
		scrollDragListener = listener;
	}

	/** 关闭后只作普通 ScrollView 使用 */
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/** 内容不能再朝手指移动的方向滚动时（到顶下拉、到底上推）才进入拖动 */
	private boolean atEdgeFor(float deltaY) {
		// deltaY is positive when the finger moves up. At the top, pulling down gives a negative
		// delta and canScrollVertically(-1) is false, so dragging starts; a zero delta never
		// counts as an edge.
		return deltaY > 0 ? !canScrollVertically(1) : deltaY < 0 && !canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragEnabled && getChildCount() > 0) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// lastY is set here as well because onTouchEvent may never see the DOWN when a
					// child consumes it.
					downY = ev.getY();
					lastY = downY;
					break;
				case MotionEvent.ACTION_MOVE:
					float deltaY = downY - ev.getY();
					// With an offset still present, as mid-bounce, every move is taken so the
					// content can be grabbed back; otherwise the move must exceed the slop from
					// the down point and point at an edge. lastY is updated so the first drag step
					// is measured from here.
					if (dragOffset != 0 || (Math.abs(deltaY) > touchSlop && atEdgeFor(deltaY))) {
						lastY = ev.getY();
						return true;
					}
					break;
				default:
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragEnabled || getChildCount() == 0) {
			return super.onTouchEvent(ev);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				float y = ev.getY();
				// Truncated to whole pixels while lastY keeps the exact position, so the fraction
				// of each move is dropped.
				int deltaY = (int) (lastY - y);
				lastY = y;
				if (!dragging && deltaY != 0 && atEdgeFor(deltaY)) {
					startDrag();
				}
				if (dragging) {
					int direction = Integer.signum(deltaY);
					if (direction != 0) {
						lastDirection = direction;
					}
					int newOffset = dragOffset + deltaY;
					// 拖回原位后结束拖动，继续的移动交给普通滚动
					if (dragOffset != 0 && Integer.signum(newOffset) != Integer.signum(dragOffset)) {
						setDragOffset(0, direction);
						dragging = false;
						return true;
					}
					setDragOffset(newOffset, direction);
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					// VelocityTracker reports downward motion as positive; negating it matches the
					// push-up-is-positive convention, so an upward fling of 2000 px/s reports
					// 2000.
					float velocity = -velocityTracker.getYVelocity();
					recycleVelocityTracker();
					dragging = false;
					if (scrollDragListener != null) {
						scrollDragListener.onDragRelease(lastDirection, velocity);
					}
					// bounceBack returns at once when the offset is already 0.
					bounceBack();
					return true;
				}
				recycleVelocityTracker();
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag() {
		// Cancelling leaves the offset where the animation stopped, and normalRect is captured
		// only at offset 0, so a drag resumed mid-bounce continues relative to the original
		// bounds.
		if (bounceAnimator != null) {
			bounceAnimator.cancel();
		}
		if (dragOffset == 0) {
			View child = getChildAt(0);
			normalRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		}
		dragging = true;
	}

	private void setDragOffset(int offset, int direction) {
		dragOffset = offset;
		if (scrollDragListener != null) {
			scrollDragListener.onDragging(direction, offset, normalRect);
		} else {
			// Without a listener the first child is laid out shifted up by the offset: an offset
			// of -20 moves it 20 pixels down.
			getChildAt(0).layout(normalRect.left, normalRect.top - offset, normalRect.right, normalRect.bottom - offset);
		}
	}

	/** 拖动距离以动画回到 0 */
	private void bounceBack() {
		if (dragOffset == 0) {
			return;
		}
		// Each frame reports the interpolated offset with direction 0 and updates dragOffset, so a
		// touch during the animation sees a nonzero offset and is intercepted.
		bounceAnimator = ValueAnimator.ofInt(dragOffset, 0);
		bounceAnimator.setDuration(BOUNCE_DURATION);
		bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setDragOffset((Integer) animation.getAnimatedValue(), 0);
			}
		});
		bounceAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the field lets startDrag skip the cancel once the bounce has finished.
				bounceAnimator = null;
			}
		});
		bounceAnimator.start();
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
