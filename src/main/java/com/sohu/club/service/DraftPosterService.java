package com.sohu.club.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.bn;
import android.text.TextUtils;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.aidl.IPostService;

import java.text.DecimalFormat;

/**
 * 帖子发表服务
 */
public class DraftPosterService extends BaseService implements ProgressListener {

    private final static String TAG5 = DraftPosterService.class.getSimpleName();

    private final static boolean SUPPORTS_FOREGROUND = Build.VERSION.SDK_INT >= Build
            .VERSION_CODES.HONEYCOMB;

    final DecimalFormat percentFormat = new DecimalFormat("#0.00%");

    /**
     * the manager who takes all draft task and runs one by one
     */
    private DraftTaskManager taskManager;

    private final IPostService.Stub binder = new PostServiceStub(this);

    /**
     * 当服务中的任务完成时调用这个方法查看是或否有新的任务在进行。
     * 如果有, 继续执行，否则停止本服务
     */
    private void stopIfIdle() {
        if (null == taskManager || !taskManager.isRunning()) {
            stopSelf();
        }
    }

    private Notification buildNotification(float progress) {
        bn builder = new bn(this);
        builder.a(R.drawable.icon);
        if (progress < 1.0f) {
            float barProgress = progress;
            if (barProgress <= 0) {
                barProgress = 0.01f;
            }
            final String p = percentFormat.format(progress);

            builder.c(getString(R.string.draft_poster_service_notification_ticker))
                    .a(getString(R.string
                            .draft_poster_service_notification_title_progressing))
                    .b(getString(R.string
                            .draft_poster_service_notification_msg, p))
                    .b((int) (barProgress * 100));
        }
        return builder.b();
    }

    /**
     * 当进度变化时在通知系统中更新任务的进度
     */
    @Override
    public final void onProgress(float progress) {
        if (SUPPORTS_FOREGROUND && null != taskManager && taskManager.isRunning()) {
            startForeground(1, buildNotification(progress));
        }
    }

    @Override
    public final void onFinish() {
        if (SUPPORTS_FOREGROUND) {
            startForeground(1, buildNotification(1f));
            stopForeground(true);
        }
        taskManager = null;
        stopIfIdle();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final String draftId = intent.getStringExtra("draft_id");
        final String account = intent.getStringExtra("pass_port");

        if (TextUtils.isEmpty(draftId)) {
            stopIfIdle();
        }

        final DraftSubmitTask task = new DraftSubmitTask(DraftPosterService.this,
                draftId, account);
        if (null == taskManager) {
            taskManager = new DraftTaskManager(DraftPosterService.this);
        }
        final DraftTaskManager manager = taskManager;
        manager.offer(task);
        if (!manager.isRunning()) {
            if (SUPPORTS_FOREGROUND) {
                startForeground(1, buildNotification(0.0f));
            } else {
                Toast.makeText(DraftPosterService.this, R.string
                                .draft_poster_service_notification_ticker,
                        Toast.LENGTH_SHORT)
                        .show();
            }
            manager.attachListener(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
