/*
 * Input modes of the draft editor; a touch down selects TEXT.
 */
package com.sohu.club.views;

public enum ContentType {

	TEXT, EMOTION, IMG
}
