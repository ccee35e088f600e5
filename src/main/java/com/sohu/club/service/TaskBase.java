package com.sohu.club.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sohu.club.result.TaskResult;

import java.util.LinkedList;
import java.util.UUID;

/**
 * A task that can queue child tasks and reports 0..1 progress to one listener. State changes run
 * through its handler on the thread that created the task.
 */
public abstract class TaskBase implements ProgressListener {

    public final UUID id;

    public final String idString;

    public final TaskResult result = new TaskResult(0);

    public final Context context;

    private final String tag;

    /**
     * 任务事件监听器。它用来通知任务的状态以便于任务的释放。
     */
    private final Handler handler;
    /**
     * 当前任务的子任务。
     */
    private final LinkedList<TaskBase> queue;
    /**
     * 标记为 true 时不执行队列中的子任务。
     */
    boolean serial = false;
    /**
     * 任务进度事件监听器。
     */
    private ProgressListener listener;
    /**
     * 任务的进度。
     */
    private float progress = 0f;
    /**
     * 子任务的完成数。
     */
    private int completedCount = 0;
    /**
     * 子任务的总数，如果子任务总数为0，则任务进度计算被忽略。
     */
    private int totalCount = 0;
    /**
     * 任务的状态。
     */
    TaskState state;

    /**
     * 当前执行的任务。
     */
    private TaskBase current;

    public TaskBase(Context context) {
        id = UUID.randomUUID();
        idString = id.toString();
        queue = new LinkedList<TaskBase>();
        this.context = context;
        tag = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        state = TaskState.ON_HOLD;
        // Held weakly, so queued messages do not keep a dropped task alive.
        handler = new WeakHandler(this);
    }

    /**
     * 设置任务进度并通过 {@link com.sohu.club.service.ProgressListener} 通告进度变化。
     * 如果任务存在子任务，则该进度为一级进度。
     *
     * @see TaskBase#completedCount
     * @see TaskBase#totalCount
     */
    private void setProgress(float p) {
        // Clamped to 0..1: -0.2 becomes 0 and 1.3 becomes 1.
        this.progress = p < 0 ? 0 : p;
        this.progress = this.progress > 1 ? 1 : this.progress;
        if (null != listener) {
            listener.onProgress(this.progress);
        }
    }

    /**
     * 当前任务执行完成后，执行下一个任务。
     * 如果该任务的第一个子任务被添加后，将调用此方法。
     */
    private synchronized void runNext() {
        if (this.serial) {
            return;
        }

        // One child runs at a time. The next is taken only after completeCurrent clears current.
        if (null != current) {
            return;
        }

        current = queue.poll();
        if (null == current) {
            if (queue.isEmpty()) {
                // 检查队列
                sendMessage(-4);
                return;
            } else {
                // 执行下一个
                sendMessage(-3);
            }
        }
        // Makes this task the child's listener and sends -1 to the child. The child's progress and
        // finish then come back through onProgress and onFinish.
        current.attachListener(this);
    }

    /**
     * 检查队列中是否还存在子任务。
     */
    private synchronized void checkQueue() {
        // Finishes this task with -2 unless a child is current and more are queued.
        if (null != current && !queue.isEmpty()) {
            // 执行下一个
            sendMessage(-3);
        } else {
            // 当前这级是唯一一个任务
            sendMessage(-2);
        }
    }

    /**
     * 完成当前任务，当当前任务的子任务全部完成时会调用此方法。
     */
    private synchronized void completeCurrent() {
        // The hook receives the finished child before current is cleared.
        completedCount++;
        onTaskCompleted(current);
        current = null;
    }

    /**
     * 等待任务中的信息开始执行。
     */
    private synchronized void start() {
        // A repeated -1 while running is ignored.
        if (isRunning()) {
            return;
        }
        setProgress(0);
        // A false onStart finishes at once without running children. True sends -3 to pull the
        // first child.
        if (onStart()) {
            state = TaskState.RUNNING;
            handler.sendEmptyMessage(-3);
        } else {
            handler.sendEmptyMessage(-2);
        }
    }

    /**
     * 完成当前任务，当所有子任务完成后调用。
     */
    private synchronized void finish() {
        //1.make finished first
        state = TaskState.FINISH;
        //2.release resources
        release();
        //3.update progress and notify the listener
        setProgress(1);
        if (null != listener) {
            listener.onFinish();
            // Cleared so onFinish reaches a listener only once per attach.
            listener = null;
        }
    }

    @Override
    public final void onProgress(float progress) {
        // Each child weighs 1/totalCount. With 4 children, 1 done and the current at 0.5: 0.25 +
        // 0.25 * 0.5 = 0.375. With no children the value passes through unchanged.
        if (totalCount != 0) {
            final float percent = 1 / (float) totalCount;
            progress = (float) completedCount / totalCount + percent * progress;
        }
        this.setProgress(progress);
    }

    protected final void sendMessage(int command) {
        handler.sendEmptyMessage(command);
    }

    /**
     * 子类实现自定义事件的处理，内置事件之外的消息都交给此方法。
     *
     * @return true，if the event is handled，or false
     */
    protected abstract boolean onCustomMessage();

    protected abstract void onTaskCompleted(TaskBase task);

    public final void attachListener(ProgressListener listener) {
        this.listener = listener;
        // -1 starts the task on its handler.
        sendMessage(-1);
    }

    /**
     * 执行任务前进行一些准备性的工作，比如分配资源。
     *
     * @return true，准备完成， false, 准备失败。
     */
    protected abstract boolean onStart();

    /**
     * 消息: -1 开始, -2 完成, -3 执行下一个, -4 检查队列, -5 子任务完成。
     */
    final synchronized boolean dispatch(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case -2:
                finish();
                break;
            case -1:
                start();
                break;
            case -3:
                runNext();
                break;
            case -5:
                completeCurrent();
                break;
            case -4:
                checkQueue();
                break;
            // Codes outside -1..-5 go to onCustomMessage, whose answer is returned.
            default:
                result = onCustomMessage();
        }
        return result;
    }

    /**
     * Release resources after the task is finished.
     */
    protected abstract void release();

    /**
     * 当一个任务添加到队列中时调用此方法以便于添加一些辅助工作，添加失败则 +++必须+++ 返回 {@code false}
     * 此方法被调用时表示任务被添加，并不会等待任务完成。
     *
     * @param task the task will add to the queue
     * @return true if success else false
     */
    protected abstract boolean onOffer(TaskBase task);

    /**
     * 添加任务到队列中。加入到队列中的任务并不进行，需要等到 {@link #start()} of the task
     * is called. The task must be accepted <strong>BEFORE</strong> it is started.
     *
     * @param task the task waitting for the queue
     * @return true, if the task is accepted
     */
    public final boolean offer(TaskBase task) {
        // The subclass may refuse first. A refused task is neither queued nor counted.
        boolean isAccepted = onOffer(task);
        if (isAccepted) {
            // Reset to ON_HOLD so a finished task can be offered again.
            task.state = TaskState.ON_HOLD;
            queue.offer(task);
            // totalCount only grows and weights progress across all accepted children.
            totalCount = totalCount + 1;
            sendMessage(-3);
        }
        return isAccepted;
    }

    @Override
    public final void onFinish() {
        // A child's finish arrives here; -5 completes it on this task's handler.
        sendMessage(-5);
    }

    public final boolean isRunning() {
        return TaskState.RUNNING == state;
    }
}
