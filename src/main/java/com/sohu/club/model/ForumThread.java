/*
 * Holds one thread with its counters, author details and paging positions, and converts it to and
 * from a row of the threads table in the current account's database. Every column toContentValues
 * writes is one that fromCursor reads, so the two stay in step. Numeric fields start at -1 to mean
 * not yet known, except threadInitPage, which starts at 1.
 */
package com.sohu.club.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sohu.club.account.AccountManager;
import com.sohu.club.cache.CursorUtils;

import java.util.HashMap;

public class ForumThread extends Entity {
    public static final String TAG = ForumThread.class.getSimpleName();
    public final String threadId;
    public final String forumId;
    public int viewCount = -1;
    public int replyCount = -1;
    public String title;
    public String forumName;
    public String nikeName;
    public String avatar;
    public String passport;
    public String srcUrl;
    public int photoCount = -1;
    public int type = -1;
    public int userFollowedBy = -1;
    public int userFollowing = -1;
    public int likeCount = -1;
    public long rTime = -1;
    public long cTime = -1;
    public int pageForum = -1;
    public int pageMyThreads = -1;
    public int pagePrised = -1;
    public int threadInitPage = 1;


    /**
     * -1 means unknown and 1 means yes; isPrised and isReaded are true only for exactly 1, so 0
     * and -1 both read as false.
     */
    private int prised = -1;
    private int readed = -1;

    public static ForumThread create(String threadId, String forumId) {
        return new ForumThread(threadId, forumId);
    }

    /**
     * Returns null for a null or empty id; otherwise the first row with that thread_id goes to
     * fromCursor, which yields null when the cursor is not valid. Static synchronized, so it
     * shares the class lock with fromCursor.
     */
    public static synchronized ForumThread loadById(String threadId) {
        if (!TextUtils.isEmpty(threadId)) {
            // Threads are read from the database of the account AccountManager returns, not from
            // the AppDatabase that Forum and ThreadDraft use.
            Cursor cursor = AccountManager.getInstance().getAccountInfo()
                    .getDatabase()
                    .query("threads", null, "thread_id = ?", new String[]{threadId}, null, null, null);
            // Positions the cursor on the first row so fromCursor reads that row.
            cursor.moveToFirst();
            ForumThread ret = fromCursor(cursor);
            cursor.close();
            return ret;
        }
        return null;
    }

    private ForumThread(String threadId, String forumId) {
        this.threadId = threadId;
        this.forumId = forumId;
    }

    /**
     * Only ever sets 1; any other value comes from the is_prised column in fromCursor.
     */
    public final void markPrised() {
        prised = 1;
    }

    public final boolean isPrised() {
        return 1 == prised;
    }

    public final void markReaded() {
        readed = 1;
    }

    public final boolean isReaded() {
        return 1 == readed;
    }

    @Override
    public String toString() {
        return "title = " + title;
    }

    /**
     * Reads the row the cursor already points at without moving it, so callers must position it
     * first; returns null when CursorUtils.isValid rejects the cursor.
     */
    public static synchronized ForumThread fromCursor(Cursor cursor) {
        if (!CursorUtils.isValid(cursor)) {
            return null;
        }

        String threadId = CursorUtils.getString(cursor, "thread_id");
        String forumId = CursorUtils.getString(cursor, "forum_id");

        boolean foundThread = false;

        ForumThread forumThread = new ForumThread(threadId, forumId);
        if (CursorUtils.isValid(cursor)) {
            forumThread.title = CursorUtils.getString(cursor, "title");
            forumThread.forumName = CursorUtils.getString(cursor, "forum_name");
            forumThread.nikeName = CursorUtils.getString(cursor, "nike_name");
            forumThread.avatar = CursorUtils.getString(cursor, "avatar");
            forumThread.passport = CursorUtils.getString(cursor, "passport");
            forumThread.srcUrl = CursorUtils.getString(cursor, "src_url");
            forumThread.viewCount = CursorUtils.getInt(cursor, "view_count");
            forumThread.replyCount = CursorUtils.getInt(cursor, "reply_count");
            forumThread.photoCount = CursorUtils.getInt(cursor, "photo_count");
            forumThread.prised = CursorUtils.getInt(cursor, "is_prised");
            forumThread.readed = CursorUtils.getInt(cursor, "is_readed");
            forumThread.type = CursorUtils.getInt(cursor, "type");
            forumThread.likeCount = CursorUtils.getInt(cursor, "like_count");
            forumThread.pageForum = CursorUtils.getInt(cursor, "page_forum");
            forumThread.pageMyThreads = CursorUtils.getInt(cursor, "page_my_threads");
            forumThread.pagePrised = CursorUtils.getInt(cursor, "page_prised");
            // The stored thread_init_page replaces the default of 1.
            forumThread.threadInitPage = CursorUtils.getInt(cursor, "thread_init_page");
            forumThread.userFollowedBy = CursorUtils.getInt(cursor, "user_followed_by");
            forumThread.userFollowing = CursorUtils.getInt(cursor, "user_following");
            forumThread.rTime = CursorUtils.getLong(cursor, "r_time");
            forumThread.cTime = CursorUtils.getLong(cursor, "c_time");
            foundThread = true;
        }

        if (foundThread) {
            return forumThread;
        }
        return null;
    }

    /**
     * Builds the threads-table values for this thread, ids included, with the prised and readed
     * flags written as their raw -1, 0 or 1.
     */
    public final ContentValues toContentValues() {
        HashMap<String, String> stringFields = new HashMap<String, String>();
        stringFields.put("thread_id", threadId);
        stringFields.put("title", title);
        stringFields.put("forum_id", forumId);
        stringFields.put("forum_name", forumName);
        stringFields.put("nike_name", nikeName);
        stringFields.put("avatar", avatar);
        stringFields.put("passport", passport);
        stringFields.put("src_url", srcUrl);

        HashMap<String, Integer> intFields = new HashMap<String, Integer>();
        intFields.put("view_count", viewCount);
        intFields.put("reply_count", replyCount);
        intFields.put("type", type);
        intFields.put("like_count", likeCount);
        intFields.put("photo_count", photoCount);
        intFields.put("user_followed_by", userFollowedBy);
        intFields.put("user_following", userFollowing);

        intFields.put("page_forum", pageForum);
        intFields.put("page_my_threads", pageMyThreads);
        intFields.put("page_prised", pagePrised);
        intFields.put("thread_init_page", threadInitPage);

        intFields.put("is_prised", prised);
        intFields.put("is_readed", readed);

        // rTime and cTime are put as long values so they keep the full range of the fields.
        HashMap<String, Long> longFields = new HashMap<String, Long>();
        longFields.put("r_time", rTime);
        longFields.put("c_time", cTime);

        ContentValues values = new ContentValues();
        putStrings(values, stringFields);
        putInts(values, intFields);
        putLongs(values, longFields);
        return values;
    }
}
