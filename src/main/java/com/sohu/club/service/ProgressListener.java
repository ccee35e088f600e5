/*
 * Receives task progress clamped to 0..1, then a completion callback.
 */
package com.sohu.club.service;

public interface ProgressListener {

    void onProgress(float progress);

    void onFinish();

}
