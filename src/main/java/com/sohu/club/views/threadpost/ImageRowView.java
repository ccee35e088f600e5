/*
 * Shows one post image, switching through setViewState between the picture and an EmptyView with
 * loading or retry status. restoreRowState takes the saved URL, or else resolves one from the
 * item. It shows a non-http URI directly; an http URL it either loads through the Volley
 * ImageLoader or holds for a retry tap, depending on saved state, traffic control, wifi and the
 * loader's cache. ImageLoadCallback reports back into adjustViewHeight, imageView and
 * setViewState. saveRowState writes the URL and state name into the item's extras so a rebound row
 * resumes where it left off.
 */
package com.sohu.club.views.threadpost;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.cache.plus.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.sohu.club.R;
import com.sohu.club.config.AppConstants;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.content.item.ImageItem;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.views.EmptyState;
import com.sohu.club.views.EmptyView;
import com.sohu.club.views.EmptyViewActionListener;

/**
* 帖子图片行视图
* 根据加载状态在图片与空视图之间切换 setViewState()
* 点击空视图时重新加载图片 loadImage()
*/

public class ImageRowView extends BaseRowView implements ImageLoadingListener, EmptyViewActionListener {

    // 日志对象
    static final String TAG = ImageRowView.class.getSimpleName();

    // 图片的显示宽高（像素）
    private final int imageWidth, imageHeight;

    // 图片控件
    ImageView imageView;

    //空视图控件
    private EmptyView emptyView;

    // 图片加载器
    private final ImageLoader imageLoader;

    // 当前图片地址
    protected String imageUrl;

    // 默认为ImageViewState.EMPTY 状态
    private ImageViewState viewState = ImageViewState.EMPTY;

    /**
     * @param context 上下文对象
     * @param loader 图片加载器
     */
    public ImageRowView(Context context, ImageLoader loader) {
        super(context);
        this.imageLoader = loader;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // ADJUST IMAGE HEIGHT
        int padding = context.getResources().getDimensionPixelSize(R.dimen.post_content_padding);
        // On screens denser than 2.0 the width is rescaled to density 2: 1080 px at density 3
        // gives round(360) * 2 = 720. At density 2 or less the raw width is used. Padding then
        // comes off both sides, so 16 px padding gives 720 - 32 = 688.
        this.imageWidth = (metrics.density > 2.0f ?
        Math.round((float) metrics.widthPixels / metrics.density) * 2 : metrics.widthPixels) - (padding * 2);
        // Height is three quarters of the width, truncated: 688 / 1.3333334 gives 516.
        this.imageHeight = Double.valueOf(imageWidth / 1.3333334f).intValue();

        // INSTANTIATE VIEW
        View contentView = View.inflate(context, R.layout.thread_post_row_img_item, null);
        this.imageView = (ImageView) contentView.findViewById(R.id.img);
        /**
         * 图片加载时显示的空视图，高度按图片比例预设
        */
        this.emptyView = ((EmptyView) contentView.findViewById(R.id.img_empty_view));
        // The placeholder gets the image height up front, so the row keeps that size while the
        // image loads.
        this.emptyView.getLayoutParams().height = this.imageHeight;
        this.emptyView.setEmptyViewActionListener(this);

        this.setContentView(contentView);
    }

    /**
     * Returns null for an empty item URL. Only hosts listed in AppConstants.IMAGE_HOSTS get a size
     * suffix, made of the display width and twice that width, inserted before the last dot. Other
     * URLs come back unchanged.
     */
    private String resolveImageUrl(final ImageItem imageItem) {
        String url = imageItem.url;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        boolean knownHost = false;

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // 图片服务器域名列表
            for (String s : AppConstants.IMAGE_HOSTS) {
                if (s.equals(host)) {
                    knownHost = true;
                    break;
                }
            }
        }

