/*
 * Key backed by a Uri built on demand: subclasses supply buildUri, and getUri caches its first
 * non-null result, which equals, hashCode, toString and getUriString all use. A null result throws
 * IllegalStateException and is not cached, so the next call tries again.
 */
package com.sohu.club.model;

import android.net.Uri;
import android.text.TextUtils;

public abstract class UriKey<T extends UniqueItem> {
    private Uri uri;

    protected abstract Uri buildUri();

    private String uriString;

    public final String getUriString() {
        // An empty cached string counts as unset, so it is rebuilt from the Uri.
        if (TextUtils.isEmpty(this.uriString)) {
            this.uriString = getUri().toString();
        }

        return this.uriString;
    }

    @Override
    public boolean equals(Object that) {
        if (super.equals(that))
            return true;

        if (that == null)
            return false;

        if (!(that instanceof UriKey))
            return false;

        // Keys of different subclasses compare equal when their Uris match.
        UriKey<T> other = (UriKey<T>) that;
        return this.getUri().equals(other.getUri());
    }

    @Override
    public int hashCode() {
        return this.getUri().hashCode();
    }

    public final Uri getUri() {
        if (this.uri == null) {
            Uri result = this.buildUri();
            if (result == null) {
                throw new IllegalStateException("return null by buildUri()");
            }

            this.uri = result;
        }

        return this.uri;
    }

    @Override
    public String toString() {
        return this.getUri().toString();
    }
}
