/*
 * Runs draft submissions as a started service: each start command carrying a draft id becomes a
 * task offered to one shared DraftTaskManager, which runs the tasks in turn and reports back
 * through this service's ProgressListener methods. While the manager runs, the service keeps a
 * foreground notification showing the overall percentage. When the manager finishes, the
 * notification is removed, the manager is dropped and the service stops itself. On Android O and
 * later, onCreate registers the notification channel that buildNotification attaches.
 */
package com.sohu.club.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.aidl.IPostService;

import java.text.DecimalFormat;

/**
 * 帖子发表服务
 */
public class DraftPosterService extends BaseService implements ProgressListener {

    private final static String TAG = DraftPosterService.class.getSimpleName();

    private final static boolean SUPPORTS_FOREGROUND = Build.VERSION.SDK_INT >= Build
            .VERSION_CODES.HONEYCOMB;

    private final static String CHANNEL_ID = "draft_poster";

    /**
     * Formats a 0..1 fraction as a percentage with two decimals, e.g. 0.25 becomes 25.00%.
     */
    final DecimalFormat percentFormat = new DecimalFormat("#0.00%");

    /**
     * the manager who takes all draft task and runs one by one
     */
    private DraftTaskManager taskManager;

    /**
     * Returned to binding clients; its status query answers false for every draft.
     */
    private final IPostService.Stub binder = new PostServiceStub(this);

    /**
     * 当服务中的任务完成时调用这个方法查看是或否有新的任务在进行。
     * 如果有, 继续执行，否则停止本服务
     */
    private void stopIfIdle() {
        // A null manager means the last run finished, so the service stops; a running one keeps it
        // alive.
        if (null == taskManager || !taskManager.isRunning()) {
            stopSelf();
        }
    }

    private Notification buildNotification(float progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.icon);
        // A progress of 1 or more leaves only the icon, giving the bare notification that onFinish
        // shows just before removing it.
        if (progress < 1.0f) {
            float barProgress = progress;
            // A zero bar is raised to 1 of 100 while the text still reads 0.00%; 0.25 gives a bar
            // of 25 and the text 25.00%.
            if (barProgress <= 0) {
                barProgress = 0.01f;
            }
            final String percent = percentFormat.format(progress);

            builder.setTicker(getString(R.string.draft_poster_service_notification_ticker))
                    .setContentTitle(getString(R.string
                            .draft_poster_service_notification_title_progressing))
                    .setContentText(getString(R.string
                            .draft_poster_service_notification_msg, percent))
                    .setProgress(100, (int) (barProgress * 100), false);
        }
        final Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The support builder predates channels; API 26+ refuses a foreground notification
            // without one.
            return Notification.Builder.recoverBuilder(this, notification).setChannelId(CHANNEL_ID)
                    .build();
        }
        return notification;
    }

    private void startForeground(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both branches reuse id 1, so each progress update replaces the same notification
            // rather than adding one.
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(1, notification);
        }
    }

    /**
     * 当进度变化时在通知系统中更新任务的进度
     */
    @Override
    public final void onProgress(float progress) {
        // Progress comes from the manager, which gives each offered task an equal share, so with
        // two tasks, one done and the other half done, it reports 0.75.
        if (SUPPORTS_FOREGROUND && null != taskManager && taskManager.isRunning()) {
            startForeground(buildNotification(progress));
        }
    }

    @Override
    public final void onFinish() {
        if (SUPPORTS_FOREGROUND) {
            // A last update at 1 clears the progress content before stopForeground(true) removes
            // the notification.
            startForeground(buildNotification(1f));
            stopForeground(true);
        }
        // Dropping the manager makes stopIfIdle stop the service and makes the next submit create
        // a fresh manager.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string
                            .draft_poster_service_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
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

        // A command without a draft id submits nothing and only stops the service if no run is
        // active.
        if (TextUtils.isEmpty(draftId)) {
            stopIfIdle();
            return super.onStartCommand(intent, flags, startId);
        }

        final DraftSubmitTask task = new DraftSubmitTask(DraftPosterService.this,
                draftId, account);
        // One manager is shared by all commands until its run finishes, so drafts submitted during
        // a run wait in its queue.
        if (null == taskManager) {
            taskManager = new DraftTaskManager(DraftPosterService.this);
        }
        final DraftTaskManager manager = taskManager;
        manager.offer(task);
        // Only a manager that isn't running yet is started here: the service shows the 0%
        // notification (or a toast before Honeycomb), and attaching itself as listener sends the
        // manager its start message.
        if (!manager.isRunning()) {
            if (SUPPORTS_FOREGROUND) {
                startForeground(buildNotification(0.0f));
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
