package com.facebook.fresco;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Stand-in for the image loading parameters of the app's Fresco helpers (com.facebook.fresco.FrescoParam,
 * not part of Fresco itself): the image address with the Qiniu image-processing size to ask for, and
 * how the image is shown (placeholder, scale type, focus point, rounded corners, animation autoplay).
 * FrescoImageHelper.getImage applies them to a SimpleDraweeView.
 */
public class FrescoParam {

    /**
     * Qiniu image processing (imageView2) sizes appended to network addresses: C_* crop the centre
     * to a square, Z_* scale the whole image to fit a width (Z_MAX_*) or to cover it (Z_MIN_*).
     */
    public enum QiniuParam {
        C_S("imageView2/1/w/200/h/200"),
        C_M("imageView2/1/w/400/h/400"),
        Z_MAX_M("imageView2/2/w/540"),
        Z_MAX_L("imageView2/2/w/1080"),
        Z_MIN_L("imageView2/3/w/1080");

        final String query;

        QiniuParam(String query) {
            this.query = query;
        }
    }

    private final String url;
    private final QiniuParam qiniuParam;

    /** Placeholder drawable resource shown until the image is loaded; 0 for none. */
    public int DefaultImageID;
    boolean autoPlayAnimations = true;
    ScalingUtils.ScaleType scaleType;
    float focusX = -1;
    float focusY = -1;
    int roundedCornerRadius;

    public FrescoParam(String url) {
        this(url, null);
    }

    public FrescoParam(String url, QiniuParam qiniuParam) {
        this.url = url;
        this.qiniuParam = qiniuParam;
    }

    public void setDefaultImage(int resId) {
        DefaultImageID = resId;
    }

    public void setAutoPlayAnimations(boolean autoPlay) {
        autoPlayAnimations = autoPlay;
    }

    public void setScaleType(ScalingUtils.ScaleType type) {
        scaleType = type;
    }

    /** Point kept in view by FOCUS_CROP, as fractions of width and height. */
    public void setScaleFocusPoint(float x, float y) {
        focusX = x;
        focusY = y;
    }

    public void setRoundedCornerRadius(int radius) {
        roundedCornerRadius = radius;
    }

    /**
     * The address Fresco loads: "" for none, a local path as a file:// URI, a network address with
     * the Qiniu size appended (unless it has a query already), anything else (res:///, file://) as
     * given.
     */
    public String getURI() {
        if (url == null || url.trim().isEmpty()) {
            return "";
        }
        String uri = url.trim();
        if (uri.startsWith("/")) {
            return "file://" + uri;
        }
        if (qiniuParam != null && (uri.startsWith("http://") || uri.startsWith("https://")) && uri.indexOf('?') < 0) {
            return uri + "?" + qiniuParam.query;
        }
        return uri;
    }
}
