/*
 * Shows a list of feeds one full-screen page at a time, swapping child views up and down inside a
 * FrameLayout. The data comes from one of three places: a list passed in the view param, a
 * DataLoader passed in data1, or, in remote mode, a follow or recommend loader created here.
 * loaderCallback fills feeds, then either shows the first page or updates the neighbours when more
 * pages arrive. showChild puts a page on screen and reuses the preloaded nextView or prevView when
 * the direction matches. childListener's onShown then calls preloadNeighbors, which builds the
 * pages on either side and fetches more items near the end of the list. The flags animating and
 * touchBlocked are shared across the listener callbacks, so touches are dropped from a switch
 * request until the neighbours are built.
 */
package com.alvivel.android.view.ppskip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.loader.DL_FollowVideoList;
import com.alvivel.android.logic.loader.DL_RecommendVideoList;
import com.alvivel.android.logic.loader.DataLoader;
import com.alvivel.android.logic.loader.DataLoader.DlCallback;

import java.util.ArrayList;
import java.util.List;

import org.lorralix.log.DLOG;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewManager;
import org.lorralix.view.manager.ViewParam;

public class PPSkipBucketView extends BaseView {

    /**
     * Static, so the size is shared by every instance. It is read once from MainActivity, replaced
     * by the measured height in onLayout, and handed to each video child.
     */
    static int screenWidth;
    static int screenHeight;

    private FrameLayout container;

    /**
     * The list every page index refers to. It is either the list passed in or the loader's own
     * items.
     */
    ArrayList<FeedBean> feeds;
    DataLoader<FeedBean> loader;
    boolean loading;
    /**
     * The page on screen. nextView and prevView hold the pages at position + 1 and position - 1,
     * built ahead of time and kept GONE until shown.
     */
    BaseView currentView;
    BaseView nextView;
    BaseView prevView;

    /**
     * Index into feeds of the page on screen. preloadNeighbors reads it to decide whether to load
     * more.
     */
    int position;

    /**
     * Set from viewParam.index only in remote mode. A value of 0 selects the follow list, which
     * needs a logged-in user; any other value selects the recommend list.
     */
    int listType = -1;

    /**
     * True when neither a list nor a loader was passed in, so the loader is created and owned
     * here. That is why onDetachedFromWindow clears all of its callbacks instead of removing only
     * its own.
     */
    boolean remoteMode = false;

    private RelativeLayout headerLayout;

    public PPSkipBucketView(Context context, ViewParam param) {
        super(context, param);
    }

    @Override
    public void onInit() {

        setContentView(R.layout.ppskip);

        initViews();

        // Because the fields are static, only the first instance reads the size from MainActivity.
        if (screenWidth == 0 || screenHeight == 0) {
            screenWidth = MainActivity.getInstance().screenWidth;
            screenHeight = MainActivity.getInstance().screenHeight;
        }

        // This runs on every init; onLayout later overwrites screenHeight with the measured
        // height.
        if (!UiUtil.isNavigationBarHidden()) {
            // NavigationBar Height
            screenHeight -= UiUtil.getNavigationBarHeight();
        }

        // A list in data takes precedence over a loader in data1, and both use viewParam.index as
        // the starting page. The data must really be an ArrayList, or the cast throws.
        if (viewParam.data != null && viewParam.data instanceof List) {
            feeds = (ArrayList) viewParam.data;
            position = viewParam.index;
            remoteMode = false;
        } else if (viewParam.data1 != null && viewParam.data1 instanceof DataLoader) {
            // The loader was passed in, so only this view's callback is attached here and it is
            // removed again on detach.
            loader = (DataLoader) viewParam.data1;
            loader.addCallback(loaderCallback);
            position = viewParam.index;
            remoteMode = false;
        } else {
            remoteMode = true;

            if (viewParam != null) {
                listType = viewParam.index;
            }

        }

        getController().setState(this, 1);

    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.feedcon);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The measured height replaces the shared value, so children created later get the real
        // size.
        int h = b - t;
        if (h != screenHeight) {
            screenHeight = h;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().sendEvent(4, 1, 0, null);
        // A loader created here drops all callbacks; a loader passed in loses only this view's
        // callback.
        if (loader != null) {
            if (remoteMode) {
                loader.clearCallbacks();
            } else {
                loader.removeCallback(loaderCallback);
            }
        }
    }

    @Override
    public String getViewName() {
        return "PPSkipBucketView";
    }

