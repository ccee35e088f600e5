/*
 * Three item kinds for the editor: TEXT, EMOTION and IMG.
 */
package com.sohu.club.activity;

public enum EditorItemType {
    TEXT,
    EMOTION,
    IMG;
}
