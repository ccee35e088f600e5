/*
 * Submits one saved draft as a single network request. onStart looks up the draft's cached thread
 * id and sends either a new-thread request or a post into that thread. The matching listener
 * records success or failure in the task's result and sends the finish message, so the task ends
 * when the response arrives rather than when onStart returns.
 */
package com.sohu.club.service;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.club.account.AccountManager;
import com.sohu.club.model.DraftUri;
import com.sohu.club.network.CacheManager;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.DraftPostRequest;
import com.sohu.club.request.DraftPostTask;
import com.sohu.club.request.NewThreadRequest;
import com.sohu.club.request.NewThreadSubmitTask;
import com.sohu.club.request.ResultCallback;

/**
 * 发帖任务类。
 */
public class DraftTask extends TaskBase {

    final static String TAG = DraftTask.class.getSimpleName();
    private final ResultCallback<NewThreadRequest> draftListener =
            new DraftListener(this);
    private final ResultCallback<DraftPostRequest> awardListener =
            new AwardListener(this);
    public final String draftId;
    private String owner;

    /**
     * 提交草稿的任务。
     *
     * @param context android.content.Context
     * @param draftId 草稿的ID
     * @param owner   帖子作者账号，默认为{@link AccountManager#getCurrentAccount()}
     */
    public DraftTask(Context context, String draftId, String owner) {
        super(context);
        // Serial keeps runNext from pulling children, and onOffer refuses them, so this task has
        // no subtasks.
        this.serial = true;
        if (TextUtils.isEmpty(draftId)) {
            throw new IllegalArgumentException("draftid can not be empty");
        }
        this.draftId = draftId;
        // An empty owner falls back to the current account's passport at construction time.
        this.owner = TextUtils.isEmpty(owner) ?
                AccountManager.getInstance().getCurrentAccount().passport :
                owner;
    }

    @Override
    protected final boolean onCustomMessage() {
        return false;
    }

    @Override
    protected final void onTaskCompleted(TaskBase task) {
        sendMessage(-3);
    }

    @Override
    protected final boolean onStart() {
        final String threadId = CacheManager.getInstance()
                .get(new DraftUri(draftId)).getThreadId();
        // An empty thread id means the draft starts a new thread; otherwise it posts to the
        // existing one, and the award listener may broadcast an award.
        if (TextUtils.isEmpty(threadId)) {
            final NewThreadRequest request = new NewThreadRequest(owner, draftId);
            final NewThreadSubmitTask task = new NewThreadSubmitTask(draftListener, request);
            NetworkModule.getInstance().addToRequestQueue(task);
        } else {
            final DraftPostRequest request = new DraftPostRequest(owner, draftId);
            final DraftPostTask task = new DraftPostTask(awardListener, request);
            NetworkModule.getInstance().addToRequestQueue(task);
        }
        // Always true, so the task becomes RUNNING and waits for a listener to send the finish
        // message.
        return true;
    }

    @Override
    protected final void release() {
    }

    @Override
    protected final boolean onOffer(TaskBase task) {
        return false;
    }
}
