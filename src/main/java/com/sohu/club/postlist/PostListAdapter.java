/*
 * Feeds an expandable list of posts, where each group is one post and its children are that post's
 * quoted content items plus, for non-host posts, a trailing footer row. Groups come from three
 * consecutive sources: header posts, rows of the cursor held by cursorHolder, and footer posts.
 * getGroupType picks the source from the position, getGroupId packs that source into the top bits
 * of the id, and getGroupItem unpacks it. Cursor rows become posts through a CacheManager lookup
 * on the row's thread id and floor, memoized per position until changeCursor swaps the cursor.
 */
package com.sohu.club.postlist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.account.UserInfoActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.ContentType;
import com.sohu.club.model.PostKey;
import com.sohu.club.model.ThreadPost;
import com.sohu.club.model.content.item.EmotionItem;
import com.sohu.club.model.content.item.ImageItem;
import com.sohu.club.model.content.item.SohuVideoItem;
import com.sohu.club.model.content.item.TextItem;
import com.sohu.club.model.content.item.VideoItem;
import com.sohu.club.network.CacheManager;
import com.sohu.club.util.NetworkUtils;
import com.sohu.club.util.TimeFormatter;
import com.sohu.club.views.threadpost.EmotionRowView;
import com.sohu.club.views.threadpost.FooterRowView;
import com.sohu.club.views.threadpost.ImageRowView;
import com.sohu.club.views.threadpost.TextRowView;
import com.sohu.club.views.threadpost.VideoRowView;
import com.sohu.club.views.threadpost.UrlVideoRowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also handles clicks on a group's nickname by opening the user info screen for the passport held
 * in the view's tag.
 */
public class PostListAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener {

    private static final String TAG = PostListAdapter.class.getSimpleName();

    /**
     * One shared instance serves as the footer child of every group, so its extras are rewritten
     * on each bind.
     */
    private final static ContentItem footerItem = new FooterItem(ContentType.FOOTER);

    /**
     * Posts shown before and after the cursor rows; for group types 1 and 2, getGroupId stores the
     * index into these lists below the type bits.
     */
    private final ArrayList<ThreadPost> headerItems = new ArrayList<ThreadPost>();
    private final ArrayList<ThreadPost> footerItems = new ArrayList<ThreadPost>();
    /**
     * Keyed by group position, not by post; cleared whenever the cursor changes.
     */
    private final HashMap<Integer, ThreadPost> itemCache = new HashMap<Integer, ThreadPost>();
    private Context context;
    /**
     * Both flags are read once in the constructor and never updated here, so image and video rows
     * see the values from construction time.
     */
    private boolean trafficCtrlEnabled;
    private boolean wifiAvailable;
    private com.android.volley.cache.plus.ImageLoader imageLoader;
    /**
     * Package-private because ContentChangeObserver passes it to its superclass, so that
     * content-change callbacks run on the looper of the thread that built the adapter.
     */
    Handler handler;
    /** If set to true, the cursor is requeried whenever a content change notification is delivered. */
    boolean requeryOnChange;
    CursorHolder cursorHolder;

    public PostListAdapter(Context context, com.android.volley.cache.plus.ImageLoader imageLoader) {
        this.context = context;
        trafficCtrlEnabled = AppDatabase.getInstance().isTrafficControlEnabled();
        wifiAvailable = NetworkUtils.isWifiAvailable(context);
        this.imageLoader = imageLoader;
        // Must be set before the CursorHolder is built, since its constructor creates a
        // ContentChangeObserver that reads adapter.handler at once.
        this.handler = new Handler();
        this.requeryOnChange = false;
        this.cursorHolder = new CursorHolder(this); 
    }

    private TextRowView getTextRowView(TextItem item, View view,
            boolean isLastChild) {
        TextRowView textRow;
        // Reuses the recycled view only when it is already a text row; any other row class is
        // replaced by a fresh one.
        if (view == null || !(view instanceof TextRowView)) {
            textRow = new TextRowView(context);
        } else {
            textRow = (TextRowView) view;
        }

        item.extras.putBoolean("row_arg_bool_is_last_child",
                isLastChild);
        textRow.setRowItem(item);
        return textRow;
    }

    @Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	/**
	 * Example: with 3 quotes, child positions 0 to 2 return the quotes, and position 3 returns the
	 * shared footer item.
	 */
	public final ContentItem getChildItem(final int groupPosition, final int childPosition) {
		final ArrayList<ContentItem> quoteList = getGroupItem(groupPosition).getQuoteList();
		if (childPosition < quoteList.size()) {
			return quoteList.get(childPosition);
		}
		return footerItem;
	}

    @Override
	public long getChildId(final int groupPosition, final int childPosition) {
		// Every child reports the same id, which is consistent with hasStableIds returning false.
		return 0;
	}

    @Override
	public int getChildType(final int groupPosition, final int childPosition) {
		// The content type's code serves as the view type, and the adapter contract requires every
		// code to fall between 0 and getChildTypeCount() minus one.
		return getChildItem(groupPosition, childPosition).type.code;
	}

