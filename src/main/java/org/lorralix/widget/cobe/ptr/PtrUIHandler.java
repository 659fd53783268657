package org.lorralix.widget.cobe.ptr;

/**
 * 下拉刷新的界面回调：头部（或其他指示器）随下拉位置和刷新状态变化。
 */
public interface PtrUIHandler {

    /** 回到初始状态（头部完全收起） */
    void onUIReset(PtrFrameLayout frame);

    /**
     * 下拉位置变化
     *
     * @param isUnderTouch  手指是否还在屏幕上
     * @param offset        当前下拉距离（像素）
     * @param refreshOffset 松手即刷新的距离（像素）
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int offset, int refreshOffset);

    /** 开始刷新 */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** 刷新结束，头部开始收起 */
    void onUIRefreshComplete(PtrFrameLayout frame);
}
