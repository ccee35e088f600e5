/*
 * Checks how API requests report failures. An unreachable base URL and a timeout get their own
 * result codes and toasts. An expired token gives the server's code, signs the account out and
 * shows a toast. run queues a task and waits until the shared callback has collected that
 * request's model.
 */
package com.sohu.club.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.TimeoutError;
import com.sohu.club.ClubTestCase;
import com.sohu.club.R;
import com.sohu.club.account.AccountManager;
import com.sohu.club.account.UserPreferences;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.core.App;
import com.sohu.club.core.AppController;
import com.sohu.club.network.NetworkModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import forumstub.ForumServer;

public class ApiRequestTest extends ClubTestCase {

    private static final String READER = "reader@club.example";

    /**
     * Holds the models of requests that finished successfully, filled by the callback below.
     */
    private final List<Object> finished = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    private final ResultCallback callback = (state, model) -> state == TaskState.FINISH && finished.add(model);

    /**
     * Waits until this request's own model appears in finished and then returns that model.
     */
    private <T extends BaseRequest> T run(ApiRequest<T> request) {
        NetworkModule.getInstance().addToRequestQueue(request);
        waitFor(() -> finished.contains(request.model));
        return request.model;
    }

    private static boolean toasted(int text) {
        // Checks whether a toast with this string was shown at any point during the test.
        return ShadowToast.showedToast(App.getContext().getString(text));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void networkFailuresGetTheirCodes() {
        AppController.getInstance().start();
        // Port 1 on the loopback address refuses the connection, which maps to code 10002 and the
        // no-connection toast.
        AppDatabase.getInstance().putString("api_base_url", "http://127.0.0.1:1/api");
        AlbumListRequest album = run(new AlbumListTask(callback, new AlbumListRequest("1001")));
        assertEquals(10002, album.result.code);
        assertTrue(toasted(R.string.network_toast_no_connection));

        AlbumListTask slow = new AlbumListTask(callback, new AlbumListRequest("1001"));
        // The timeout is delivered straight to the task without queueing it, and it maps to code
        // 10004.
        slow.deliverError(new TimeoutError());
        assertEquals(10004, slow.model.result.code);
        assertTrue(toasted(R.string.network_toast_timeout));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anExpiredTokenLogsOut() {
        AppDatabase.getInstance().setCurrentPassport(READER);
        // The current passport holds a token the server rejects as expired.
        UserPreferences.forPassport(READER).putString("token", "expired");
        AppController.getInstance().start();
        FavForumRequest fav = run(new FavForumTask(callback, new FavForumRequest(READER, "102", true)));
        assertEquals(ForumServer.TOKEN_EXPIRED, fav.result.code);
        // After the expiry code, the current account is anonymous.
        assertTrue(AccountManager.getInstance().getCurrentAccount().isAnonymous());
        assertTrue(toasted(R.string.network_toast_token_expired));
    }
}
