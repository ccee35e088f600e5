package com.sohu.club.aidl;

interface IPostService {
    boolean getDraftStatus(String draftId);
}
