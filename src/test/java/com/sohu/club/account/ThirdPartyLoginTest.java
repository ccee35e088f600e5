package com.sohu.club.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdPartyLoginTest extends AccountTestCase {

	@Test
	public void theProvidersCallbackSignsIn() throws Exception {
		ThirdPartyLoginActivity login = Robolectric.buildActivity(ThirdPartyLoginActivity.class,
				new Intent().putExtra("provider", "qq")).setup().get();
		WebView web = find(login.getWindow().getDecorView(), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.apiUrl() + "?do=thirdPartyAuth&provider=qq", url);

		String page;
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"(authover://[^\"]+)\"").matcher(page);
		assertTrue(link.find());
		// A true return means the client consumed the link instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		waitFor(login::isFinishing);
		assertEquals("reader@club.example", AccountManager.getInstance().getCurrentAccount().passport);
	}
}
