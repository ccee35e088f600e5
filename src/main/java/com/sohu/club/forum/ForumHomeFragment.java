/*
 * Home screen showing an ad banner, the signed-in user's favorite forums and recommended forums
 * from the local database, with a search box that swaps in a filtered search list. onResume
 * reloads the cached lists and queues network requests for favorites and ad info; onStateChanged
 * and onAccountEvent reload from the database when results arrive, and AdInfoListener receives the
 * ad result. The id lists favForumIds and forumIds are shared with FavoriteAdapter and
 * ForumListAdapter, which read them by position. Views are found in onCreateView and
 * onViewCreated, so the loading methods need those to have run first.
 */
package com.sohu.club.forum;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.account.Account;
import com.sohu.club.account.AccountEvent;
import com.sohu.club.account.AccountListener;
import com.sohu.club.account.AccountManager;
import com.sohu.club.activity.ForumActivity;
import com.sohu.club.activity.ThreadActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.AdInfoRequest;
import com.sohu.club.request.AdInfoTask;
import com.sohu.club.request.FavForumsRequest;
import com.sohu.club.request.FavForumsTask;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.views.NonScrollableGridView;

import java.util.ArrayList;

public class ForumHomeFragment extends BaseClubFragment implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, Response.Listener<BitmapDrawable>, AccountListener, ResultCallback {

    private static final String TAG = ForumHomeFragment.class.getSimpleName();

    private EditText searchEditor;
    private ImageButton clearButton;
    private ListView normalList;
    private ListView searchList;
    private ForumSearchAdapter searchAdapter;
    private View loginBox;
    private View favBox;
    private NetworkImageViewPlus adsBox;
    // ads cache
    AdInfoRequest adsItem;
    // fav forums cache
    final ArrayList<String> favForumIds = new ArrayList<String>();
    // normal forum cache
    final ArrayList<String> forumIds = new ArrayList<String>();
    // current mode
    private ForumListMode mode = ForumListMode.NORMAL;
    // current search key-word
    String keyword = "";

    /**
     * click listener for login(sohu/weibo/qq)
     */
    private View.OnClickListener loginClickListener = new LoginClickListener( this );
    /**
     * favorite forum list adapter
     */
    private final BaseAdapter favAdapter = new FavoriteAdapter( this );
    /**
     * normal forum list adapter
     */
    private final BaseAdapter forumListAdapter = new ForumListAdapter( this );

