/*
 * Request model for adding support to a thread: it carries the passport, forum id and thread id,
 * asks for POST, and adds only the do=addSupport action to the parameters it fills.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;

public final class AddSupportRequest extends PassportTask {


    public final String forumId;

    public final String threadId;


    public AddSupportRequest(String passport, String forumId, String threadId) {
        super(passport);
        this.forumId = forumId;
        this.threadId = threadId;
    }

    @Override
    public final int getMethod() {
        return Request.Method.POST;
    }


    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", "addSupport");
    }

}
