/*
 * A full-screen picker for a video's cover frame. init reads the video and callback from the view
 * parameter, scales the thumbnail sizes to the screen, builds six cache paths and lays out a row
 * of thumbnails with the current cover enlarged. onShow previews the selection and, unless a run
 * is active, starts a thread that writes any missing frames to those paths and posts each index to
 * a Handler, which loads that thumbnail. Tapping a thumbnail animates the two selections swapping
 * size and alpha; confirm or cancel closes the view and reports through ChooseCoverCallback.
 */
package com.alvivel.android.view.publish;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.facebook.fresco.FrescoParam.QiniuParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.LocalVideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.lorralix.log.DLOG;
import org.lorralix.runtime.RT;
import org.lorralix.util.DMImageTool;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.RoundFrameLayout;

public class VideoCoverEditView extends BaseView implements View.OnClickListener {


	/**
	 * The name is built from the video path's hashCode plus the index, so the same video maps to
	 * the same files each time. Files that already exist are reused rather than regenerated.
	 */
	public static String getThumbnailPath(String videoPath, int index){
		return RT.cachePath + videoPath.hashCode() + "_thumbnail_" + index + ".jpg"; 
	}
	
	/**
	 * The sizes and screenWidth start as values for a 375-unit reference width, and init rescales
	 * them to the real screen. For example, on a 1080 px screen, 60 becomes 172 and 75 becomes
	 * 216.
	 */
	int minThumbSize = 60;
	int maxThumbSize = 75;
	float minAlpha = 0.5f;
	float maxAlpha = 1f;
	int screenWidth = 375;

	LocalVideoBean video;

	ArrayList<String> thumbPaths;
	int thumbCount = 6;

	/**
	 * -1 means unset. init replaces it with the index of the existing cover, or 0, so after init
	 * it always lies in 0..thumbCount-1.
	 */
	int selectedIndex = -1;
	String selectedPath = null;
	
	/**
	 * This stays true for the whole extraction run. While it is set, onShow does not start another
	 * run and thumbnail taps are ignored.
	 */
	AtomicBoolean generating = new AtomicBoolean(false);
	ValueAnimator animator;
	
	ArrayList<SimpleDraweeView> thumbViews;
	SimpleDraweeView fromThumb;
	SimpleDraweeView toThumb;
	
	ChooseCoverCallback chooseCallback;
	

	public VideoCoverEditView(Context context, ViewParam param) {
		super(context, param);
	}
	

	/**
	 * The outgoing thumbnail shrinks from maxThumbSize to minThumbSize and fades from 1 to 0.5,
	 * while the incoming one does the reverse. Height copies width, so both stay square. For
	 * example, with sizes 60 and 75 at fraction 0.4, the outgoing width is 75-15*0.4=69 and the
	 * incoming width is 60+6=66. Setting the layout params again is what makes the new size take
	 * effect.
	 */
	private void applyAnimationFraction(float fraction){
		
		ViewGroup.LayoutParams fromLP = fromThumb.getLayoutParams();
		fromLP.width = (int) (maxThumbSize - (maxThumbSize-minThumbSize) * fraction);
		fromLP.height = fromLP.width;
		float fromAlpha = maxAlpha - (maxAlpha-minAlpha)*fraction;
		fromThumb.setAlpha(fromAlpha);
		fromThumb.setLayoutParams(fromLP);
		
		ViewGroup.LayoutParams toLP = toThumb.getLayoutParams();
		toLP.width = (int) (minThumbSize + (maxThumbSize-minThumbSize) * fraction);
		toLP.height = toLP.width;
		float toAlpha = minAlpha + (maxAlpha-minAlpha)*fraction;
		toThumb.setAlpha(toAlpha);
		toThumb.setLayoutParams(toLP);
	}
	

	private void bindViews(){
		headerView = findViewById(R.id.VideoCoverEditView_header);
		cancelText = (TextView) findViewById(R.id.VideoCoverEditView_cancel);
		confirmText = (TextView) findViewById(R.id.VideoCoverEditView_confirm);
		toolbarLayout = (LinearLayout) findViewById(R.id.VideoCoverEditView_toolbar);
		thumbsLayout = (LinearLayout) findViewById(R.id.VideoCoverEditView_thumbs);
		bottomLayout = (LinearLayout) findViewById(R.id.VideoCoverEditView_bottom);
		previewImage = (FrescoImageView) findViewById(R.id.VideoCoverEditView_previewImage);
		previewFrame = (RoundFrameLayout) findViewById(R.id.VideoCoverEditView_previewFrame);
		previewContainer = (RelativeLayout) findViewById(R.id.VideoCoverEditView_previewContainer);
	}

