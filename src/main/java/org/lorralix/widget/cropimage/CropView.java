/*
 * Lets the user choose a fixed-ratio region of an image file and saves it as a JPEG in the cache
 * directory. init reads the path, callback and ratio from viewParam, wires the two buttons,
 * decodes the file downsampled and upright, and installs a CropArea. confirm asks that CropArea
 * for the framed pixels, saves them, and hands the absolute path to the callback before closing.
 * The CropArea's matrix is the one piece of state shared by drawing, touch handling, the covering
 * constraint and the final crop.
 */
package org.lorralix.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alvivel.android.R;

import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片页面：图片铺在固定比例的裁剪框下，可拖动、双指缩放（始终盖满裁剪框），
 * 点“确定”把框内部分存成 JPEG（缓存目录），经 CropImageCallBack 交回路径并关闭；“取消”直接关闭。
 * <p>
 * viewParam.data 是图片路径，data1 是 CropImageCallBack，type 是宽高比（如 "1.5"，无效时为 1）。
 */
public class CropView extends BaseView {

    /** 裁剪完成的回调（主线程） */
    public interface CropImageCallBack {
        /**
         * @param path 裁剪后的图片文件路径
         */
        void onCropImage(String path);
    }

    /** 解码原图时的最长边，超过就按 2 的倍数缩小 */
    private static final int MAX_DECODE_SIZE = 2048;
    /** 输出图片的最大宽度 */
    private static final int MAX_OUTPUT_WIDTH = 1280;

    /**
     * Null when data1 is not a CropImageCallBack; confirm then still saves the file and closes,
     * but reports the path to no one.
     */
    private CropImageCallBack callback;
    /**
     * Stays null when decoding fails, which makes confirm show the failure toast instead of
     * cropping.
     */
    private CropArea cropArea;

    public CropView(Context context, ViewParam param) {
        super(context, param);
    }

