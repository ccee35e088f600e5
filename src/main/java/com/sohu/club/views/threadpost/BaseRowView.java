/*
 * Base row for post content. It inflates a shared layout holding a content container and a
 * divider, and subclasses place their own layout in the container through setContentView.
 * setRowItem binds an item: it first lets the subclass save view state into the outgoing item,
 * then reads per-row flags from the new item's extras and calls restoreRowState.
 */
package com.sohu.club.views.threadpost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.model.ContentItem;

/**
 * 帖子内容行视图的基类
 * 
 */

public abstract class BaseRowView<T extends ContentItem> extends FrameLayout {

    private static final String TAG = BaseRowView.class.getSimpleName();

    /**
     * 分隔线
     */
    private View divider;

    /**
     * 内容视图的容器
     */
    private ViewGroup contentContainer;

    /**
     * 数据行对象
     */
    private T rowItem;

    /**
     * true表示区块数据项是否是数据源的最后一项
     */
    private boolean isLastChild = false;

    /**
     * 流量优化是否被允许？true:表示允许
     */
    boolean trafficControlEnabled = true;

    /**
     * 是否是无线网络？true:表示是
     */
    boolean wifiAvailable = false;

    /**
     * 配置flag
     */
    boolean configFlag = false;

    /**
     * 构造函数
     * 
     * @param context 上下文对象
     */
    public BaseRowView(Context context) {
        super(context);
        // Read once per row at construction from the AppDatabase singleton; a rebind does not
        // refresh it.
        this.configFlag = AppDatabase.getInstance().getConfigFlag();
        
        View contentView = View.inflate(context, R.layout.thread_post_row_base_item, null);
        this.contentContainer = ((ViewGroup) contentView.findViewById(R.id.content_container));
        this.divider = contentView.findViewById(R.id.divider);
        this.addView(contentView);
    }

    /**
     * 初始化view属性
     * 
     * @param rowItem 数据对象
     */
    protected abstract void restoreRowState(T rowItem);

    /**
     * 获取数据行对象
     */
    public T getRowItem() {
        return this.rowItem;
    }

    /**
     * 设置数据行对象，先保存旧数据行的视图状态
     *
     * @param rowItem 数据行参数
     */
    public final synchronized void setRowItem(T rowItem) {

        // The save runs even when the same item is bound again, so its extras hold the latest view
        // state.
        if (this.rowItem != null) {
            saveRowState(this.rowItem);
        }

        // Rebinding the same instance stops after the save. A different item must be non-null,
        // since its extras are read.
        if (this.rowItem != rowItem) {
            this.rowItem = rowItem;

            this.isLastChild = rowItem.extras.getBoolean("row_arg_bool_is_last_child");
            this.trafficControlEnabled = rowItem.extras
                    .getBoolean("row_arg_bool_traffic_ctrl_state");
            this.wifiAvailable = rowItem.extras
                    .getBoolean("row_arg_bool_is_wifi_available", false);

            // The divider shows only on the last child.
            this.divider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
            restoreRowState(rowItem);
        }

    }

    /**
     * 存储新的视图
     * 
     * @param contentView contentView
     */
    protected void setContentView(View contentView) {
        // Replaces whatever was in the container, so each row holds exactly one content view.
        this.contentContainer.removeAllViews();
        this.contentContainer.addView(contentView);
    }

    /**
     * 保存视图状态到数据行对象
     * 
     * @param rowItem 数据行对象
     */
    protected abstract void saveRowState(T rowItem);
}
