/*
 * Lists saved drafts from the local database and lets the user open a draft in the editor or
 * delete it. The adapter is created in onCreate and attached in onViewCreated, but it only
 * receives a cursor in onResume; onStop clears the cursor again, and a delete requeries the table.
 * checkedStates is shared with the adapter and the row holders to remember which rows have their
 * menu open.
 */
package com.sohu.club.forum;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sohu.club.R;
import com.sohu.club.activity.ThreadEditorActivity;
import com.sohu.club.cache.AppDatabase;

import java.util.HashMap;

public class DraftsFragment extends BaseClubFragment implements View.OnClickListener {

    private static final String TAG = DraftsFragment.class.getSimpleName();

    ListView listView;
    DraftsAdapter adapter;

    /**
     * Maps a list position to whether that row's slide menu is open; DraftViewHolder writes it and
     * DraftsAdapter.bindView reads it.
     */
    HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    private static Cursor queryDrafts() {
        AppDatabase db = AppDatabase.getInstance();
        SQLiteDatabase rdb = db.getDatabase();

        // Reads every column of every row of the drafts table, with no ordering given.
        return rdb.query( "drafts", null, null, null, null, null, null );
    }

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container ){
        return inflater.inflate( R.layout.client_drafts, null );
    }

    @Override
    public final void onViewCreated( View view, Bundle savedInstanceState ){
        super.onViewCreated( view, savedInstanceState );
        listView = (ListView) view.findViewById( R.id.list );
        listView.setEmptyView( view.findViewById( R.id.empty_view ) );
        listView.setAdapter( adapter );
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        adapter = new DraftsAdapter( this, getActivity() );
    }

    @Override
    public void onClick( View view ){
        String draftId = (String) view.getTag();
        // Views without a draft id in their tag are ignored.
        if ( TextUtils.isEmpty( draftId ) ) {
            return;
        }
        switch ( view.getId() ) {
        case R.id.draft_item:
            Intent intent = new Intent( getActivity(), ThreadEditorActivity.class );
            intent.putExtra( "draft_id", draftId );
            startActivity( intent );
            break;
        case R.id.draft_del:
            // delete this item
            AppDatabase db = AppDatabase.getInstance();
            String whereClause = "draft_id = ?";
            db.getDatabase().delete( "drafts", whereClause, new String[] { draftId } );
            // Requerying replaces the cursor so the deleted row disappears; changeCursor also
            // closes the old cursor.
            adapter.changeCursor( queryDrafts() );
            break;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        prepareView();
        enableMenuButton();
        disableBackButton();
        setActionTitle( getString( R.string.draft_title ) );
        adapter.changeCursor( queryDrafts() );
    }

    @Override
    public final void onPause() {
        super.onPause();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStop() {
        // Releasing the cursor here pairs with the query made in onResume.
        adapter.changeCursor( null );
        super.onStop();
    }

}
