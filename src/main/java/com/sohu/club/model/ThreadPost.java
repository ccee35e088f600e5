/*
 * Holds one post of a thread, identified by thread id and floor, with author details, text, quote
 * count, paging and an op flag. Rows go through the ContentResolver at PostContract.POST_URI
 * rather than a direct database handle: load calls forceSave, persist copies the matching row into
 * the fields through the setters, and write updates that row or inserts one. The content is parsed
 * lazily by ContentParser into image URLs, attachment URLs and a quote list, cached until
 * setContent changes the text.
 */
package com.sohu.club.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.sohu.club.R;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.core.App;
import com.sohu.club.postlist.ContentParser;
import com.sohu.club.postlist.ParsedContent;
import com.sohu.club.provider.PostContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ThreadPost extends PersistentRecord {
    public static final String TAG = ThreadPost.class.getSimpleName();

    /**
     * If forceSave throws IOException the post is marked DIRTY and still returned.
     */
    public static ThreadPost load(String threadId, int floor) {
        ThreadPost post = new ThreadPost(threadId, floor);
        try {
            post.forceSave();
        } catch (IOException e) {
            post.state = SaveState.DIRTY;
            e.printStackTrace();
        }
        return post;
    }

    public final int floor;

    private String nickName;
    private String avatar;
    public final String threadId;
    private String passport;
    private String brief;
    private int quote;
    private String content;
    private long postTime;
    private boolean op;
    /**
     * page and pageP start at -1 until set or read from the provider.
     */
    private int page = -1;
    private int pageP = -1;

    private ArrayList<String> imageUrls;
    private ArrayList<String> attachmentUrls;
    /**
     * Cleared by setContent, so new content is parsed again.
     */
    private Boolean parsed = false;
    private ArrayList<ContentItem> quoteList;

    private ThreadPost(String threadId, int floor) {
        this.threadId = threadId;
        this.floor = floor;
    }

    public final void setNickName(String nickName) {
        state = SaveState.MODIFIED;
        this.nickName = nickName;
    }

    public final void setAvatar(String avatar) {
        state = SaveState.MODIFIED;
        this.avatar = avatar;
    }

    public final void setPassport(String passport) {
        state = SaveState.MODIFIED;
        this.passport = passport;
    }

    public final void setBrief(String brief) {
        state = SaveState.MODIFIED;
        this.brief = brief;
    }

    public final void setQuote(int quote) {
        state = SaveState.MODIFIED;
        this.quote = quote;
    }

    public final void setContent(String content) {
        state = SaveState.MODIFIED;
        this.content = content;
        parsed = false;
    }

    public final void setPostTime(long postTime) {
        state = SaveState.MODIFIED;
        this.postTime = postTime;
    }

    /**
     * Returns false without work when the content is already parsed; otherwise parses it, fills
     * the three cached lists from ParsedContent and returns true. Synchronized so concurrent
     * getters parse a given content only once.
     */
    private synchronized boolean parseContent() {
        if (parsed) return false;
        ArrayList<ContentItem> items = ContentParser.parse(content);
        ParsedContent parsedContent = new ParsedContent(items);
        imageUrls = parsedContent.imageUrls;
        attachmentUrls = parsedContent.attachmentUrls;
        quoteList = parsedContent.quoteList;
        parsed = true;
        return true;
    }

    public final ArrayList<ContentItem> getQuoteList() {
        parseContent();
        return quoteList;
    }

    @Override
    protected final void persist() {
        // floor is an int and goes straight into the SQL text, while threadId is bound as an
        // argument; floor 3 gives thread_id = ? AND floor = 3.
        String where = String.format("%s = ? AND %s = %d",
                "thread_id",
                "floor", floor);
        String[] whereArgs = new String[]{String.valueOf(threadId)};
        Cursor cursor = App.getInstance()
                .getContentResolver()
                .query(PostContract.POST_URI, null, where, whereArgs, null);
        if (cursor != null) {
            // With no matching row the fields keep their values, and the cursor is closed either
            // way.
            cursor.moveToFirst();
            if (CursorUtils.isValid(cursor)) {
                this.setNickName(CursorUtils.getString(cursor, "nick_name"));
                this.setAvatar(CursorUtils.getString(cursor, "avatar"));
                this.setBrief(CursorUtils.getString(cursor, "brief"));
                this.setContent(CursorUtils.getString(cursor, "content"));
                this.setQuote(CursorUtils.getInt(cursor, "quote"));
                this.setPage(CursorUtils.getInt(cursor, "page"));
                this.setPageP(CursorUtils.getInt(cursor, "page_p"));
                // setOp turns only 1 into true, so any other stored is_op value reads as false.
                this.setOp(CursorUtils.getInt(cursor, "is_op"));
                this.setPostTime(CursorUtils.getLong(cursor, "post_time"));
                this.setPassport(CursorUtils.getString(cursor, "pass_port"));
            }
            cursor.close();
        }
    }

    @Override
    protected final void write() {
        // Same selection as persist, so the update targets exactly the row persist reads.
        String where = String.format("%s = ? AND %s = %d",
                "thread_id",
                "floor", floor);
        String[] whereArgs = new String[]{String.valueOf(threadId)};
        ContentResolver resolver = App.getInstance().getContentResolver();
        Uri insertUri = PostContract.POST_URI;

        HashMap<String, String> stringField = new HashMap<String, String>();

        stringField.put("thread_id", threadId);
        stringField.put("nick_name", nickName);
        stringField.put("avatar", avatar);
        stringField.put("brief", brief);
        stringField.put("content", content);
        stringField.put("pass_port", passport);

        HashMap<String, Integer> intField = new HashMap<String, Integer>();
        intField.put("floor", floor);
        intField.put("quote", quote);
        intField.put("page", page);
        intField.put("page_p", pageP);
        // The boolean goes back as 1 or 0, matching what setOp expects when the row is read again.
        intField.put("is_op", op ? 1 : 0);

        HashMap<String, Long> longField = new HashMap<String, Long>();
        longField.put("post_time", postTime);

        ContentValues values = new ContentValues();
        putStrings(values, stringField);
        putInts(values, intField);
        putLongs(values, longField);

        // Update first; when no row matched, the same values, which include thread_id and floor,
        // are inserted as a new row. This runs on every call, with no needsFlush check.
        int count = resolver.update(insertUri, values, where, whereArgs);
        if (count <= 0) {
            resolver.insert(insertUri, values);
        }
    }

    /**
     * Parses the content on the first call after it changes, then returns the cached list.
     */
    public final ArrayList<String> getImageUrls() {
        parseContent();
        return imageUrls;
    }

    public final void setPage(int page) {
        state = SaveState.MODIFIED;
        this.page = page;
    }

    public final void setPageP(int pageP) {
        state = SaveState.MODIFIED;
        this.pageP = pageP;
    }

    public final void setOp(int op) {
        state = SaveState.MODIFIED;
        this.op = op == 1;
    }

    /**
     * Floor -1 counts as host here, while getFloorLabel gives -1 an empty label and floor 0 the
     * host label.
     */
    public final boolean isHost() {
        return floor == -1;
    }

    public final boolean isOp() {
        return op;
    }

    public final String getBrief() {
        return brief;
    }

    public final String getPassport() {
        return passport;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final int getQuote() {
        return quote;
    }

    public final String getNickName() {
        return nickName;
    }

    public final long getPostTime() {
        return postTime;
    }

    /**
     * Only a positive quote count counts as a quote; 0 and negatives do not.
     */
    public final boolean hasQuote() {
        return quote > 0;
    }

    /**
     * Floors -1 to 3 have fixed labels, -1 being empty; any other floor is formatted into
     * thread_list_floor, so floor 7 gives that string filled with 7.
     */
    public final String getFloorLabel(Resources resources) {
        String floorLabel = "";
        switch (floor) {
            case -1:
                floorLabel = "";
                break;
            case 0:
                floorLabel = resources.getString(R.string.thread_list_floor_host);
                break;
            case 1:
                floorLabel = resources.getString(R.string.thread_list_floor_first);
                break;
            case 2:
                floorLabel = resources.getString(R.string.thread_list_floor_second);
                break;
            case 3:
                floorLabel = resources.getString(R.string.thread_list_floor_third);
                break;
            default:
                floorLabel = resources.getString(R.string.thread_list_floor, floor);
                break;
        }
        return floorLabel;
    }
}
