/*
 * POST request that posts a saved draft (do=nNewReply). It holds the draft id and the gid read
 * from AppDatabase when built, and DraftPostTask fills total and award from the response.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;
import com.sohu.club.cache.AppDatabase;

public final class DraftPostRequest extends PassportTask {

    public final String gid;

    public final String draftId;

    public int total = -1;

    public String award = "";

    public DraftPostRequest(String passport, String draftId) {
        super(passport);

        this.gid = AppDatabase.getInstance().getGid();
        this.draftId = draftId;
    }

    @Override
    public final int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", "nNewReply");
    }
}
