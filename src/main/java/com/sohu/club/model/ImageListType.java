/*
 * Gson type token for ArrayList<String>, used by ThreadDraft to decode the image_list column.
 */
package com.sohu.club.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ImageListType extends TypeToken<ArrayList<String>> {
    final ThreadDraft draft;

    ImageListType(ThreadDraft draft) {
        this.draft = draft;
    }
}