	/**
	 * end() on a running animator jumps it to its final frame and fires onAnimationEnd, so the
	 * previous pair settles at full or small size before the new 200 ms swap begins.
	 */
	final void startSwapAnimation() {
		if(fromThumb==null || toThumb==null){
			return;
		}
		
		if(animator!=null && animator.isRunning()){
			animator.end();
			animator = null;
		}

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                applyAnimationFraction(fraction);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the field lets thumbClickListener's running check pass again.
				animator = null;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				animator = null;
			}
		});
        animator.start();
	}
	
	/**
	 * This only records the index and loads that frame into the large preview, fitted to its
	 * centre with a 300 ms fade; the thumbnail sizes are left alone. When onShow calls it before
	 * extraction has run, the file may not exist yet.
	 */
	public void showCover(int fromIndex){
		selectedIndex = fromIndex;
		
		FrescoParam param = new FrescoParam(thumbPaths.get(fromIndex), QiniuParam.Z_MAX_L);
		param.setAutoPlayAnimations(false);
		param.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		previewImage.getHierarchy().setFadeDuration(300);
		
		FrescoImageHelper.getImage(param, previewImage, null);
	}
	
	/**
	 * This runs on a worker thread. The duration in milliseconds, less one, is split evenly by the
	 * list size, and frame i is taken at i times that interval, given in microseconds to
	 * getFrameAtTime. For example, a 12 s video with six paths gives (12000-1)/6 = 1999 ms, so
	 * frames are taken at 0, 1999, and so on up to 9995 ms.
	 */
	public void generateThumbnails(ArrayList<String> pathArray){
		generating.set(true);
		long start = System.currentTimeMillis();
		// spacing between sampled frames, in milliseconds
		long thumbIntervalMs = (video.duration * 1000 - 1) / pathArray.size();
		MediaMetadataRetriever retriever = null;
		try {
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(video.localPath);
			
			for(int i=0; i<thumbCount; i++){
				String thumbPath = pathArray.get(i);
				
				File thumbFile = new File(thumbPath);
				// Frames already on disk are not decoded again, but their index is still posted so
				// the thumbnail loads.
				if(!thumbFile.exists() || !thumbFile.isFile()){
					Bitmap thumbBitmap = retriever.getFrameAtTime(i * thumbIntervalMs * 1000L);
					DMImageTool.saveBitmap(thumbBitmap, thumbPath);
				}
				
				if(thumbHandler == null){
					break;
				}
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = i;
				thumbHandler.sendMessage(msg);
			}
			
		} catch (Exception e) {
		} finally {
			try {
				if(retriever != null){
					retriever.release();
				}
			} catch (Exception e) {
			}
			try {
				// Clearing the flag in finally means a failed run still re-enables taps and lets a
				// later onShow start a new run.
				generating.set(false);
			} catch (Exception e) {
			}
			DLOG.log("VideoCoverEditView", "makeThumbnails time=" + (System.currentTimeMillis()-start));
		}
	}
	

	/**
	 * Built with the no-argument constructor, this Handler is tied to the looper of the thread
	 * that creates this view. handleMessage therefore runs there, not on the extraction thread,
	 * and arg1 carries the thumbnail index.
	 */
	Handler thumbHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				try {
					int thumbIndex = msg.arg1;
					SimpleDraweeView thumbView = thumbViews.get(thumbIndex);
					String thumbPath = thumbPaths.get(thumbIndex);
					
					FrescoParam param = new FrescoParam(thumbPath, QiniuParam.C_S);
					param.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
					param.setDefaultImage(R.drawable.publish_bg_default_thumb);
					FrescoImageHelper.getImage(param, thumbView);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		}
	};
	
    private TextView cancelText;

    private TextView confirmText;

    private View headerView;

    private LinearLayout toolbarLayout;

    private RelativeLayout previewContainer;

	private LinearLayout thumbsLayout;
	
    private LinearLayout bottomLayout;
    
	private FrescoImageView previewImage;
	
	private RoundFrameLayout previewFrame;

	@Override
	public void onShow() {
		super.onShow();
		 
		showCover(selectedIndex);
		
		// A second show while a run is active starts nothing new. A later run re-checks each file,
		// so cached frames are only posted again, not re-extracted.
		if(!generating.get()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					generateThumbnails(thumbPaths);
				}
			}).start();
		}
	}
	
	@Override
	public String getViewName() {
		return "VideoCoverEditView";
	}

	/**
	 * This overrides View.getTag, so a tag set with setTag is never returned here; the view name
	 * is returned instead.
	 */
	@Override
	public Object getTag() {
		return getViewName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.VideoCoverEditView_cancel:
			close();
			// In both branches close runs before the callback, so the receiver acts after the view
			// has closed.
			chooseCallback.onCancel();
			break;
			
		case R.id.VideoCoverEditView_confirm:
			try {
				selectedPath = thumbPaths.get(selectedIndex);
				close();
				
				// When the selected cache path is empty, the video's existing thumbnail path is
				// used instead.
				String thumbnailPath = StringUtil.isEmpty(selectedPath) ? video.thumbnail :  selectedPath;
				chooseCallback.onConfirm(video, thumbnailPath);
				
			} catch (Exception e) {
			}
			break;
			
		default:
			break;
		}
		
	}

    View.OnClickListener thumbClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored during extraction and while a swap is running, so fromThumb and
			// toThumb never change mid-animation.
			if(generating.get() ||  (animator!=null && animator.isRunning())){
				return;
			}
			
			// init set each thumbnail's id to its position, so the id doubles as the index into
			// thumbViews and thumbPaths.
			int thumbIndex = v.getId();
			if(selectedIndex == thumbIndex){
				return;
			}
			
			fromThumb = thumbViews.get(selectedIndex);
			toThumb = thumbViews.get(thumbIndex);
			
			startSwapAnimation();
			showCover(thumbIndex);
		}
	};
	

	@Override
	public void init() {
		setContentView(R.layout.VideoCoverEditView);
		bindViews();

		cancelText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		
		// These ratios must be computed while screenWidth still holds the 375 reference. Moving
		// them below the next line would divide by the real width.
		float minSizeScale = (float) (minThumbSize*1.0 / screenWidth);
		float maxSizeScale = (float) (maxThumbSize*1.0 / screenWidth);

		// The context must be a BaseActivity, or this cast throws.
		screenWidth = ((BaseActivity)getContext()).screenWidth;
		minThumbSize = (int) (minSizeScale * screenWidth);
		maxThumbSize = (int) (maxSizeScale * screenWidth);
	
		video = (LocalVideoBean) viewParam.data;
		chooseCallback = (ChooseCoverCallback) viewParam.data1;
		
		thumbPaths = new ArrayList<String>();
		for(int i=0;i<thumbCount; i++){
			String thumbPath = VideoCoverEditView.getThumbnailPath(video.localPath, i);
			thumbPaths.add(thumbPath);
			// The first cache path that matches the video's current thumbnail becomes the initial
			// selection, so reopening the editor highlights the frame chosen earlier.
			if(selectedIndex == -1 && thumbPath.equals(video.thumbnail)){
				selectedIndex = i;
			}
		}
		if(selectedIndex == -1){
			selectedIndex = 0;
		}

		thumbViews = new ArrayList<SimpleDraweeView>();
		for (int i = 0; i < thumbCount; i++) {
			SimpleDraweeView thumb = FrescoImageHelper.createView(getContext());
			// Only the selected thumbnail starts at maxThumbSize and full alpha, which matches the
			// end state of a swap animation.
			int thumbWidth = (i == selectedIndex) ? maxThumbSize : minThumbSize;
			thumbsLayout.addView(thumb, thumbWidth, thumbWidth);
			
			thumbViews.add(thumb);
			
			thumb.setId(i);
			thumb.setAlpha((i==selectedIndex) ? maxAlpha : minAlpha);
			thumb.setOnClickListener(thumbClickListener);
		}
	}

	/**
	 * Both methods are called only after close(): onConfirm passes the video and the chosen cover
	 * path, and onCancel reports the cancel button.
	 */
	public interface ChooseCoverCallback {


		/**
		 * 确认封面
		 */
		void onConfirm(LocalVideoBean videoBean, String coverPath);

		/**
		 * 取消封面
		 */
		void onCancel();
	}
}