    @Override
    public void onLoad() {
        // Shows the start page with direction 0, which resets the container. If feeds is empty and
        // there is no loader, nothing is shown.
        if (!remoteMode) {
            if (feeds != null && feeds.size() > 0) {
                currentView = showChild(position, 0);
            } else if (loader != null) {
                feeds = loader.getItems();
                currentView = showChild(position, 0);
            }
            super.onLoad();
        } else {
            // Remote mode always restarts at page 0 and reuses an existing loader. refresh reports
            // back through loaderCallback with pageFlag 0. For the follow list without a login,
            // nothing is loaded and super.onLoad is skipped.
            position = 0;
            if (listType == 0) {
                // the follow list is only loaded for a logged-in user
                if (UserMgr.getInstance().isLoggedIn()) {
                    showContentState(ContentStateType.Loading, 0, null);
                    if (loader == null) {
                        loader = new DL_FollowVideoList();
                        loader.addCallback(loaderCallback);
                    }
                    loader.refresh(false);
                    super.onLoad();
                }

            } else {
                showContentState(ContentStateType.Loading, 0, null);
                if (loader == null) {
                    loader = new DL_RecommendVideoList();
                    loader.addCallback(loaderCallback);
                }
                loader.refresh(false);
                super.onLoad();
            }

        }
    }

    /**
     * The loading flag allows one request in flight; loaderCallback clears it. Every listType
     * branch ends in loader.loadMore(), and only the follow list also requires a login.
     */
    public void loadMore() {
        if (!loading) {
            if (loader != null && loader.isHasMore()) {
                if (listType == 0) {
                    if (UserMgr.getInstance().isLoggedIn()) {
                        loading = true;
                        loader.loadMore();
                    }

                } else {
                    if (listType == 1) {
                        loading = true;
                        loader.loadMore();
                    } else {
                        loading = true;
                        loader.loadMore();
                    }

                }
            }
        }
    }

