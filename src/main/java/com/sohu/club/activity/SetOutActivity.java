/*
 * Lists every forum, busiest first, through a SetOutTopicAdapter that also receives this activity
 * so its rows can record checked ids in selectedForumIds. The cursor is queried once in onCreate
 * and detached from the adapter in onDestroy.
 */
package com.sohu.club.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Forums with logos and check boxes; the rows keep the checked forum ids in selectedForumIds.
 */
public class SetOutActivity extends BaseActionBarActivity {

    final Set<String> selectedForumIds = new HashSet<String>();

    private SetOutTopicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_out);
        setActionBtnBackEnable(true);
        setActionTitle(R.string.set_out_title);

        adapter = new SetOutTopicAdapter(this, this);
        ((ListView) findViewById(R.id.set_out_list)).setAdapter(adapter);
        // Selects only _id and forum_id, ordered by total descending, so forums with the most
        // activity come first.
        Cursor cursor = AppDatabase.getInstance().getDatabase().query("forums",
                new String[]{"_id", "forum_id"}, null, null, null, null, "total DESC");
        adapter.changeCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        // Detaches the cursor before the activity is destroyed, so the adapter no longer holds
        // onto it.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
