/*
 * Gives every instance a random UUID, generated once when the object is created.
 */
package com.sohu.club.model;

import java.util.UUID;

public abstract class UniqueItem {
    public final UUID uuid = UUID.randomUUID();
}
