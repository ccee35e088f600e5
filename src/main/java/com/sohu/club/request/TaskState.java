/*
 * Stages passed to ResultCallback.onStateChanged: START, PROGRESSING and FINISH.
 */
package com.sohu.club.request;

public enum TaskState {
    START, PROGRESSING, FINISH,
}
