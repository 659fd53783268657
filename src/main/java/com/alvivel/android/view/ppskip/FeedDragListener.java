/*
 * Turns drag callbacks from a bounce scroll view into feed switching. While a drag moves,
 * onDragging slides the next feed's container up or the previous feed's container down, together
 * with the content. On release, onDragRelease asks the owner to switch when the drag went far
 * enough. The lazily captured layout params and base margins are shared across drags, and canDrag
 * freezes movement once a switch is requested.
 */
package com.alvivel.android.view.ppskip;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.lorralix.log.DLOG;
import org.lorralix.widget.BounceScrollView;

/**
 * Drag handling. A positive offset is an upward drag toward the next feed; a negative offset is a
 * downward drag toward the previous feed.
 */
class FeedDragListener implements BounceScrollView.ScrollDragListener {
    final PPSkipFeedView owner;
     /**
      * Latest offset seen by onDragging; onDragRelease reads it to judge the switch.
      */
     int dragOffset;
     /**
      * Turns false once a switch is requested and is never set back. After that, dragging no
      * longer moves content.
      */
     boolean                 canDrag   ;
     /**
      * 1 for upward, -1 for downward, 0 before a drag's first move.
      */
     int firstDirection ;
     ViewGroup.MarginLayoutParams nextParams, prevParams;
     /**
      * Top margins before any drag; every shifted margin is computed from these bases, so offsets
      * never add up across calls.
      */
     int nextTopMargin, prevTopMargin;


     FeedDragListener(PPSkipFeedView owner) {
        this.owner = owner;
        this.canDrag = true;
        this.firstDirection = 0;
    }

    @Override
    public void onDragRelease(int direction, float velocity) {
        // A switch needs the offset sign to match the release direction and to pass dragThreshold.
        // With a 192 px threshold, releasing an upward drag at 250 px switches to the next feed.
        if(dragOffset * direction > 0 && Math.abs(dragOffset) > owner.dragThreshold){
            // Past the threshold with no feed on that side, nothing happens and canDrag stays
            // true.
            if(dragOffset > 0 && owner.nextFeed != null){
                owner.setActive(false, false);
                canDrag = false;
            }else if(dragOffset < 0 && owner.prevFeed != null){
                owner.setActive(false, true);
                canDrag = false;
            }
        }
        // Reset so the next drag takes its direction from its first move.
        firstDirection = 0;
    }

    @Override
    public void onDragging(int direction, int offset, Rect rect) {
        // The first non-zero direction holds for the whole drag, so a pause or a slight turn back
        // mid-drag does not change it.
        if (firstDirection == 0) {
            firstDirection = direction;
        }
        View content = owner.contentContainer;
        // Stored even when nothing moves below, so a release always judges the last offset.
        dragOffset = offset;
        DLOG.debug("ppskip", "drag_offset="+offset+"   frist_ori="+firstDirection);
        if (canDrag) {
            // Offsets below zero also pass this check, so an upward-started drag pulled back down
            // moves the container and content down by the same amount.
            if (firstDirection == 1 && owner.nextFeedView != null && offset <= owner.nextFeedHeight) {// 向上滑
                // The original margin is captured once and used as the base for every later
                // offset.
                if (nextParams == null) {
                    nextParams = (ViewGroup.MarginLayoutParams) owner.topContainer.getLayoutParams();
                    nextTopMargin = nextParams.topMargin;
                }
                // Pulls the top container up by the offset while the content moves with it. Past
                // nextFeedHeight, nothing moves.
                nextParams.setMargins(0, nextTopMargin - offset, 0, 0);
                owner.topContainer.setLayoutParams(nextParams);
                // Each call places content at rect moved by offset, not at its current position.
                content.layout(content.getLeft(), rect.top - offset,
                        content.getRight(), rect.bottom - offset);
            } else if (firstDirection == -1 && owner.prevFeedView != null && Math.abs(offset) <= owner.prevFeedHeight) {// 向下滑
                if(prevParams == null){
                    prevParams = (ViewGroup.MarginLayoutParams) owner.prevFeedContainer.getLayoutParams();
                    prevTopMargin = prevParams.topMargin;
                }
                // The offset is negative here. A -120 base with offset -50 gives -70, showing 50
                // px of the previous cell.
                prevParams.setMargins(0, prevTopMargin - offset, 0, 0);
                DLOG.info("ppskip", "offffff =    "+prevParams.topMargin);
                owner.prevFeedContainer.setLayoutParams(prevParams);
                content.layout(content.getLeft(), rect.top - offset,
                        content.getRight(), rect.bottom - offset);
            }
        }
    }
}
