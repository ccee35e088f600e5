/*
 * Save states of a persisted record; PersistentRecord starts at INIT and moves to CLEAN after a
 * save.
 */
package com.sohu.club.model;

public enum SaveState {
    INIT,
    CLEAN,
    DIRTY,
    MODIFIED,
}
