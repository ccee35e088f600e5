/*
 * Reads the main_menu XML resource and appends a SimpleMenuItem to the given menu for each item
 * start tag it reads, in document order. A first loop skips to the first start tag and requires it
 * to be menu. A second loop then walks the events until a menu end tag, reading each item's styled
 * attributes and skipping any other element together with everything inside it. Parser errors are
 * rethrown as InflateException, and the parser is closed whether or not inflation succeeds.
 */
package com.sohu.club.views.leftmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.sohu.club.R;
import com.sohu.club.ClubAttrs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClubMenuInflater {
	private static final String TAG = ClubMenuInflater.class.getSimpleName();

	private Context context;

	public ClubMenuInflater(Context ctx) {
		this.context = ctx;
	}

	public final void inflate(SimpleMenu menu) {
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getLayout(R.xml.main_menu);
			AttributeSet attrs = Xml.asAttributeSet(parser);

			int eventType = parser.getEventType();
			// Get the current menu tag.
			String tagName;
			// If the document holds no start tag, this loop stops at END_DOCUMENT and the loop
			// below throws on that event.
			do {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = parser.getName();
					if (tagName.equals("menu")) {
						// Go to next tag.
						eventType = parser.next();
						break;
					}
					throw new RuntimeException("Expecting menu, got " + tagName);
				}

				eventType = parser.next();
			} while (eventType != XmlPullParser.END_DOCUMENT);

			// While readUnknownTag is set, start tags are ignored until an end tag whose name
			// equals unknownTagName arrives.
			boolean readUnknownTag = false;
			String unknownTagName = null;
			boolean isEnd = false;

			while (isEnd == false) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (readUnknownTag == false) {
						tagName = parser.getName();
						if (tagName.equals("item")) {
							final TypedArray array = context
									.obtainStyledAttributes(attrs, ClubAttrs.ClubMenuItem);
							// Each value falls back to a default when its attribute is absent:
							// resource ids to 0, flags to false and type to 0. So an item without
							// a type is drawn as a switch row.
							final int itemId = array.getResourceId(4, 0);
							final CharSequence title = array.getText(0);
							final int iconResId = array.getResourceId(1, 0);
							final boolean switchVisible = array.getBoolean(5,
									false);
							final boolean initialChecked = array.getBoolean(6,
									false);
							final int type = array.getInt(7, 0);
							final CharSequence textOn = array.getText(2);
							final CharSequence textOff = array.getText(3);
							final SimpleMenuItem item = new SimpleMenuItem(itemId, type);
							item.setTitleText(title)
									.setIconResId(iconResId)
									.setSwitchVisible(switchVisible)
									.setInitialChecked(initialChecked)
									.setTextOn(textOn)
									.setTextOff(textOff);
							menu.addItem(item);
							// Returns the TypedArray to the system once every value has been read.
							array.recycle();
						} else {
							readUnknownTag = true;
							unknownTagName = tagName;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (readUnknownTag && tagName.equals(unknownTagName)) {
						readUnknownTag = false;
						unknownTagName = null;
					} else if (tagName.equals("menu")) {
						isEnd = true;
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					throw new RuntimeException("Unexpected end of document");
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw new InflateException("Error inflating menu XML", e);
		} catch (IOException e) {
			throw new InflateException("Error inflating menu XML", e);
		} finally {
			if (parser != null)
				parser.close();
		}
	}
}
