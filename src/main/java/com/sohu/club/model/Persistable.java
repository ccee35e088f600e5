/*
 * Marker interface for flushable objects; it adds nothing to Flushable itself.
 */
package com.sohu.club.model;

import java.io.Flushable;

public interface Persistable extends Flushable {
}
