/*
 * Request model for one thread's details: it loads the thread from local storage by id when built
 * and sends its forum and thread ids as GET parameters.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;
import com.sohu.club.model.ForumThread;

public final class ThreadInfoRequest extends PassportTask {


    public ForumThread thread;


    public ThreadInfoRequest(String passport, String threadId) {
        super(passport);
        // The thread is loaded at once because fillParams reads its forumId and threadId.
        thread = ForumThread.loadById(threadId);
    }

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }


    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", "ngetThreadsInfo");
        map.put("client", "android");
        map.put("forumids", thread.forumId);
        map.put("threadids", thread.threadId);

        // The pp parameter is sent only for accounts that are not anonymous.
        if (!getAccount().isAnonymous()) {
            map.put("pp", getAccount().passport);
        }

    }

}
