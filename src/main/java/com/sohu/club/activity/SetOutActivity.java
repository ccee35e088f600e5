package com.sohu.club.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Forums with logos and check boxes; the checked forum ids are kept across re-creation and
 * returned to the caller as "forum_ids" when the screen is left.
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

        ArrayList<String> ids = savedInstanceState != null
                ? savedInstanceState.getStringArrayList("forum_ids")
                : getIntent().getStringArrayListExtra("forum_ids");
        if (ids != null) {
            selectedForumIds.addAll(ids);
        }

        adapter = new SetOutTopicAdapter(this, this);
        ((ListView) findViewById(R.id.set_out_list)).setAdapter(adapter);
        Cursor cursor = AppDatabase.getInstance().getDatabase().query("forums",
                new String[]{"_id", "forum_id"}, null, null, null, null, "total DESC");
        adapter.changeCursor(cursor);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("forum_ids", new ArrayList<String>(selectedForumIds));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putStringArrayListExtra("forum_ids", new ArrayList<String>(selectedForumIds));
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
