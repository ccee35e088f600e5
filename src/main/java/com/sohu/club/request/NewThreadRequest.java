/*
 * Request model for posting a new thread from a saved draft. It holds the draft id, the group id
 * read from the app database when the object is built, and the thread id that is filled in after
 * the server replies.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;
import com.sohu.club.cache.AppDatabase;

public final class NewThreadRequest extends PassportTask {


    public final String draftId;
    /**
     * Left non-final because the loader sets it from the response.
     */
    public String threadId;


    public final String groupId = AppDatabase.getInstance().getGid();


    public NewThreadRequest(String passport, String draftId) {
        super(passport);
        this.draftId = draftId;
    }

    @Override
    public final int getMethod() {
        return Request.Method.POST;
    }


    @Override
    protected final void fillParams(HashMap<String, String> map) {
        // Only the action and the client are added here; the draft content is sent by the loader
        // as a single params value.
        map.put("do", "nNewThread");
        map.put("client", "android");
    }

}
