/*
 * Shows one submitted feedback entry in the settings list: its category label, trimmed text, up to
 * as many pictures as the layout has image slots, the submit time and an optional reply. setData
 * unwraps a ListStateItem holding a FeedbackBean. bindImages then fills the fixed set of image
 * views inside imageLayout.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedbackBean;

import java.util.Date;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.TimeUtil;

public class FeedbackCell extends LinearLayout
        implements ListCell {

    private TextView typeView;// 反馈类型
    private TextView contentView;// 反馈内容
    private LinearLayout imageLayout;// 图片容器
    private TextView timeView;// 反馈时间
    private LinearLayout contactLayout;// 回复容器
    private TextView contactView;// 回复

    /**
     * The view inflated from item_setting_feedback into this cell.
     */
    ViewGroup rootView;
    FeedbackBean feedback;
    int position;
    ListStateItem stateItem;
    RDBaseAdapter adapter;

    /**
     * Instantiates a new item row view.
     *
     * @param context the context
     */
    public FeedbackCell(Context context) {
        super(context);
        initView();
    }

    private void bindViews() {
        typeView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_desc);
        imageLayout = (LinearLayout) findViewById(R.id.ll_image);
        contactLayout = (LinearLayout) findViewById(R.id.ll_replies);
        timeView = (TextView) findViewById(R.id.tv_time);
        contactView = (TextView) findViewById(R.id.tv_contact);
    }

    /**
     * Fills the image views already inside imageLayout rather than creating new ones. The number
     * of pictures shown is therefore capped by the layout's child count.
     */
    private void bindImages() {
        // No feedback, a null list or an empty list hides the whole image row.
        if (null == feedback || null == feedback.pictures || feedback.pictures.size() == 0) {
            imageLayout.setVisibility(GONE);
        } else {
            // Each child must be a FrescoImageView, or the cast throws.
            for (int i = 0; i < imageLayout.getChildCount(); i++) {
                FrescoImageView image = (FrescoImageView) imageLayout.getChildAt(i);
                // Slot i shows picture i when one exists and is removed otherwise. For example,
                // with 3 slots and 2 pictures slots 0 and 1 load and slot 2 is GONE; with 3 slots
                // and 5 pictures only the first 3 are shown.
                if (i <= feedback.pictures.size() - 1) {
                    String url = feedback.pictures.get(i);
                    // Each picture is loaded with the C_M preset, and bg_default_image is set as
                    // its default image.
                    FrescoParam param = new FrescoParam(url, FrescoParam.QiniuParam.C_M);
                    param.DefaultImageID = R.drawable.bg_default_image;
                    FrescoImageHelper.getImage(param, image, null);
                    image.setVisibility(VISIBLE);
                } else {
                    image.setVisibility(GONE);
                }
            }
            // The container is shown again after filling, since an earlier bind may have hidden
            // it.
            imageLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * This is where we inflate and get reference to our UI
     * components and widgets.
     */
    public void initView() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_setting_feedback,
                this);
        bindViews();
    }

    /**
     * Binds one row from a ListStateItem holding a FeedbackBean. The adapter argument must be an
     * RDBaseAdapter or the cast throws.
     */
    @Override
    public void setData(Object cellData, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter) adapter;
        // A wrong item type or missing data leaves feedback null, and the block below then makes
        // no view changes.
        try {
            stateItem = (ListStateItem) cellData;
            feedback = (FeedbackBean) stateItem.data;
        } catch (Exception e) {
            feedback = null;
        }
        if (null != feedback) {
            String type = null;
            // Type 1 maps to "问题故障" and 2 to "内容建议". Any other value, including 0 or an unknown
            // code, falls back to "功能建议".
            switch (feedback.type) {
                case 1:
                    type = "问题故障";
                    break;
                case 2:
                    type = "内容建议";
                    break;
                default:
                    type = "功能建议";
            }
            typeView.setText(type);
            // Text that is null or empty hides the content view. Otherwise the text is shown with
            // surrounding whitespace trimmed.
            if (!TextUtils.isEmpty(feedback.content)) {
                contentView.setText(feedback.content.trim());
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
            bindImages();
            // createTime is passed to Date as milliseconds since the epoch and formatted with
            // TimeUtil.dateFormat.
            timeView.setText(TimeUtil.dateFormat.format(new Date(feedback.createTime)));
            // The reply container shows only when a non-empty reply exists; a recycled row with a
            // reply from an earlier item is hidden again here.
            if (!TextUtils.isEmpty(feedback.reply)) {
                contactView.setText(feedback.reply.trim());
                contactLayout.setVisibility(View.VISIBLE);
            } else {
                contactLayout.setVisibility(View.GONE);
            }
        }
    }
}
