package com.facebook.fresco;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Random;

/**
 * Stand-in for the app's Fresco loading helper (com.facebook.fresco.FrescoImageHelper, not part of
 * Fresco itself): applies a FrescoParam to a SimpleDraweeView's hierarchy and sets a Fresco
 * controller loading its address. An empty address leaves only the placeholder.
 */
public class FrescoImageHelper {

    /** Images the demo lists pick from (drawables of the platform). */
    private static final int[] RANDOM_IMAGES = {
            android.R.drawable.ic_menu_gallery,
            android.R.drawable.ic_menu_camera,
            android.R.drawable.ic_menu_compass,
            android.R.drawable.ic_menu_mapmode,
            android.R.drawable.sym_def_app_icon,
    };

    private static final Random random = new Random();

    private FrescoImageHelper() {
    }

    public static void getImage(FrescoParam param, SimpleDraweeView view) {
        getImage(param, view, null);
    }

    public static void getImage(String url, FrescoParam.QiniuParam qiniuParam, SimpleDraweeView view) {
        getImage(new FrescoParam(url, qiniuParam), view, null);
    }

    /** Square medium-size avatar. */
    public static void getAvatar_M(String url, SimpleDraweeView view) {
        getImage(new FrescoParam(url, FrescoParam.QiniuParam.C_M), view, null);
    }

    /** Loads param's image into view; listener (may be null) hears how the load goes. */
    public static void getImage(FrescoParam param, SimpleDraweeView view, ControllerListener<? super ImageInfo> listener) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (param.DefaultImageID != 0) {
            hierarchy.setPlaceholderImage(param.DefaultImageID);
        }
        if (param.scaleType != null) {
            hierarchy.setActualImageScaleType(param.scaleType);
        }
        if (param.focusX >= 0 && param.focusY >= 0) {
            hierarchy.setActualImageFocusPoint(new PointF(param.focusX, param.focusY));
        }
        if (param.roundedCornerRadius > 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(param.roundedCornerRadius));
        }
        String uri = param.getURI();
        ImageRequest request = uri.isEmpty() ? null : ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(param.autoPlayAnimations)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /** A drawee view made in code, for lists that build their cells themselves. */
    public static SimpleDraweeView createView(Context context) {
        return new FrescoImageView(context);
    }

    /** Address of an image picked at random, for demo data. */
    public static String getRandomImageUrl() {
        return "res:///" + RANDOM_IMAGES[random.nextInt(RANDOM_IMAGES.length)];
    }
}
