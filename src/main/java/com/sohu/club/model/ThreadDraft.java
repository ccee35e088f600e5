/*
 * Keeps a draft post, with forum, thread, title, text, quoted floor and attached images, in the
 * drafts table of the app database. loadDraft creates the draft and calls forceSave; persist
 * restores fields from the row for draftId, decoding the two JSON columns with ImageListType and
 * UploadedMapType, and write stores them back. Images are tracked as an ordered list of local
 * paths plus a map from local path to server address, and the pending and uploaded sets are both
 * derived from those two.
 */
package com.sohu.club.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ThreadDraft extends PersistentRecord {
    public static final String TAG = ThreadDraft.class.getSimpleName();

    /**
     * If forceSave throws IOException the draft is marked DIRTY and still returned.
     */
    public static ThreadDraft loadDraft(String draftId) {
        ThreadDraft draft = new ThreadDraft(draftId);
        try {
            draft.forceSave();
        } catch (IOException e) {
            draft.state = SaveState.DIRTY;
            e.printStackTrace();
        }
        return draft;
    }

    private final ArrayList<String> imageList = new ArrayList<String>();
    private final Map<String, String> uploadedImageMap = new HashMap<String, String>();
    public final String draftId;

    private String forumId;
    private String threadId;
    private String title;
    private String content;
    private int refFloor;
    /**
     * Seconds since the epoch, set by write just before the row is stored.
     */
    private long saveTime;

    private ThreadDraft(String draftId) {
        this.draftId = draftId;
    }

    public final String getForumId() {
        return forumId;
    }

    public final void setForumId(String forumId) {
        state = SaveState.MODIFIED;
        // Empty or null ids are ignored but still mark the draft MODIFIED, so once set, forumId
        // cannot be cleared through this setter; needsFlush depends on it.
        if (!TextUtils.isEmpty(forumId)) this.forumId = forumId;

    }

    public final String getThreadId() {
        return threadId;
    }

    public final void setThreadId(String threadId) {
        state = SaveState.MODIFIED;
        this.threadId = threadId;
    }

    public final int getRefFloor() {
        return refFloor;
    }

    public final void setRefFloor(int refFloor) {
        state = SaveState.MODIFIED;
        this.refFloor = refFloor;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        state = SaveState.MODIFIED;
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        state = SaveState.MODIFIED;
        this.content = content;
    }

    /**
     * 返回图片的本地地址列表
     */
    public final ArrayList<String> getImageList() {
        // Returns a copy, so callers can change it without touching the draft.
        ArrayList<String> ret = new ArrayList<String>();
        ret.addAll(imageList);
        return ret;
    }

    public final synchronized void setImageList(ArrayList<String> imageList) {
        state = SaveState.MODIFIED;
        this.imageList.clear();
        // Passing null just clears the list.
        if (imageList != null) this.imageList.addAll(imageList);
    }

    private synchronized void setUploadedMap(HashMap<String, String> uploadedMap) {
        state = SaveState.MODIFIED;
        this.uploadedImageMap.clear();
        if (uploadedMap != null) this.uploadedImageMap.putAll(uploadedMap);
    }

    /**
     * 获取所有未上传的图片
     */
    public final HashSet<String> getPendingImages() {
        // Keeps each local path that has no non-empty server address; e.g. images [a, b, c] with
        // map {a: s1} give pending {b, c}. Map entries for paths no longer in the list are
        // ignored.
        HashSet<String> ret = new HashSet<String>();
        for (String s : imageList) {
            String src = uploadedImageMap.get(s);
            if (TextUtils.isEmpty(src)) ret.add(s);
        }
        return ret;
    }

    /**
     * 获取所有已上传图片的服务器地址。
     */
    public final ArrayList<String> getUploadedImages() {
        // Server addresses in image list order; with the same example this returns [s1].
        ArrayList<String> ret = new ArrayList<String>();
        for (String s : imageList) {
            String src = uploadedImageMap.get(s);
            if (!TextUtils.isEmpty(src)) ret.add(src);
        }
        return ret;
    }

    /**
     * Unlike setUploadedMap, this leaves state unchanged.
     */
    public final synchronized void putUploadedImage(String localPath, String srcPath) {
        uploadedImageMap.put(localPath, srcPath);
    }

    @Override
    protected final void persist() {
        Cursor cursor = AppDatabase.getInstance().getDatabase()
                .query("drafts", null, "draft_id = ?", new String[]{String.valueOf(draftId)}, null, null, null);
        if (cursor != null) {
            // With no row for this draft the method returns, leaving every field as it was.
            cursor.moveToFirst();
            if (!CursorUtils.isValid(cursor)) {
                cursor.close();
                return;
            }
            // Going through the setters marks the draft MODIFIED, and setForumId skips an empty
            // stored forum id.
            this.setForumId(CursorUtils.getString(cursor, "forum_id"));
            this.setThreadId(CursorUtils.getString(cursor, "thread_id"));
            this.setTitle(CursorUtils.getString(cursor, "title"));
            this.setContent(CursorUtils.getString(cursor, "content"));
            this.setRefFloor(CursorUtils.getInt(cursor, "ref_floor"));
            this.saveTime = CursorUtils.getLong(cursor, "save_time");
            String imageListCol = CursorUtils.getString(cursor, "image_list");
            String uploadedMapCol = CursorUtils.getString(cursor, "image_uploaded_map");
            Gson gson = new Gson();
            // Empty JSON columns are skipped, so the current image list or upload map stays.
            if (!TextUtils.isEmpty(imageListCol)) {
                ArrayList<String> imageList = gson.fromJson(imageListCol, new ImageListType(this).getType());
                this.setImageList(imageList);
            }
            if (!TextUtils.isEmpty(uploadedMapCol)) {
                HashMap<String, String> map = gson.fromJson(uploadedMapCol, new UploadedMapType(this).getType());
                this.setUploadedMap(map);
            }
            cursor.close();
        }
    }

    @Override
    protected final void write() {
        // Nothing is written for a draft without a forum id, nor for one whose title, content and
        // image list are all empty, so a blank draft leaves any stored row as it is.
        if (!needsFlush()) return;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && CollectionUtils.isEmpty(imageList)) {
            return;
        }
        // Milliseconds divided by 1000, so 1,700,000,000,123 ms becomes 1,700,000,000 s.
        saveTime = System.currentTimeMillis() / 1000;

        // The escaped id is quoted, e.g. draft id 42 gives draft_id = '42'.
        String where = String.format("%s = %s", "draft_id",
                DatabaseUtils.sqlEscapeString(String.valueOf(draftId)));
        SQLiteDatabase db = AppDatabase.getInstance().getDatabase();
        Gson gson = new Gson();
        String imageList = gson.toJson(this.getImageList());
        // The upload map is copied into a plain HashMap before Gson serializes it.
        Map<String, String> uploadedMap = new HashMap<String, String>();
        uploadedMap.putAll(this.uploadedImageMap);
        String uploadedImageMap = gson.toJson(uploadedMap);

        HashMap<String, String> stringFields = new HashMap<String, String>();
        stringFields.put("draft_id", draftId);
        stringFields.put("forum_id", forumId);
        stringFields.put("thread_id", threadId);
        stringFields.put("title", title);
        stringFields.put("content", content);
        stringFields.put("image_list", imageList);
        stringFields.put("image_uploaded_map", uploadedImageMap);

        HashMap<String, Integer> intFields = new HashMap<String, Integer>();
        intFields.put("ref_floor", refFloor);

        HashMap<String, Long> longFields = new HashMap<String, Long>();
        longFields.put("save_time", saveTime);

        ContentValues values = new ContentValues();
        putStrings(values, stringFields);
        putInts(values, intFields);
        putLongs(values, longFields);

        CursorUtils.updateOrInsert(db, "drafts", values, where);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ThreadDraft) {
            ThreadDraft t = (ThreadDraft) o;
            return t.draftId.equals(draftId);
        } else return false;
    }

    @Override
    public String toString() {
        return "title = " + title;
    }

    @Override
    public final boolean needsFlush() {
        return !TextUtils.isEmpty(forumId);
    }

}