    @Override
	public int getChildTypeCount() {
		return ContentType.values().length;
	}

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            final boolean isLastChild, final View view, final ViewGroup parent) {
		final ContentItem item = getChildItem(groupPosition, childPosition);
		// Each branch reuses the recycled view only if it has the row class for this type, then
		// stores the flags that row needs in the item's extras before setRowItem. Only the image
		// and video branches also pass the traffic-control and Wi-Fi flags.
		switch (item.type) {
        case TEXT:
            return getTextRowView((TextItem) item, view, isLastChild);

        case IMAGE:
            ImageRowView imageRow;
            final ImageItem imageItem = (ImageItem) item;
            if (view == null || !(view instanceof ImageRowView)) {
                imageRow = new ImageRowView(context, imageLoader);
            } else {
                imageRow = (ImageRowView) view;
            }
            imageItem.extras.putBoolean("row_arg_bool_is_last_child",
                    isLastChild);
            imageItem.extras.putBoolean("row_arg_bool_traffic_ctrl_state",
                    trafficCtrlEnabled);
            imageItem.extras.putBoolean("row_arg_bool_is_wifi_available",
                    wifiAvailable);
            imageRow.setRowItem(imageItem);
            return imageRow;

        case EMOTION:
        	EmotionRowView emotionRow;
            final EmotionItem emotionItem = (EmotionItem) item;
            if (view == null || !(view instanceof EmotionRowView)) {
            	emotionRow = new EmotionRowView(context, imageLoader);
            } else {
            	emotionRow = (EmotionRowView) view;
            }
            emotionItem.extras.putBoolean("row_arg_bool_is_last_child",
            		isLastChild);
            emotionRow.setRowItem(emotionItem);
            return emotionRow;

        // Plain VIDEO items use UrlVideoRowView, while the other video type below uses
        // VideoRowView.
        case VIDEO:
            UrlVideoRowView vir;
            final VideoItem videoItem = (VideoItem) item;
            if (view == null || !(view instanceof UrlVideoRowView)) {
                vir = new UrlVideoRowView(context, imageLoader);
            } else {
                vir = (UrlVideoRowView) view;
            }
            videoItem.extras.putBoolean("row_arg_bool_is_last_child",
                    isLastChild);
            videoItem.extras.putBoolean("row_arg_bool_traffic_ctrl_state",
                    trafficCtrlEnabled);
            videoItem.extras.putBoolean("row_arg_bool_is_wifi_available",
                    wifiAvailable);
            vir.setRowItem(videoItem);
            return vir;

        case SOHU_VIDEO:
            VideoRowView videoRow;
            final SohuVideoItem sohuVideoItem = (SohuVideoItem) item;
            if (view == null || !(view instanceof VideoRowView)) {
                videoRow = new VideoRowView(context, imageLoader);
            } else {
                videoRow = (VideoRowView) view;
            }
            sohuVideoItem.extras.putBoolean("row_arg_bool_is_last_child",
                    isLastChild);
            sohuVideoItem.extras.putBoolean("row_arg_bool_traffic_ctrl_state",
                    trafficCtrlEnabled);
            sohuVideoItem.extras.putBoolean("row_arg_bool_is_wifi_available",
                    wifiAvailable);
            videoRow.setRowItem(sohuVideoItem);
            return videoRow;

        case FOOTER:
            final FooterRowView footerRow;
            if (view == null || !(view instanceof FooterRowView)) {
                footerRow = new FooterRowView(context);
            } else {
                footerRow = (FooterRowView) view;
            }
            item.extras.putBoolean("row_arg_bool_is_last_child",
                    isLastChild);
            footerRow.setRowItem(item);
            return footerRow;

        default:
            // Any other type is shown as plain text by wrapping the item's text in a new TextItem,
            // so the flag lands on that copy's extras and not on the original item's.
            return getTextRowView(new TextItem(item.text), view, isLastChild);
        }
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        final ThreadPost item = getGroupItem(groupPosition);
        int count = item.getQuoteList().size();
        // Example: a non-host post with 2 quotes has 3 children, the third being footerItem, while
        // a host post with 2 quotes has 2.
        return item.isHost() ? count : count + 1;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public final ThreadPost getGroupItem(final int groupPosition) {
    	final int groupType = getGroupType(groupPosition);
    	// For header and footer groups, subtracting the type bits that getGroupId added recovers
    	// the list index; for cursor groups the value goes unused.
    	final long typeId = getGroupId(groupPosition);
    	// the group type is encoded in the top bits of the group id
    	final long id = typeId - ((long) groupType << 61);
    	switch (groupType) {
    	case 0:
        	// Cursor groups are built lazily: on a miss, the row at this position supplies
        	// thread_id and floor for the lookup, and the result is stored under the position.
        	ThreadPost item = itemCache.get(groupPosition);
        	if (item == null) {
        		item = CacheManager.getInstance().get(new PostKey(CursorUtils.getString(cursorHolder.getCursor(groupPosition), "thread_id"), CursorUtils.getInt(cursorHolder.getCursor(groupPosition), "floor")));
        		itemCache.put(groupPosition, item);
        	}
        	return item;
    	case 1:
            // Example: with 2 headers, position 1 has id (1 << 61) + 1, which gives headerItems
            // index 1.
            return headerItems.get((int) id);
    	case 2:
            // Example: with 2 headers and 5 cursor rows, position 8 has id (2 << 61) + 1, which
            // gives footerItems index 1.
            return footerItems.get((int) id);
    	}
    	return null;
    }
    
    @Override
    public int getGroupCount() {
    	final int header = headerItems.size();
    	final int footer = footerItems.size();
    	// This count is 0 while the cursor is null or marked invalid, leaving only header and
    	// footer posts.
    	final int cursor = cursorHolder.getCursorCount();
    	return header + cursor + footer;
    }

    @Override
	public long getGroupId(final int groupPosition) {
    	final int groupType = getGroupType(groupPosition);
    	// A shift of 61 puts types 0 to 2 in bits 61 and 62 and keeps the sign bit clear, leaving
    	// the low 61 bits for the row id or list index.
    	final long rawId = (long) groupType << 61;
    	long id = -1;
    	switch (groupType) {
    	case 0:
    		// getItemId returns 0 when the cursor cannot be moved to this position.
    		id = rawId + cursorHolder.getItemId(groupPosition);
    		break;
    	case 1:
    		id = rawId + groupPosition;
    		break;
    	case 2:
    		// Footer indexes start at 0 for the first group past the header and cursor rows.
    		id = rawId + groupPosition - headerItems.size() - cursorHolder.getCursorCount();
    		break;
    	}
    	return id;
	}

	@Override
    public int getGroupType(final int groupPosition) {
    	final int headerSize = headerItems.size();
        // Example: with 2 headers and 5 cursor rows, positions 0 and 1 are type 1, positions 2 to
        // 6 are type 0, and positions 7 onward are type 2.
        return groupPosition < headerSize ? 1 : groupPosition < headerSize
                + cursorHolder.getCursorCount() ? 0 : 2;
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
            View view, final ViewGroup parent) {
        final ThreadPost item = getGroupItem(groupPosition);
        GroupViewHolder holder;
        // Child views are looked up once and kept in a holder stored as the tag, so recycled rows
        // skip findViewById; the nickname click listener is attached only here.
        if (view == null) {
            view = View.inflate(context, R.layout.thread_post_list_item, null);
            holder = new GroupViewHolder();
            holder.avatar = (NetworkImageViewPlus) view
                    .findViewById(R.id.avatar);
            holder.nickname = (TextView) view.findViewById(R.id.nickname);
            holder.postTime = (TextView) view.findViewById(R.id.post_time);
            holder.tagOp = view.findViewById(R.id.tag_op);
            holder.floor = (TextView) view.findViewById(R.id.floor);
            holder.quote = (TextView) view.findViewById(R.id.quote);
            holder.avatar.setDefaultImageResId(R.drawable.post_item_avator_def);
            view.setTag(holder);

            holder.nickname.setOnClickListener(this);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        // The passport is set again on every bind because the row may be recycled for another
        // post, and onClick reads it back from this tag.
        holder.nickname.setTag(item.getPassport());
        holder.postTime.setText(TimeFormatter.formatDate(item.getPostTime()));
        holder.avatar.setImageUrl(item.getAvatar(), imageLoader);
        holder.nickname.setText(item.getNickName());
        holder.tagOp.setVisibility(item.isOp() ? View.VISIBLE : View.GONE);
        holder.floor.setText(item.getFloorLabel(context.getResources()));
        // The floor label is hidden for host posts and for floors of 0 or less.
        holder.floor.setVisibility((item.floor > 0 && !item.isHost()) ? View.VISIBLE : View.GONE);
        if (!item.hasQuote()) {
        	holder.quote.setVisibility(View.GONE);
        } else {
        	holder.quote.setVisibility(View.VISIBLE);
        	// The quoted post is looked up by this post's thread id and the quoted floor, and the
        	// text is set only when that lookup finds it.
        	final ThreadPost refItem = CacheManager.getInstance().get(new PostKey(item.threadId, item.getQuote()));
        	if (refItem != null) {
        		holder.quote.setText(context.getString(R.string.post_ref, refItem.floor) + refItem.getBrief());
        	}
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void onClick(View v) {
        String passport = (String) v.getTag();
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("pass_port", passport);
        context.startActivity(intent);
    }

    public final void addFooter(ThreadPost footer) {
        footerItems.add(footer);
        notifyDataSetChanged();
    }

    /**
     * Removes only the header and footer posts, leaving the cursor and the per-position post cache
     * as they are.
     */
    public final void clear() {
        headerItems.clear();
        footerItems.clear();
        notifyDataSetChanged();
    }
    
    public final void changeCursor(Cursor cursor) {
    	// Clearing first means the notification that setCursor sends cannot lead to old posts
    	// being served by position; the cache is cleared even when the same cursor is passed and
    	// setCursor does nothing.
    	itemCache.clear();
    	cursorHolder.setCursor(cursor);
    }
}
