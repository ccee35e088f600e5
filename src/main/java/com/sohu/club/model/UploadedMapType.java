/*
 * Gson type token for HashMap<String, String>, used by ThreadDraft to decode the
 * image_uploaded_map column.
 */
package com.sohu.club.model;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class UploadedMapType extends TypeToken<HashMap<String, String>> {
    final ThreadDraft draft;

    UploadedMapType(ThreadDraft draft) {
        this.draft = draft;
    }
}
