package com.facebook.fresco;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Stand-in for the app's Fresco helper constants (com.facebook.fresco.FrescoConfigConstants, not
 * part of Fresco itself); callers use only its load listener.
 */
public class FrescoConfigConstants {

    /**
     * Load listener bound to one view: once the final image is set it hands the image's info and
     * size to handle() (info null, sizes 0 when the image carries none).
     */
    public abstract static class FrescoPreHandleListener extends BaseControllerListener<Object> {

        protected SimpleDraweeView draweeview;

        public FrescoPreHandleListener(SimpleDraweeView view) {
            draweeview = view;
        }

        /**
         * @param info        the loaded image's info, or null
         * @param animated    whether the image is an animation
         * @param width       image width in pixels
         * @param height      image height in pixels
         * @param aspectRatio width / height, 0 when unknown
         */
        public abstract void handle(ImageInfo info, boolean animated, int width, int height, float aspectRatio);

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            ImageInfo info = imageInfo instanceof ImageInfo ? (ImageInfo) imageInfo : null;
            int width = info == null ? 0 : info.getWidth();
            int height = info == null ? 0 : info.getHeight();
            float ratio = height == 0 ? 0 : (float) width / height;
            handle(info, animatable != null, width, height, ratio);
        }
    }
}
