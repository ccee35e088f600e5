/*
 * Video row that shows a thumbnail with a play button and swaps it for an inline VideoView on tap.
 * Clip URLs and the thumbnail URL come from the item's extras. When no usable clip list is saved,
 * restoreRowState queues a video info request, and its onStateChanged callback fills them in.
 * onClick sizes the player to the item's aspect ratio and plays the first clip. saveRowState
 * writes clips and thumbnail back to extras and stops playback before the row is rebound.
 */
package com.sohu.club.views.threadpost;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.cache.plus.ImageLoader;
import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.content.item.SohuVideoItem;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.ClipsTask;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.request.VideoInfoRequest;

import java.util.ArrayList;

/**
 *
 * 比ImageRowView多了一个playButton按钮点击事件
 *
 */

public class VideoRowView extends BaseRowView implements View.OnClickListener, ResultCallback {

    private static final String TAG = VideoRowView.class.getSimpleName();

    /**
     * 图片缩略图View
     */
    private NetworkImageViewPlus thumbnailView;

    /**
     * 播放按钮
     */
    private ImageView playButton;

    /**
     * 图片加载器
     */
    private final ImageLoader imageLoader;

    /**
     * 视频片段
     */
    private ArrayList<String> videoClips;

    /**
     * 播放器容器VideoView
     */
    private VideoView videoView;

    /**
     * 播放器控制
     */
    private MediaController mediaController;

    /**
     * 图片缩略容器
     */
    private View thumbnailContainer;

    /**
     * 缩略图url
     */
    private String thumbnailUrl;


    /**
     * 获取容器控件及设置点击事件
     * @param context 上下文对象
     * @param loader 图片加载器
     */
    public VideoRowView(Context context, ImageLoader loader) {
        super(context);
        this.imageLoader = loader;
        View contentView = View.inflate(context, R.layout.thread_post_row_sohu_video_item, null);
        this.thumbnailContainer = contentView.findViewById(R.id.thumbnail_container);
        this.playButton = (ImageView) contentView.findViewById(R.id.play);
        this.thumbnailView = (NetworkImageViewPlus) contentView.findViewById(R.id.thumbnail);

        // Container, thumbnail, play button and video all send taps to onClick, which tells them
        // apart by view id.
        this.thumbnailContainer.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.thumbnailView.setOnClickListener(this);

        // The controller drives this row's VideoView and is anchored to the whole row.
        this.mediaController = new MediaController(getContext());
        this.videoView = (VideoView) contentView.findViewById(R.id.video);
        this.videoView.setMediaController(this.mediaController);
        this.videoView.setOnClickListener(this);
        this.mediaController.setMediaPlayer(this.videoView);
        this.mediaController.setAnchorView(this);

        setContentView(contentView);
    }

    /**
     * 检查视频片段列表是否不可用
     * @param videoClips 视频片段列表
     * @return  列表为空或含有空地址时返回 true
     */
    private static boolean hasNoVideoClips(ArrayList<String> videoClips) {
        // Returns true for null, for an empty list, or for any blank entry: ["a", ""] gives true
        // and ["a"] gives false. Callers treat true as nothing playable.
        boolean hasClips = (videoClips != null && videoClips.size() > 0);

        if (hasClips) {
            for (String videoClip : videoClips) {

                if (TextUtils.isEmpty(videoClip)) {
                    return true;
                }

            }
            return false;
        }
        return true; // empty videoclips
    }


    /**
     * 初始化view属性
     * @param item 数据对象
     */
    @Override
    protected final void restoreRowState(ContentItem item) {
        SohuVideoItem rowItem = (SohuVideoItem) item;

        /*-----------------------------------------------------------------*/
        // 获取缩略图
        this.thumbnailUrl = rowItem.extras.getString("row_state_str_thumbnail_url");
        // Each bind starts in thumbnail mode, with the player hidden.
        this.thumbnailContainer.setVisibility(View.VISIBLE);
        this.videoView.setVisibility(View.GONE);
        /*-----------------------------------------------------------------*/
        // 有缩略图时显示缩略图和播放按钮
        if (!TextUtils.isEmpty(this.thumbnailUrl)) {
            // Only a saved thumbnail URL makes the thumbnail visible here. Without one, the view
            // keeps the GONE that saveRowState left until a request supplies a URL.
            this.thumbnailView.setVisibility(View.VISIBLE);
            this.thumbnailView.setImageUrl(this.thumbnailUrl, this.imageLoader);
            this.playButton.setImageResource(android.R.drawable.ic_media_play);
        }

        /*-----------------------------------------------------------------*/
        // get Video clips
        this.videoClips = rowItem.extras.getStringArrayList("row_state_str_list_video_clips_url");
        // The request is queued with this row as its callback, and the reply is matched by video
        // id in onStateChanged.
        if (hasNoVideoClips(this.videoClips)) {
            VideoInfoRequest request = new VideoInfoRequest(rowItem.videoId);
            NetworkModule.getInstance().addToRequestQueue(new ClipsTask(this, request));
        }
    }

