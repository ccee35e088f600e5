/*
 * Row that shows a single emotion image, fetched by URL through the shared Volley ImageLoader.
 */
package com.sohu.club.views.threadpost;

import android.content.Context;
import android.view.View;

import com.android.volley.cache.plus.ImageLoader;
import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.content.item.EmotionItem;

/**
 * 表情行视图
 */

public final class EmotionRowView extends BaseRowView {

    /**
     * 图片加载器
     */
    private final ImageLoader imageLoader;

    /**
     * 表情图片视图
     */
    private NetworkImageViewPlus emotionView;

    /**
     * 构造函数
     * @param context 上下文对象
     * @param loader 图片加载器
     */
    public EmotionRowView(Context context, ImageLoader loader) {
        super(context);
        imageLoader = loader;
        View contentView = View.inflate(context, R.layout.thread_post_row_emotion_item, null);
        emotionView = (NetworkImageViewPlus) contentView.findViewById(R.id.emotion);
        // The loading drawable is set as the network view's default image.
        emotionView.setDefaultImageResId(R.drawable.img_loading);
        setContentView(contentView);
    }

    /**
     * 初始化视图属性
     * @param rowItem 数据对象
     */
    @Override
    protected final void restoreRowState(ContentItem rowItem) {
        // The item must be an EmotionItem, or the cast throws ClassCastException. Each bind sets
        // the image straight from the item's url.
        EmotionItem emotionItem = (EmotionItem) rowItem;
        emotionView.setImageUrl(emotionItem.url.toString(), imageLoader);
    }

    /**
     * Nothing to keep, because restoreRowState rebuilds the image from the item's url alone.
     */
    @Override
    protected final void saveRowState(ContentItem rowItem) {
    }

}
