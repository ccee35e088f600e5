/*
 * Checks how ContentParser turns post HTML into typed rows. An image whose src matches a stored
 * emotion becomes an emotion row. Blank paragraphs produce no row. Entities in URLs are decoded,
 * and video attributes are read into a video item. ParsedContent then gathers only the real image
 * URLs.
 */
package com.sohu.club.reading;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.sohu.club.ClubTestCase;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.content.item.SohuVideoItem;
import com.sohu.club.model.content.item.UrlItem;
import com.sohu.club.postlist.ContentParser;
import com.sohu.club.postlist.ParsedContent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ContentParserTest extends ClubTestCase {

	@Test
	public void splitsTextImagesEmotionsAndVideos() {
		// With this emotion row stored, the parser classes the img carrying the same src as
		// EMOTION rather than IMAGE.
		ContentValues emotion = new ContentValues();
		emotion.put("pkg", "Basic");
		emotion.put("desc", "smile");
		emotion.put("src", "http://img.example/smile.png");
		AppDatabase.getInstance().getDatabase().insert("emotions", null, emotion);

		// Expected trace: "Hi all" as TEXT with the b tags dropped, then smile.png as EMOTION; the
		// blank paragraph gives nothing; a.jpg becomes IMAGE with &amp; read as &, then "Clip:" as
		// TEXT and the video tag as SOHU_VIDEO.
		ArrayList<ContentItem> items = ContentParser.parse("<p>Hi <b>all</b> <img src=\"http://img.example/smile.png\" /></p>"
				+ "<p> </p><p><img src='http://img.example/a.jpg?w=1&amp;h=2'></p><p>Clip:</p>"
				+ "<video vid=\"v1\" title=\"T\" poster=\"http://img.example/c.png\" width=\"320\"></video>");

		assertEquals("TEXT EMOTION IMAGE TEXT SOHU_VIDEO", types(items));
		assertEquals("Hi all", items.get(0).text);
		assertEquals("http://img.example/a.jpg?w=1&h=2", ((UrlItem) items.get(2)).url);
		SohuVideoItem video = (SohuVideoItem) items.get(4);
		assertEquals("v1", video.videoId);
		assertEquals(320, video.width);
		// The video tag has no height attribute, so the height stays 0.
		assertEquals(0, video.height);
		// Only the IMAGE row counts here: the emotion image is not in imageUrls.
		assertEquals(Arrays.asList("http://img.example/a.jpg?w=1&h=2"), new ParsedContent(items).imageUrls);
	}

	@Test
	public void emptyContentHasNoRows() {
		// Both a null body and a whitespace-only paragraph give an empty list, not a blank TEXT
		// row.
		assertEquals(0, ContentParser.parse(null).size());
		assertEquals(0, ContentParser.parse("<p>  </p>").size());
	}

	/**
	 * Joins the item types with single spaces, for example "TEXT EMOTION", so that one assert
	 * checks both order and count.
	 */
	private static String types(ArrayList<ContentItem> items) {
		StringBuilder out = new StringBuilder();
		for (ContentItem item : items)
			out.append(out.length() == 0 ? "" : " ").append(item.type);
		return out.toString();
	}
}