    /**
     * 视频信息请求的状态回调，完成时更新视频片段和缩略图
     * @param state 任务状态对象
     * @param o   VideoInfoRequest
     * @return 固定返回 false
     */
    @Override
    public final boolean onStateChanged(TaskState state, Object o) {
        VideoInfoRequest request = (VideoInfoRequest) o;
        switch (state) {
            case FINISH:
                // Only FINISH with a successful result is handled. Other states and failures leave
                // the row unchanged.
                if (request.result.isSuccess()) {
                    SohuVideoItem videoItem = (SohuVideoItem) getRowItem();
                    // The id check drops replies for an item this row no longer shows. A reply
                    // without usable segments changes nothing.
                    if (videoItem.videoId.equals(request.vid) && !hasNoVideoClips(request.segments)) {
                        this.videoClips = request.segments;
                        if (!TextUtils.isEmpty(request.playUrl)) {
                            // The request's playUrl becomes the thumbnail URL, shown together with
                            // the play icon.
                            this.thumbnailUrl = request.playUrl;
                            this.thumbnailView.setVisibility(View.VISIBLE);
                            this.thumbnailView.setImageUrl(this.thumbnailUrl, this.imageLoader);
                            this.playButton.setImageResource(android.R.drawable.ic_media_play);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returns false in every case.
        return false;
    }

    /**
     * 保存视图状态并停止播放
     * @param item 数据对象
     */
    @Override
    protected final void saveRowState(ContentItem item) {
        SohuVideoItem rowItem = (SohuVideoItem) item;

        // save the video src and thumbnail only when mVideoSrc and
        // mThumbnailUrl are not empty and not null.
        if (!hasNoVideoClips(this.videoClips)) {
            rowItem.extras.putStringArrayList("row_state_str_list_video_clips_url",
                    this.videoClips);
        }

        if (!TextUtils.isEmpty(this.thumbnailUrl)) {
            rowItem.extras.putString("row_state_str_thumbnail_url", this.thumbnailUrl);
        }
        /*-----------------------------------------------------------------*/
        this.videoView.stopPlayback();
        // After playback stops, the row returns to thumbnail mode with the thumbnail hidden until
        // the next restore sets it.
        this.thumbnailContainer.setVisibility(View.VISIBLE);
        this.videoView.setVisibility(View.GONE);
        this.thumbnailView.setVisibility(View.GONE);
    }

    /**
     * 响应控件点击事件
     * @param view 视图控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.thumbnail_container:
            case R.id.thumbnail:
            case R.id.play:
                // Taps do nothing until a usable clip list exists.
                if (!hasNoVideoClips(this.videoClips)) {
                    this.thumbnailContainer.setVisibility(View.GONE);
                    this.videoView.setVisibility(View.VISIBLE);
                    // The player height follows the item's width-to-height ratio: measured width
                    // 720 and a 640 by 360 item give 720 / 1.778 = 405. Without item sizes it
                    // assumes 16:9, which also gives 405. A measured width of 0 leaves the height
                    // as it is.
                    int vw = getMeasuredWidth();
                    // 根据播放器宽度按视频比例计算高度
                    SohuVideoItem rowItem = (SohuVideoItem) getRowItem();
                    if (vw > 0 && rowItem.width > 0 && rowItem.height > 0) {
                        float ratio = Float.valueOf(rowItem.width) / Float.valueOf(rowItem.height);
                        int vh = Float.valueOf(vw / ratio).intValue();
                        this.videoView.getLayoutParams().height = vh;
                    } else if (vw > 0) {
                        int vh = Float.valueOf(vw / 1.7777778f).intValue();
                        this.videoView.getLayoutParams().height = vh;
                    }

                    // Only the first clip in the list is played.
                    this.videoView.setVideoURI(Uri.parse(videoClips.get(0)));
                    this.videoView.start();
                }
                break;
            case R.id.video:
                // Click toggles pause and play.
                if (this.videoView.isPlaying()) {
                    this.videoView.pause();
                } else {
                    this.videoView.start();
                }
                break;
            default:
                break;
        }
    }

}
