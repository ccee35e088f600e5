/*
 * Sends an add-support call for one thread and, on success, marks that thread as supported in the
 * account database. getParams builds the POST body from the request model, and parseResponse
 * records the error code. onSuccess then reloads the thread, marks it and upserts it by thread_id.
 */
package com.sohu.club.request;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.ForumThread;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class AddSupportTask extends BaseLoader<AddSupportRequest> {

    private static final String TAG = AddSupportTask.class.getSimpleName();


    public AddSupportTask(ResultCallback<AddSupportRequest> callback, AddSupportRequest model) {
        super(callback, model);
    }


    @SneakyThrows
    @Override
    protected final void parseResponse(JSONObject response) {
        // The code is read as an int here, unlike the loaders that pass it to setCode as a string.
        int errorCode = response.getInt("errorCode");
        model.result.setCode(errorCode);
        if (!model.result.isSuccess()) {
            model.result.message = response.getString("errorDesc");
        }

    }


    /**
     * ct and app_token are taken from the model at the moment the body is built, alongside the
     * passport and the two ids.
     */
    @Override
    protected final Map<String, String> getParams() {

        HashMap<String, String> params = new HashMap<>();
        params.put("ct", model.getCreateTimeString());
        params.put("passport", model.passport);
        params.put("app_token", model.getToken());
        params.put("forumid", model.forumId);
        params.put("threadid", model.threadId);

        return params;
    }


    @Override
    protected final void onSuccess() {
        if (model.result.isSuccess()) {


            SQLiteDatabase db =
                    model.getAccount().getPreferences().getDatabase();

            // The thread is loaded by id, changed by markPrised and written back whole through
            // toContentValues.
            ForumThread thread = ForumThread.loadById(model.threadId);

            thread.markPrised();

            // The escaped id makes the clause read thread_id = '123' for an id of 123.
            final String whereClause = String.format("%s = %s", "thread_id",
                    DatabaseUtils.sqlEscapeString(model.threadId));

            CursorUtils.updateOrInsert(db, "threads",
                    thread.toContentValues(), whereClause);


        }
    }
}
