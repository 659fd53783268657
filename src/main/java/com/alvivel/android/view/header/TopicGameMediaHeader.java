/*
 * Shows a horizontal strip of video covers from the VideoBean list passed to setData, and hides
 * the section when that list is null or empty. setData uses the first video's orientation to
 * choose a landscape or portrait item height in the adapter, gives the RecyclerView that height,
 * then loads the items. Each holder reads the adapter's shared height, spacing and orientation
 * while binding, sizes its cell from its own video's aspect ratio at that height, and sets margins
 * by position. The adapter keeps a reference to the header so it can inflate items with the
 * header's context.
 */
package com.alvivel.android.view.header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.VideoBean;

import java.util.ArrayList;

import org.lorralix.adapter.ListCell;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.recycler.BaseRecyclerAdapter;
import org.lorralix.widget.recycler.BaseViewHolder;
import org.lorralix.widget.recycler.hor.HorLinearLayoutManager;

public class TopicGameMediaHeader extends LinearLayout implements ListCell{
	private RecyclerView mediaList;
	private LinearLayout mediaLayout;
	
	private ArrayList<VideoBean> videos;
	
	MediaHorizontalAdapter mediaAdapter;
	
	public TopicGameMediaHeader(Context context) {
		super(context);
		init();
	}
	
	public TopicGameMediaHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void initViews() {
		mediaList = (RecyclerView)findViewById(R.id.media_list);
		mediaLayout = (LinearLayout)findViewById(R.id.content_layout);
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.topic_game_media_header, this);
		initViews();
		
		HorLinearLayoutManager layoutManager = new HorLinearLayoutManager(getContext());
		mediaList.setLayoutManager(layoutManager);
		mediaAdapter = new MediaHorizontalAdapter(this);
		mediaList.setAdapter(mediaAdapter);
		mediaAdapter.setOnItemClickListener(itemClickListener);
		
		mediaLayout.setVisibility(View.GONE);
	}
    
    /**
     * Holds the sizing state that every MediaHolder reads during bindData.
     */
    static class MediaHorizontalAdapter extends BaseRecyclerAdapter<VideoBean, MediaHolder> {
        TopicGameMediaHeader header;
        
        /**
         * 10dp is converted to pixels once per adapter.
         */
        int itemSpacing = PhoneUtil.dipToPx(10f, RT.appContext);
        /**
         * Zero until setLandscape runs; setData calls setLandscape before setItems, so bound cells
         * get a real height.
         */
        int itemHeight;
        boolean landscape = true;
        
        MediaHorizontalAdapter(TopicGameMediaHeader header) {
            super();
            this.header = header;
        }
        
        /**
         * Landscape uses 180dp and portrait 320dp; notifyDataSetChanged rebinds the cells already
         * shown so they pick up the new height.
         */
        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
            if (this.landscape) {
                itemHeight = PhoneUtil.dipToPx(180f, RT.appContext);
            } else {
                itemHeight = PhoneUtil.dipToPx(320f, RT.appContext);
            }
            notifyDataSetChanged();
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            // Inflating with a null parent drops the root's XML layout params, so bindData builds
            // RecyclerView.LayoutParams when none are set.
            View itemView = View.inflate(header.getContext(), R.layout.media_horizontal_item, null);
            MediaHolder holder = new MediaHolder(header, itemView);
            
            return holder;
        }
    }
    
    static class MediaHolder extends BaseViewHolder {
        private TopicGameMediaHeader header;
        private FrescoImageView coverImage;
        private ImageView playIcon;
        
        public MediaHolder(TopicGameMediaHeader header, View itemView) {
            super(itemView);
            this.header = header;
            initViews(itemView);
        }
        
        private void initViews(View view) {
            coverImage = (FrescoImageView) view.findViewById(R.id.media_image);
            playIcon = (ImageView) view.findViewById(R.id.play_icon);
        }
        
        /**
         * {@inheritDoc}
         * @see org.lorralix.widget.recycler.BaseViewHolder#bindData(java.lang.Object, org.lorralix.widget.recycler.BaseRecyclerAdapter)
         */
        @Override
        public void bindData(Object data, BaseRecyclerAdapter adapter) {
            try {
                MediaHorizontalAdapter mediaAdapter = (MediaHorizontalAdapter) adapter;
                if (mediaAdapter != null) {
                    VideoBean bean = (VideoBean) data;
                    // The default ratio applies when the bean has no positive height: about 16:9
                    // for landscape, 9:16 for portrait. The height check also keeps the division
                    // below from dividing by zero.
                    float w_h = mediaAdapter.landscape ? 1.777f : 9f / 16f;
                    if (bean.height > 0) {
                        w_h = 1f * bean.width / bean.height;
                    }
                    // For example, 1280x720 gives a ratio of about 1.778; with itemHeight 360px
                    // (180dp at density 2) the cast gives a width of 640px.
                    int width = (int) (w_h * mediaAdapter.itemHeight);
                    int height = mediaAdapter.itemHeight;
                    
                    RecyclerView.LayoutParams itemParams = (android.support.v7.widget.RecyclerView.LayoutParams) itemView.getLayoutParams();
                    if (itemParams == null) {
                        itemParams = new RecyclerView.LayoutParams(width, height);
                    } else {
                        itemParams.width = width;
                        itemParams.height = height;
                    }
                    
                    // The outer edges get double spacing and the gaps between cells get single
                    // spacing. A single item takes only the first branch, so it gets a double left
                    // margin and a single right margin.
                    if (getPosition() == 0) {
                        itemParams.leftMargin = mediaAdapter.itemSpacing * 2;
                        itemParams.rightMargin = mediaAdapter.itemSpacing;
                    } else if (getPosition() == mediaAdapter.getItemCount() - 1) {
                        itemParams.leftMargin = 0;
                        itemParams.rightMargin = mediaAdapter.itemSpacing * 2;
                    } else {
                        itemParams.leftMargin = 0;
                        itemParams.rightMargin = mediaAdapter.itemSpacing;
                    }
                    itemView.setLayoutParams(itemParams);
                    
                    // bean.cover is used as the cover image source.
                    FrescoImageHelper.getImage(bean.cover, FrescoParam.QiniuParam.Z_MAX_M, coverImage);
                    
                    // The play icon appears only for videos that have a url.
                    if (!StringUtil.isEmpty(bean.url)) {
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        playIcon.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                // Rapid repeat taps are ignored.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                VideoBean bean = mediaAdapter.getItem(position);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
	
	@Override
	public void setData(Object data, int position, BaseAdapter adapter) {
		videos = (ArrayList<VideoBean>) data;
		// Clearing drops the covers from the previous data so they do not stay in the strip.
		if (videos == null || videos.size() == 0) {
			mediaLayout.setVisibility(View.GONE);
			mediaAdapter.clear();
		} else {
			mediaAdapter.clear();
			
			// Only the first video sets the orientation for the whole strip, and width >= height
			// counts as landscape, so a square video uses 180dp.
			VideoBean video = videos.get(0);
			mediaAdapter.setLandscape(video.width >= video.height);
			
			// The cast requires the list's layout params to be MarginLayoutParams. setLandscape
			// must already have run so that itemHeight holds the chosen height and the strip
			// matches its cells.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mediaList.getLayoutParams();
			params.height = mediaAdapter.itemHeight;
			mediaList.setLayoutParams(params);
			
			mediaAdapter.setItems(videos);
			mediaAdapter.notifyDataSetChanged();
			// Scrolls back to the start so a reused header does not keep the previous scroll
			// offset.
			mediaList.scrollToPosition(0);
			
			mediaLayout.setVisibility(View.VISIBLE);
		}
	}
}