    /**
     * pageFlag 0 means a refreshed list: feeds is replaced, then either the Empty state or page 0
     * is shown. Any other pageFlag means items were appended, so the neighbours are synced. An
     * error changes the screen only on the first page with no items: -2 shows NetErr, anything
     * else shows LoadErr.
     */
    DlCallback loaderCallback = new DlCallback() {

        @Override
        public void onLoaded(DataLoader dataLoader, int error, String desc, int pageFlag, int newItems,
                             ArrayList newData) {
            hideContentState();
            if (error == 0) {
                if (pageFlag == 0) {
                    feeds = dataLoader.getItems();
                    if (newData == null || newData.size() == 0) {
                        showContentState(ContentStateType.Empty, 0, null);
                    } else {
                        currentView = showChild(0, 0);
                    }
                } else {
                    // wait for a running page switch to finish first
                    if (animating) {
                        // The 400 ms delay lets a running switch finish before nextView is
                        // touched, because syncChildren does not check animating itself.
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                syncChildren();
                            }
                        }, 400);
                    } else {
                        syncChildren();
                    }
                }
            } else {
                if (pageFlag == 0) {
                    if (dataLoader.getItems().size() == 0) {
                        ContentStateType stateType = error == -2 ? ContentStateType.NetErr
                                : ContentStateType.LoadErr;
                        showContentState(stateType, 0, null);
                    }
                }
            }

            // Cleared on every outcome, success or error, so loadMore can run again.
            loading = false;

        }
    };

    /**
     * Set from a switch request or start until a page is shown or dismissed; only loaderCallback
     * reads it. touchBlocked is set in onSwitchRequested and cleared 100 ms after the neighbours
     * are built, and while it is set every touch event is dropped.
     */
    boolean animating = false;
    boolean touchBlocked = false;
    PPSkipAnimationListener childListener = new PPSkipAnimationListener() {

        @Override
        public void onSwitchStarted(PPSkipChild fromChild, int fromPosition, boolean isUp) {
            animating = true;
        }

        // animating is cleared at once. The page's load and show run 10 ms later, following
        // whether this bucket is shown, and the neighbours are preloaded 100 ms after that.
        @Override
        public void onShown(final PPSkipChild child, int position) {
            ((View) child).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseView ppview = (BaseView) child;
                    if (!ppview.isLoaded()) {
                        ppview.onLoad();
                    }
                    if (isViewShown()) {
                        ppview.onShow();
                    } else {
                        ppview.onHide();
                    }

                    child.onPageShown();
                    ppview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preloadNeighbors(child);
                            touchBlocked = false;
                        }
                    }, 100);
                }
            }, 10);

            animating = false;
        }

        @Override
        public void onDismissed(final PPSkipChild child, int position) {
            // The dismissed page is removed 200 ms later, not immediately.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeChildView((BaseView) child);
                }
            }, 200);
            animating = false;
        }

        @Override
        public void onSwitchRequested(final PPSkipChild fromChild, final int position, final boolean isUp) {
            touchBlocked = true;
            animating = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isUp) {
                        currentView = showChild(position - 1, -1);
                    } else {
                        currentView = showChild(position + 1, 1);
                    }
                }
            }, 10);
        }
    };

    /**
     * Runs after items are appended. If nextView exists, only its neighbours are refreshed.
     * Otherwise the current page gets fresh neighbours and a nextView is built, since none could
     * exist while it was the last feed. With no current page at all, page 0 is shown.
     */
    public void syncChildren() {
        try {
            if (nextView != null) {
                int p = ((PPSkipChild) nextView).getPosition();
                ((PPSkipChild) nextView).setNeighbors(getPrevFeed(p), getNextFeed(p));
            } else if (currentView != null) {
                int position = ((PPSkipChild) currentView).getPosition();
                ((PPSkipChild) currentView).setNeighbors(getPrevFeed(position), getNextFeed(position));
                nextView = createChild(position + 1, 1);
                if (nextView != null) {
                    container.addView(nextView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    MarginLayoutParams layout = (MarginLayoutParams) nextView.getLayoutParams();
                    layout.setMargins(0, 0, 0, 0);
                    nextView.onLoad();
                    ((PPSkipChild) nextView).setAnimationListener(childListener);
                }
            } else {
                showChild(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes every child except the given one, then builds hidden, loaded pages at ±1 so a switch
     * can reuse them. createChild returns null at the list edges, so there may be no neighbour on
     * one side.
     */
    public void preloadNeighbors(PPSkipChild child) {
        removeOtherChildren(child);
        nextView = createChild(child.getPosition() + 1, 1);
        prevView = createChild(child.getPosition() - 1, -1);

        if (nextView != null) {
            container.addView(nextView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            MarginLayoutParams layout = (MarginLayoutParams) nextView.getLayoutParams();
            layout.setMargins(0, 0, 0, 0);
            nextView.onLoad();
            ((PPSkipChild) nextView).setAnimationListener(childListener);
        }
        if (prevView != null) {
            container.addView(prevView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            MarginLayoutParams layout = (MarginLayoutParams) prevView.getLayoutParams();
            layout.setMargins(0, 0, 0, 0);
            prevView.onLoad();
            ((PPSkipChild) prevView).setAnimationListener(childListener);
        }

        // fetch the next page when close to the end of the list
        if (feeds.size() - position < 5) {
            // Example: with 12 feeds at position 8, 12 - 8 = 4 triggers loadMore; at position 7
            // there are 5 left, so it does not.
            loadMore();
        }
    }

    /**
     * direction 1 means next, -1 means previous, and 0 resets the container. A preloaded view is
     * reused only when both its position and the direction match; otherwise createChild builds a
     * new page. position is updated on every path.
     */
    public BaseView showChild(int position, int direction) {
        BaseView child = null;

        // The preloaded page is activated in place; setActive's second argument is true only for
        // direction -1.
        if (nextView != null && ((PPSkipChild) nextView).getPosition() == position && direction == 1) {
            child = nextView;
            nextView.setVisibility(VISIBLE);
            nextView.onShow();
            ((PPSkipChild) nextView).setActive(true, direction < 0);
            this.position = position;
            DLOG.log(getViewName(), "showChild A p=" + this.position + " data.size=" + feeds.size() + " total="
                    + (loader != null ? loader.getTotal() : 0));

        } else if (prevView != null && ((PPSkipChild) prevView).getPosition() == position && direction == -1) {
            child = prevView;
            prevView.setVisibility(VISIBLE);
            prevView.onShow();
            ((PPSkipChild) prevView).setActive(true, direction < 0);
            this.position = position;
            DLOG.log(getViewName(), "showChild B p=" + this.position + " data.size=" + feeds.size() + " total="
                    + (loader != null ? loader.getTotal() : 0));
        } else {
            // createChild returns null for an index outside feeds.
            child = createChild(position, direction);
            // A reset clears the whole container and calls onShown directly, since no switch
            // produces that callback. This schedules the load and show and the neighbour preload.
            if (direction == 0) {
                removeChildView(currentView);
                removeAllChildren();
                container.addView(child, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                child.onLoad();
                MarginLayoutParams layout = (MarginLayoutParams) child.getLayoutParams();
                layout.setMargins(0, 0, 0, 0);
                child.setVisibility(VISIBLE);
                child.onShow();
                ((PPSkipChild) child).setAnimationListener(childListener);
                childListener.onShown((PPSkipChild) child, position);
            } else {
                // A new page moving in either direction is activated rather than passed to onShown
                // here.
                container.addView(child, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                child.onLoad();
                MarginLayoutParams layout = (MarginLayoutParams) child.getLayoutParams();
                layout.setMargins(0, 0, 0, 0);
                child.setVisibility(VISIBLE);
                child.onShow();
                ((PPSkipChild) child).setAnimationListener(childListener);
                ((PPSkipChild) child).setActive(true, direction < 0);
            }
            this.position = position;
            DLOG.log(getViewName(), "showChild C p=" + this.position + " data.size=" + feeds.size() + " total="
                    + (loader != null ? loader.getTotal() : 0));
        }

        return child;
    }

    /**
     * Hides the view, calls onHide, and detaches it from the container. Null is ignored and
     * exceptions are swallowed.
     */
    public void removeChildView(BaseView view) {
        if (view != null) {
            try {
                view.setVisibility(GONE);
                view.onHide();
                container.removeView(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drops the neighbours unless one of them is the page being kept, for example a reused
     * nextView. Then any other container child is removed as well.
     */
    public void removeOtherChildren(PPSkipChild child) {
        if (child != nextView) {
            removeChildView(nextView);
            nextView = null;
        }
        if (child != prevView) {
            removeChildView(prevView);
            prevView = null;
        }

        try {
            if (container.getChildCount() > 1) {
                // The children are collected first, because removing them inside the index loop
                // would skip the one after each removal.
                ArrayList<View> blackList = new ArrayList<View>();
                for (int i = 0; i < container.getChildCount(); i++) {
                    View childView = container.getChildAt(i);
                    if (childView != (View) child) {
                        blackList.add(childView);
                    }
                }
                for (View view : blackList) {
                    removeChildView((BaseView) view);
                }
                blackList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps removing index 0 until the container is empty. A child that is not a BaseView ends the
     * loop through the swallowed cast exception.
     */
    public void removeAllChildren() {
        try {
            while (container.getChildCount() > 0) {
                BaseView view = (BaseView) container.getChildAt(0);
                view.setVisibility(GONE);
                view.onHide();
                container.removeView(view);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The param carries the current feed in data, [prev, next] in data1 and the position in index.
     * The view starts GONE and is given the shared screen size.
     */
    public PPSkipVideoView createVideoView(int position, FeedBean curFeed, FeedBean[] feeds) {
        ViewParam param = new ViewParam();
        param.data = curFeed;
        param.data1 = feeds;
        param.index = position;
        PPSkipVideoView child = (PPSkipVideoView) ViewManager.createView(PPSkipVideoView.class, param, getContext());
        child.setScreenSize(screenWidth, screenHeight);
        child.setVisibility(GONE);
        return child;
    }

    /**
     * Same as createVideoView, but no screen size is passed.
     */
    public PPSkipFeedView createFeedView(int position, FeedBean curFeed, FeedBean[] feeds) {
        ViewParam param = new ViewParam();
        param.data = curFeed;
        param.data1 = feeds;
        param.index = position;
        PPSkipFeedView child = (PPSkipFeedView) ViewManager.createView(PPSkipFeedView.class, param, getContext());
        child.setVisibility(GONE);
        return child;
    }

    /**
     * Picks a video page when the feed has video and a feed page otherwise, and returns null
     * outside the list. Example: position 0 gets neighbours {null, feeds[1]}.
     */
    public BaseView createChild(int position, int direction) {
        FeedBean curFeed = getFeed(position);
        if (curFeed == null) {
            return null;
        } else {
            BaseView child = null;
            FeedBean prevFeed = getPrevFeed(position);
            FeedBean nextFeed = getNextFeed(position);
            FeedBean[] feeds = {prevFeed, nextFeed};

            if (curFeed.hasVideo()) {
                child = createVideoView(position, curFeed, feeds);
            } else {
                child = createFeedView(position, curFeed, feeds);
            }
            child.setParentView(this);
            return child;
        }
    }

    /**
     * Returns null when feeds is null or the position is negative or at least size.
     */
    public FeedBean getFeed(int position) {
        if (feeds != null && position < feeds.size() && position >= 0) {
            return feeds.get(position);
        }

        return null;
    }

    public FeedBean getPrevFeed(int position) {
        return getFeed(position - 1);
    }

    public FeedBean getNextFeed(int position) {
        return getFeed(position + 1);
    }

    /**
     * Passes onShow to every container child, including hidden neighbours that were preloaded.
     */
    @Override
    public void onShow() {
        super.onShow();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            if (view != null && view instanceof BaseView) {
                ((BaseView) view).onShow();
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            if (view != null && view instanceof BaseView) {
                ((BaseView) view).onHide();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a switch is pending, every touch event is rejected before it reaches any child.
        if (touchBlocked) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onBackPressed() {
        // A video page in full-page mode leaves full screen and returns false instead of running
        // the default back handling.
        if (currentView instanceof PPSkipVideoView) {
            PPSkipVideoView vv = (PPSkipVideoView) currentView;
            if (vv.videoHeader.isFullpageMode()) {
                vv.videoHeader.exitFullScreen();
                return false;
            }

        }

        return super.onBackPressed();
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void onContentStateChanged(ContentStateType state, View layout) {
        super.onContentStateChanged(state, layout);
        // Every state except Loading reruns onLoad, which in remote mode refreshes the loader from
        // page 0.
        if (state != ContentStateType.Loading) {
            onLoad();
        }
    }
}