    /**
     * Refreshes the banner and favorites, then reloads recommended forums that the current
     * passport has not marked as favorite, highest total first. The left outer join leaves
     * fav_forums.fav null for forums without a favorite row for this owner, so the IS NULL test
     * drops favorites; e.g. a forum this owner marked gets a non-null fav and is left out of this
     * list.
     */
    private void loadForums(){
        //refresh ads
        refreshAds();
        // reload fav forums
        loadFavorites();
        // reload normal forum list
        String from = String.format( "%s LEFT OUTER JOIN %s ON ( %s=%s AND %s='%s' )",
                "forums",
                "fav_forums",
                "forums.forum_id",
                "fav_forums.fav",
                "fav_forums.owner", AccountManager.getInstance().getPassport() );
        String where = "is_recommend = 1 AND fav_forums.fav IS NULL";
        AppDatabase appdb = AppDatabase.getInstance();
        SQLiteDatabase db = appdb.getDatabase();
        Cursor cur = db.query( from, null, where, null, null, null, "total DESC" );
        // If the query returns null, the previous ids and list stay as they were.
        if ( cur != null ) {
            forumIds.clear();
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // adds nothing and the list ends up empty.
            cur.moveToFirst();
            while ( !cur.isAfterLast() ) {
                String fid = CursorUtils.getString( cur, "forum_id" );
                forumIds.add( fid );
                cur.moveToNext();
            }
            cur.close();
            forumListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the banner only once an ad has been stored in adsItem, loading its image from the ad's
     * URL.
     */
    final void refreshAds(){
        if ( adsItem == null ) {
            adsBox.setVisibility( View.GONE );
        } else {
            adsBox.setVisibility( View.VISIBLE );
            adsBox.setImageUrl( adsItem.imageUrl, getImageLoaderPlus() );
        }
    }

    /**
     * For a signed-in account, reloads the ids of the forums the current passport marked as
     * favorite; for an anonymous one the query is skipped and the login box is shown. The
     * favorites box is shown only for a signed-in account whose adapter has at least one item.
     */
    private void loadFavorites(){
        boolean anonymous = AccountManager.getInstance().getCurrentAccount().isAnonymous();
        // refresh fav list
        if ( !anonymous ) {
            String where = String.format( "%s = '%s'", "owner", AccountManager.getInstance().getPassport() );
            AppDatabase appdb = AppDatabase.getInstance();
            SQLiteDatabase db = appdb.getDatabase();
            Cursor cur = db.query( "fav_forums", null, where, null, null, null, null );
            if ( cur != null ) {
                favForumIds.clear();
                cur.moveToFirst();
                while ( !cur.isAfterLast() ) {
                    String fav = CursorUtils.getString( cur, "fav" );
                    favForumIds.add( fav );
                    cur.moveToNext();
                }
                cur.close();
                favAdapter.notifyDataSetChanged();
            }
        }
        loginBox.setVisibility( anonymous ? View.VISIBLE : View.GONE );
        favBox.setVisibility( ( anonymous || favAdapter.isEmpty() ) ? View.GONE : View.VISIBLE );
    }

    /**
     * Marks the first occurrence of the keyword in the text as bold and colored.
     */
    CharSequence highlightKeyword( String keyword, String text ){
        SpannableString result = new SpannableString( text );
        // A missing keyword gives start -1 and nothing is styled; e.g. keyword "ab" in "xabc"
        // gives start 1 and end 3, styling "ab".
        int start = text.indexOf( keyword );
        int end = keyword.length() + start;
        if ( start >= 0 && end >= start ) {
            result.setSpan( new ForegroundColorSpan( getActivity().getResources()
                    .getColor( R.color.forums_search_result_fg_color ) ), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
            result.setSpan( new StyleSpan( Typeface.BOLD ), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
        }
        return result;
    }

    /**
     * Swaps which list is visible and shows the clear button only in search mode; a call with the
     * current mode does nothing, so typing more text does not touch visibility.
     */
    private void setMode( ForumListMode mode ){
        if ( this.mode == mode )
            return;
        switch ( mode ) {
        case NORMAL:
            normalList.setVisibility( View.VISIBLE );
            searchList.setVisibility( View.GONE );
            clearButton.setVisibility( View.GONE );
            break;
        case SEARCH:
            normalList.setVisibility( View.GONE );
            searchList.setVisibility( View.VISIBLE );
            clearButton.setVisibility( View.VISIBLE );
            break;

        }

        this.mode = mode;
    }

    @Override
    public final boolean handleBackPressed() {
        // In search mode, back clears the query, which through afterTextChanged returns to the
        // normal list, and the key is consumed.
        if ( ForumListMode.SEARCH == mode ) {
            searchEditor.setText( "" );
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container ){
        // Builds the header holding the ad banner, login box and favorites grid; it is inflated
        // against normalList for layout params but only attached through addHeaderView.
        ViewGroup contentView = (ViewGroup) inflater.inflate(
                R.layout.client_home_with_header, container, false );

        normalList = (ListView) contentView.findViewById( R.id.lv_normal );
        searchList = (ListView) contentView.findViewById( R.id.lv_search );

        View headerView = inflater.inflate( R.layout.module_home_header_box, normalList, false );
        adsBox = (NetworkImageViewPlus) headerView.findViewById( R.id.ads_box );

        loginBox = headerView.findViewById( R.id.login_box );

        View loginSohu = loginBox.findViewById( R.id.login_sohu );
        loginSohu.setOnClickListener( this.loginClickListener );
        View loginWB = loginBox.findViewById( R.id.login_weibo );
        loginWB.setOnClickListener( this.loginClickListener );
        View loginQQ = loginBox.findViewById( R.id.login_qq );
        loginQQ.setOnClickListener( this.loginClickListener );

        favBox = headerView.findViewById( R.id.fav_box );
        NonScrollableGridView favList = (NonScrollableGridView) favBox.findViewById( R.id.favs );
        favList.setAdapter( favAdapter );
        favList.setOnItemClickListener( this );

        // The header is added as not selectable, and normalList then wraps forumListAdapter, so
        // onItemClick asks parent.getAdapter() for items, which accounts for the header row.
        normalList.addHeaderView( headerView, null, false );

        return contentView;
    }

    @Override
    public final void onViewCreated( View view, Bundle savedInstanceState ){
        super.onViewCreated( view, savedInstanceState );
        // bind search editor
        searchEditor = (EditText) view.findViewById( R.id.search_editor );
        searchEditor.addTextChangedListener( this );

        clearButton = (ImageButton) view.findViewById( R.id.search_editor_clear );
        clearButton.setOnClickListener( this );
        normalList.setOnItemClickListener( this );
        normalList.setAdapter( forumListAdapter );
        // searchAdapter was created in onCreate, which runs before the views are built.
        searchList.setAdapter( searchAdapter );
        searchList.setVisibility( View.GONE );
        searchList.setOnItemClickListener( this );
        // This fragment receives the loaded banner image in onResponse, which resizes the banner.
        adsBox.setImageListener( this );
        adsBox.setOnClickListener( this );
    }

    @Override
    public final void onAccountEvent( AccountEvent evt ){
        switch ( evt ) {
        case FETCH_FORUMS_COMPLETE:
            if ( isVisible() ) {
                loadForums();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onResponse( BitmapDrawable bitmap ){
        if ( bitmap != null ) {
            Rect rect = bitmap.getBounds();
            if ( rect != null ) {
                int h = rect.height();
                if ( h > 0 ) {
                    float r = Float.valueOf( rect.width() ) / Float.valueOf( h );
                    int vw = adsBox.getWidth();
                    if ( vw > 0 ) {
                        // intValue truncates; e.g. a width of 700 with r = 3 gives 233.
                        int vh = Float.valueOf( vw / r ).intValue();
                        if ( vh > 0 ) {
                            // resize container
                            adsBox.getLayoutParams().height = vh;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onStateChanged( TaskState state, Object data ){
        // The task data is treated as a FavForumsRequest; a successful finish while the fragment
        // is attached reloads favorites from the database and returns true, and any other case
        // returns false.
        FavForumsRequest request = (FavForumsRequest) data;
        if ( state == TaskState.FINISH && request.result.isSuccess() && isAdded() ) {
            loadFavorites();
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged( Editable edit ){
        if ( TextUtils.isEmpty( edit ) ) {
            setMode( ForumListMode.NORMAL );
        } else {
            setMode( ForumListMode.SEARCH );
        }

        if ( ForumListMode.SEARCH == mode ) {
            keyword = edit.toString() ;
            searchAdapter.getFilter().filter( edit );
        }
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        // Registered here and removed again in onDestroy.
        AccountManager.getInstance().addListener( this );
        searchAdapter = new ForumSearchAdapter( this, getActivity() );
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ){
    }

    @Override
    public void onClick( View view ){
        // An ad click opens a thread screen for type "thread" or a view intent on the ad URL for
        // type "url"; other types do nothing.
        switch ( view.getId() ) {
        case R.id.search_editor_clear:
            searchEditor.setText( "" );
            break;
        case R.id.ads_box:
            if ( "thread".equals( adsItem.type ) ) {
                Intent intent = new Intent( getActivity(), ThreadActivity.class );
                intent.putExtra( "thread_id", adsItem.threadId );
                startActivity( intent );
            }
            if ( "url".equals( adsItem.type ) ) {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                Uri uri = Uri.parse( adsItem.url );
                intent.setData( uri );
                startActivity( intent );
            }
            break;
        }
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int pos, long id ){
        // Each of the three lists yields a forum id in its own way (an id string, a cursor column
        // or a favorite id), and all then open the forum screen.
        String fid;
        switch ( parent.getId() ) {
        case R.id.lv_normal:
            fid = (String) parent.getAdapter().getItem( pos );
            break;
        case R.id.lv_search:
            Cursor cur = (Cursor) searchAdapter.getItem( pos );
            fid = CursorUtils.getString( cur, "forum_id" );
            break;
        case R.id.favs:
            fid = (String) favAdapter.getItem( pos );
            break;
        default:
            return;
        }
        Intent intent = new Intent( getActivity(), ForumActivity.class );
        intent.putExtra( "forum_id", fid );
        startActivity( intent );
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ){
    }

    @Override
    public final void onResume(){
        super.onResume();
        prepareView();
        enableMenuButton();
        disableBackButton();
        setActionTitle( getString( R.string.home_title ) );
        // reload cached forums
        loadForums();
        // fetch the favorite forums of the signed-in account
        Account acc = AccountManager.getInstance().getCurrentAccount();
        // only refresh the online account , guest cannot refresh
        if ( !acc.isAnonymous() ) {
            FavForumsRequest request = new FavForumsRequest( acc.passport );
            FavForumsTask task = new FavForumsTask( this, request );
            NetworkModule.getInstance().addToRequestQueue( task );
        }
        // The ad info is requested on every resume, whether or not the account is signed in.
        NetworkModule.getInstance().addToRequestQueue( new AdInfoTask( new AdInfoListener( this ) ) );
    }

    @Override
    public final void onDestroy() {
        // Stops account events and closes the search cursor through changeCursor(null).
        AccountManager.getInstance().removeListener( this );
        searchAdapter.changeCursor( null );
        super.onDestroy();
    }

}
