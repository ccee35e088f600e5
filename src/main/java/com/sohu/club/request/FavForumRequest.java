/*
 * POST request that adds or removes a favourite forum for a passport; favorite picks the do value,
 * nnewFavForum when true and ndelFavForum when false.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;

public final class FavForumRequest extends PassportTask {

    public String forumId;

    public boolean favorite;

    public FavForumRequest(String passport, String forumId, boolean favorite) {
        super(passport);
        this.forumId = forumId;
        this.favorite = favorite;
    }

    @Override
    public final int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", (favorite ? "nnewFavForum" : "ndelFavForum"));
    }
}
