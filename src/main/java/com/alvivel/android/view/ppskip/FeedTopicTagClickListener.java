/*
 * Routes taps on a feed's topic tags to the topic detail page, using the owning view's controller.
 */
package com.alvivel.android.view.ppskip;

import android.widget.TextView;

import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;

import org.lorralix.util.ClickUtil;
import org.lorralix.widget.tagcells.TagObj;
import org.lorralix.widget.tagcells.TagOnClickListener;

//话题绑定监听
class FeedTopicTagClickListener implements TagOnClickListener {
    /**
     * Opens the topic page when a topic tag is clicked. Fast clicks, null tags and tags without
     * data are ignored.
     */
    final PPSkipFeedView owner;

    FeedTopicTagClickListener(PPSkipFeedView view) {
        owner = view;
    }

    @Override
    public void onTagClick(TagObj tag, TextView tagview, int position) {
        // The fast-click check runs first, so a quick second tap is dropped even on a valid tag.
        if (ClickUtil.isFastClick() || tag==null || tag.data == null){
            return;
        }
        // Only TopicBean data opens details.
        if (tag.data instanceof TopicBean) {
            // The controller is read from the owner at tap time.
            ViewGT.openTopicDetails(owner.getController(), (TopicBean) tag.data);
            
        }
        
    }

   
}
