/*
 * Base for request models: it holds the shared TaskResult, a progress range from 0 to 1 with its
 * midpoint, and a URL that subclasses build once, on demand.
 */
package com.sohu.club.request;

import android.text.TextUtils;

import com.sohu.club.result.TaskResult;

public abstract class BaseRequest {

    public final TaskResult result = new TaskResult();
    public final float minProgress = 0.0f;
    public final float maxProgress = 1.0f;
    /**
     * The midpoint is 0.5 with the defaults above.
     */
    public final float midProgress = (minProgress + maxProgress) / 2.0f;
    float progress = minProgress;


    private String url;


    public abstract int getMethod();

    protected abstract String buildUrl();


    public final String getUrl() {
        // The URL is built lazily and cached. If buildUrl returns null or an empty string, it is
        // built again on the next call.
        if (TextUtils.isEmpty(url)) {
            url = buildUrl();
        }
        return url;
    }

    @Override
    public String toString() {
        // getUrl is called here, so printing a request can trigger buildUrl.
        return String.format("%s: " +
                        " Method = %d " +
                        "\n URL = %s " +
                        "\n ERROR_CODE : %s",
                this.getClass().getSimpleName(),
                getMethod(),
                getUrl(), result);
    }
}
