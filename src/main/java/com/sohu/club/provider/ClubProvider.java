/*
 * Serves the club's local database to content resolvers under one authority, mapping topic uris
 * onto the forums table and post uris onto the posts table. A static UriMatcher turns each uri
 * into a code from 1 to 6 (topic, tag and post, each as a collection and as an id-suffixed item),
 * and every operation switches on that code. Only the post collection can be inserted into,
 * updated or deleted from. Those writes notify observers of the uri when rows change, which
 * reloads cursors that query registered on it.
 */
package com.sohu.club.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.sohu.club.cache.AppDatabase;

public class ClubProvider extends ContentProvider {

    private final static String TAG = ClubProvider.class.getSimpleName();

    private static final UriMatcher uriMatcher;

    static {
        // Codes come in pairs: odd for the bare path and even for the same path plus a numeric id;
        // any other uri matches nothing and reaches each method's default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.sohu.club.provider", "topic", 1);
        uriMatcher.addURI("com.sohu.club.provider", "topic/#", 2);
        uriMatcher.addURI("com.sohu.club.provider", "tag", 3);
        uriMatcher.addURI("com.sohu.club.provider", "tag/#", 4);
        uriMatcher.addURI("com.sohu.club.provider", "post", 5);
        uriMatcher.addURI("com.sohu.club.provider", "post/#", 6);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int n;
        switch (uriMatcher.match(uri)) {
            case 5:
                // Deletes only through the post collection uri; an item uri such as post/7 matches
                // code 6 and falls to the default, removing nothing and returning 0.
                n = AppDatabase.getInstance().getDatabase().delete("posts", selection, selectionArgs);
                notifyChange(uri, n);
                break;
            default:
                n = 0;
                break;
        }

        return n;
    }

    @Override
    public String getType(Uri uri) {

        final String type;

        switch (uriMatcher.match(uri)) {
            case 1:
                // Topic types are written out here in the same dir/item form that the tag and post
                // contracts build with MimeTypes.combine.
                type = "vnd.android.cursor.dir/vnd.sohu.club.topic";
                break;
            case 2:
                type = "vnd.android.cursor.item/vnd.sohu.club.topic";
                break;
            case 3:
                type = TagContract.CONTENT_TYPE;
                break;
            case 4:
                type = TagContract.CONTENT_ITEM_TYPE;
                break;
            case 5:
                type = PostContract.CONTENT_TYPE;
                break;
            case 6:
                type = PostContract.CONTENT_ITEM_TYPE;
                break;
            default:
                type = null;
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri itemUri = null;
        switch (uriMatcher.match(uri)) {
            case 5:
                long itemId = AppDatabase.getInstance().getDatabase().insert("posts", null, values);
                // An id of -1 leaves itemUri null and skips the notification; otherwise the new
                // row's uri is the collection uri plus that id, e.g. post/17.
                if (-1L != itemId) {
                    itemUri = ContentUris.withAppendedId(uri, itemId);
                    notifyChange(uri, 1);
                }
                break;
        }
        return itemUri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        String tableName = "";

        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                // The topic list returns recommended forums by descending total, ignoring the
                // caller's projection, selection and sort order, and its cursor gets no
                // notification uri.
                return AppDatabase.getInstance().getDatabase().query("forums", null,
                        "is_recommend = 1", null, null, null, "total DESC");
            case 2:
                tableName = "forums";
                break;
            case 5:
            case 6:
                tableName = "posts";
                break;
            default:
                // Tag codes 3 and 4 and unmatched uris return null.
                return null;
        }
        // A topic or post uri ending in an id selects that row within the caller's selection.
        if (match == 2 || match == 6) {
            // For post/42 with selection "author = ?" and args ["x"], this gives "(author = ?) AND
            // (_ID = ?)" with args ["x", "42"].
            selection = DatabaseUtils.concatenateWhere(selection, "_ID = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] {uri.getLastPathSegment()});
        }

        Cursor cursor = AppDatabase.getInstance().getDatabase()
                .query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        // Loaders on this uri reload when insert, update or delete report a change.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private void notifyChange(Uri uri, int count) {
        // A write that touched no rows sends no notification, so observers don't reload for
        // nothing.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int ret;
        switch (uriMatcher.match(uri)) {
            case 5:
                ret = AppDatabase.getInstance().getDatabase().update("posts", values, selection, selectionArgs);
                notifyChange(uri, ret);
                break;
            default:
                ret = 0;
                break;
        }

        return ret;
    }
}