        if (knownHost && this.imageWidth > 1) {
            // Example: width 688 turns .../photo.jpg into .../photo_688_1376.jpg. With no dot at
            // all, the suffix is appended.
            String suffix = String.format("_%d_%d", this.imageWidth, this.imageWidth * 2);
            int index = url.lastIndexOf('.');
            if (-1 == index) {
                url = url + suffix;
            } else {
                url = url.substring(0, index) + suffix + url.substring(index, url.length());
            }
        }
        return url;
    }

    /**
     * 调整容器View的高度
     * @param view 容器view
     * @param iw image width
     * @param ih image height
     */
    final void adjustViewHeight(View view, int iw, int ih) {
        //视图尚未布局时 getWidth() 为 0
        int vw = view.getWidth();
        
        if (vw <= 0) {
            // If known width is zero, view hasn't been laid out yet, so fall
            // back to the computed image width.
            vw = this.imageWidth;
        }

        // The view takes the image's aspect ratio: an 800 by 600 image in a 688 px view gives
        // ratio 1.333 and height 516. A zero width or height leaves the layout height unchanged.
        if (0 != iw && 0 != ih) {
            float ratio = Float.valueOf(iw) / Float.valueOf(ih);
            int vh = Float.valueOf(vw / ratio).intValue();
            view.getLayoutParams().height = vh;
        }
    }

    /**
     * 设置图片加载状态，图片加载组件随之变化
     * @param state 图片加载状态枚举值
     */
    void setViewState(ImageViewState state) {
        // The state is stored so saveRowState can persist it. Only OK shows the image; every other
        // state shows the empty view instead.
        this.viewState = state;
        switch (state) {
            case LOADING:
                this.emptyView.setStatus(EmptyState.LOADING);
                this.imageView.setVisibility(View.GONE);
                return;
            case OK:
                this.emptyView.setStatus(EmptyState.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                return;
            // EMPTY and ERROR look the same and both offer refresh. The difference survives only
            // in viewState and in the saved state.
            case EMPTY:
                this.emptyView.setStatus(EmptyState.REFRESH);
                this.imageView.setVisibility(View.GONE);
                return;
            case ERROR:
                this.emptyView.setStatus(EmptyState.REFRESH);
                this.imageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 加载图片，没有图片地址时显示空视图
     */
    private void loadImage() {
        // resolveImageUrl here only chooses between EMPTY and LOADING. The request and the
        // callback's match key both use the current imageUrl.
        ImageItem rowItem = (ImageItem) getRowItem();
        //地址下载链接
        String resolvedUrl = resolveImageUrl(rowItem);
        if (TextUtils.isEmpty(resolvedUrl)) {
        	//图片空
            setViewState(ImageViewState.EMPTY);
        } else {
        	//加载图片
            setViewState(ImageViewState.LOADING);
            this.imageLoader.get(this.imageUrl, new ImageLoadCallback(this, this.imageUrl));
        }
    }

    /**
     * This method is called when the user clicks the retry button in the Empty
     * View. */
    @Override
    public final void onRefresh() {
        // A retry tap in the empty view runs the same load again.
        loadImage();
    }


    /**
     * 根据对象属性初始化视图
     * @param item 对象
     */
	@Override
    protected final void restoreRowState(ContentItem item) {
        // INITIALIZE PROPERTIES
        ImageItem rowItem = (ImageItem) item;

        // RESTORE IMAGE URL
        this.imageUrl = rowItem.extras.getString("row_state_str_img_url");

        // A URL saved by saveRowState wins. Otherwise the URL is resolved from the item, size
        // suffix included.
        if (TextUtils.isEmpty(this.imageUrl)) {
            // RESOLVE NEW IMAGE URL
            this.imageUrl = resolveImageUrl(rowItem);
        }
        // A row with an empty item url gives null from resolveImageUrl and shows the empty view.
        if (TextUtils.isEmpty(this.imageUrl)) {
            setViewState(ImageViewState.EMPTY);
            return;
        }
        String scheme = Uri.parse(this.imageUrl).getScheme();
        
        // Any scheme other than http, compared ignoring case, takes this branch. That includes a
        // null scheme, as for a bare path.
        if (!"http".equalsIgnoreCase(scheme)) {
              // 非 HTTP 地址按本地图片直接显示
              NetworkModule.getInstance();
              // This row is the listener, so onLoadingComplete resizes imageView to the decoded
              // bitmap's ratio.
              NetworkModule.getImageLoader().displayImage(this.imageUrl, imageView, this);
              
              Picasso.with(getContext())
              .load(Uri.parse(this.imageUrl))
              .placeholder(R.drawable.picker_photo_holder)
              .into(imageView);

            // Marked OK at once, without waiting for either loader.
            setViewState(ImageViewState.OK);
        } else {
    		//HTTP 图片：恢复保存的视图状态，默认为空
            ImageViewState rowViewState = ImageViewState.EMPTY;
            String savedState = rowItem.extras.getString("row_state_enum_img_view_state");
            // The saved value is a name written by saveRowState, so valueOf maps it back. A
            // missing value means EMPTY.
            rowViewState = TextUtils.isEmpty(savedState) ?
            ImageViewState.EMPTY : ImageViewState.valueOf(savedState);

            // 根据状态分析是否为图片显示
            if (ImageViewState.LOADING == rowViewState || ImageViewState.OK == rowViewState
                    || !this.trafficControlEnabled || this.wifiAvailable) {
                // Loads right away when the row was loading or showing before, when traffic
                // control is off, or when wifi is on.
                loadImage();
            } else {
                // 判断是否为本地缓存，如果缓存则无需进行流量优化
                String cacheKey = ImageLoader.getCacheKey(this.imageUrl, 0, 0);
                // A bitmap already in the loader's cache, under this URL's key with zero max
                // sizes, costs no traffic. So it is loaded even with traffic control on.
                boolean locallyFound = this.imageLoader.getCache().getBitmap(cacheKey) != null;
                if (locallyFound) {
                    loadImage();
                } else {
                    // Otherwise the saved EMPTY or ERROR state is shown, and the image waits for a
                    // retry tap.
                    setViewState(rowViewState);
                }
            }
        }
    }

    /**
     * 保存视图状态 */
    @Override
    protected final void saveRowState(ContentItem item) {
        ImageItem rowItem = (ImageItem) item;
        String state = this.viewState.name();
        // Stores the state name and the URL in the outgoing item, so restoreRowState can resume
        // from them when the row is bound to that item again.
        rowItem.extras.putString("row_state_enum_img_view_state", state);
        rowItem.extras.putString("row_state_str_img_url", this.imageUrl);
    }

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Only a bitmap for the row's current URL resizes the view.
		if (imageUri.equals(imageUrl)) {
            adjustViewHeight(view, loadedImage.getWidth(), loadedImage.getHeight());
        }
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
}
