/*
 * Binder implementation for IPostService; it holds the service but answers false to every draft
 * status query.
 */
package com.sohu.club.service;

import com.sohu.club.aidl.IPostService;

final class PostServiceStub extends IPostService.Stub {

    final DraftPosterService service;

    PostServiceStub(DraftPosterService service) {
        this.service = service;
    }

    @Override
    public final boolean getDraftStatus(String draftId) {
        return false;
    }
}