    @Override
    public void init() {
        setContentView(R.layout.crop_view);
        String path = viewParam != null && viewParam.data instanceof String ? (String) viewParam.data : null;
        callback = viewParam != null && viewParam.data1 instanceof CropImageCallBack
                ? (CropImageCallBack) viewParam.data1 : null;
        // A null viewParam or a null type throws inside the try, and the ratio stays at 1.
        float ratio = 1f;
        try {
            ratio = Float.parseFloat(viewParam.type);
        } catch (Exception e) {
            // 没有或无效的比例按 1:1
        }
        // The negated comparison also rejects NaN, because NaN > 0 is false. Zero, negative and
        // infinite ratios fall back to 1 as well, which keeps the later divisions by ratio finite.
        if (!(ratio > 0) || Float.isInfinite(ratio)) {
            ratio = 1f;
        }

        findViewById(R.id.crop_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        findViewById(R.id.crop_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // The buttons are wired before this point, so after a decode failure cancel still closes
        // the view and confirm shows the same failure toast.
        Bitmap bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            Toast.makeText(getContext(), R.string.crop_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        cropArea = new CropArea(getContext(), bitmap, ratio);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropArea,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 裁剪、保存并交回路径 */
    private void confirm() {
        // A null bitmap never reaches save here, because crop always returns a bitmap of at least
        // 1x1.
        File file = cropArea == null ? null : save(cropArea.crop());
        if (file == null) {
            Toast.makeText(getContext(), R.string.crop_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) {
            callback.onCropImage(file.getAbsolutePath());
        }
        close();
    }

    private File save(Bitmap bitmap) {
        File dir = new File(getContext().getCacheDir(), "crop");
        // The result of mkdirs is not checked: if the directory cannot be created, opening the
        // stream throws and the catch returns null.
        dir.mkdirs();
        // A new millisecond-stamped name is used on every confirm, so repeated crops in the same
        // directory do not overwrite each other.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Saves at quality 90. A false result from compress also yields null, so the caller
            // handles it the same way as an exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path, including after a failed compress, and a failing
            // close is ignored.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** 按最长边不超过 MAX_DECODE_SIZE 解码，并按 EXIF 方向转正 */
    private static Bitmap decode(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated for an image
        // that may be very large.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Non-positive dimensions mean the file is missing or cannot be decoded as an image.
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample size doubles until the longest side fits. Example: 5000x3000 gives 5000/1 and
        // then 5000/2=2500, both above 2048, and stops at sample 4 (1250), so about 1250x750 is
        // decoded.
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        // A fresh Options clears inJustDecodeBounds so that this pass really decodes pixels.
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) {
            return null;
        }
        // Only the three pure rotations are handled; any other orientation value, or an unreadable
        // tag, leaves the image as decoded.
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            // 读不到 EXIF 就不转
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // The rotated bitmap replaces the decoded one, so width and height swap for 90 and
            // 270, and every later size calculation uses the upright image.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    /** 裁剪区域：图片（可拖动、缩放）和固定比例的裁剪框 */
    private static class CropArea extends View {
        private final Bitmap bitmap;
        private final float ratio;
        /**
         * Maps bitmap pixels to view coordinates. It only ever receives scales and translations,
         * which keepCovered relies on when it reads MSCALE_X as the uniform zoom.
         */
        private final Matrix matrix = new Matrix();
        /**
         * The crop frame in view coordinates. It is empty until the first onSizeChanged, and crop
         * checks for that.
         */
        private final RectF frame = new RectF();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector scaleDetector;
        /**
         * The zoom at which the image exactly covers the frame; keepCovered never lets the matrix
         * zoom below it.
         */
        private float minScale = 1f;
        /**
         * The pointer position from the previous event, used to turn single-finger moves into
         * deltas.
         */
        private float lastX, lastY;

        CropArea(Context context, Bitmap bitmap, float ratio) {
            super(context);
            this.bitmap = bitmap;
            this.ratio = ratio;
            dimPaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // Zooms about the fingers' focus point, then keepCovered undoes any zoom below
                    // minScale and any gap that the zoom opened inside the frame.
                    matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    keepCovered();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The frame is the largest ratio-shaped box inside a 20dp margin. Example: a 1080x1920
            // view at density 3 with ratio 1.5 gives a 960x1800 area, so the frame is 960x640 at
            // (60, 640, 1020, 1280).
            float margin = 20 * getResources().getDisplayMetrics().density;
            float aw = Math.max(1, w - 2 * margin);
            float ah = Math.max(1, h - 2 * margin);
            float fw = aw, fh = aw / ratio;
            if (fh > ah) {
                fh = ah;
                fw = ah * ratio;
            }
            frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
            // 图片按刚好盖满裁剪框居中
            minScale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
            // setScale replaces the matrix rather than adding to it, so any pan or zoom is
            // discarded whenever the view's size changes.
            matrix.setScale(minScale, minScale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2,
                    frame.centerY() - bitmap.getHeight() * minScale / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, paint);
            int w = getWidth(), h = getHeight();
            // The four rects cover the areas above, below, left and right of the frame without
            // overlapping, so the dim tint is drawn once everywhere outside the frame.
            canvas.drawRect(0, 0, w, frame.top, dimPaint);
            canvas.drawRect(0, frame.bottom, w, h, dimPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
            canvas.drawRect(frame, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // The detector receives every event first, so it can recognise a pinch even while this
            // method also handles panning.
            scaleDetector.onTouchEvent(e);
            int action = e.getActionMasked();
            // The drag origin is reset whenever a finger goes down or up, so the next pan step is
            // measured from the current position rather than from an earlier gesture.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_POINTER_DOWN) {
                lastX = e.getX();
                lastY = e.getY();
            } else if (action == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
                lastX = e.getX();
                lastY = e.getY();
                keepCovered();
                invalidate();
            }
            // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
            // view.
            return true;
        }

        /** 缩放不小于盖满裁剪框的比例，且图片始终盖满裁剪框 */
        private void keepCovered() {
            float[] v = new float[9];
            matrix.getValues(v);
            // A zoom below minScale is scaled back up about the frame's centre. Example: a zoom of
            // 0.4 with minScale 0.48 gives s = 1.2.
            if (v[Matrix.MSCALE_X] < minScale) {
                float s = minScale / v[Matrix.MSCALE_X];
                matrix.postScale(s, s, frame.centerX(), frame.centerY());
            }
            RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
            float dx = 0, dy = 0;
            // After the zoom is checked, the image is at least as large as the frame, so at most
            // one side per axis can leave a gap; the shift moves that edge back to the frame's
            // edge.
            if (r.left > frame.left) {
                dx = frame.left - r.left;
            } else if (r.right < frame.right) {
                dx = frame.right - r.right;
            }
            if (r.top > frame.top) {
                dy = frame.top - r.top;
            } else if (r.bottom < frame.bottom) {
                dy = frame.bottom - r.bottom;
            }
            matrix.postTranslate(dx, dy);
        }

        /**
         * 裁出框内的图片，宽高比为 ratio，宽不超过 MAX_OUTPUT_WIDTH。还没布局时取图片正中。
         */
        Bitmap crop() {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            RectF src;
            // Before layout the frame is empty, so the largest centred ratio-shaped region is used
            // instead. Example: 2000x1500 with ratio 1.5 gives w = min(2000, 2250) = 2000 and h ≈
            // 1333.
            if (frame.isEmpty()) {
                float w = Math.min(bw, bh * ratio);
                float h = w / ratio;
                src = new RectF((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
            } else {
                Matrix inverse = new Matrix();
                // Mapping the frame through the inverse matrix gives the frame's area in bitmap
                // pixels; the matrix is always invertible here because its scale is never zero.
                matrix.invert(inverse);
                src = new RectF(frame);
                inverse.mapRect(src);
            }
            int w = Math.max(1, Math.min(bw, Math.round(src.width())));
            // The height comes from the width and the ratio, not from src.height, so the output
            // keeps the ratio up to rounding unless it is clamped to the bitmap's height.
            int h = Math.max(1, Math.min(bh, Math.round(w / ratio)));
            // x and y are clamped so the region lies inside the bitmap and createBitmap never goes
            // out of bounds, even after float rounding at the edges.
            int x = Math.max(0, Math.min(bw - w, Math.round(src.left)));
            int y = Math.max(0, Math.min(bh - h, Math.round(src.top)));
            Bitmap out = Bitmap.createBitmap(bitmap, x, y, w, h);
            if (w > MAX_OUTPUT_WIDTH) {
                // Only wide crops are scaled down. Example: a 2000x1333 region with ratio 1.5
                // becomes 1280x853.
                out = Bitmap.createScaledBitmap(out, MAX_OUTPUT_WIDTH, Math.max(1, Math.round(MAX_OUTPUT_WIDTH / ratio)), true);
            }
            return out;
        }
    }
}
