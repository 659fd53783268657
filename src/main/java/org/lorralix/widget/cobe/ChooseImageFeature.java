/*
 * Holds the state of one image-picking session: a copied list of already chosen paths, a limit, a
 * file type and a callback. toggle adds or removes one path while enforcing the limit, and finish
 * hands the callback a copy of the list in selection order.
 */
package org.lorralix.widget.cobe;

import java.util.ArrayList;

/**
 * 选图参数与结果：已选图片、最多张数、文件类型和回调。由 ViewGT.openImageChooser 交给
 * LocalImageGroupListView，用户点“完成”后经 finish() 把选中的图片路径交回调用方。
 */
public class ChooseImageFeature {

    /** 选图完成的回调（主线程） */
    public interface ChooseImageCallback {
        /**
         * @param paths 选中图片的文件路径，按选择顺序
         */
        void onChooseImage(ArrayList<String> paths);
    }

    /** 已选图片的路径，按选择顺序；打开时是调用方已选的图片 */
    public final ArrayList<String> selectedList = new ArrayList<>();
    /** 文件类型：1 只要静态图（不含 GIF），其他值为全部图片 */
    public final int fileType;
    /** 最多可选张数 */
    public final int max;
    private final ChooseImageCallback callback;

    public ChooseImageFeature(ArrayList<String> selectedList, int fileType, int max, ChooseImageCallback callback) {
        if (selectedList != null) {
            this.selectedList.addAll(selectedList);
        }
        this.fileType = fileType;
        this.max = max;
        this.callback = callback;
    }

    /**
     * 选中或取消一张图片
     *
     * @return 操作后是否为选中；已达上限时不能再选，返回 false
     */
    public boolean toggle(String path) {
        if (selectedList.remove(path)) {
            return false;
        }
        // A max of 0 or less means no limit; with max 9 and 9 paths chosen, a tenth path is
        // refused.
        if (max > 0 && selectedList.size() >= max) {
            return false;
        }
        selectedList.add(path);
        return true;
    }

    /** 选图完成，把选中的图片交给回调 */
    public void finish() {
        if (callback != null) {
            // The callback gets a copy, so later toggles do not change the list it received.
            callback.onChooseImage(new ArrayList<>(selectedList));
        }
    }
}
