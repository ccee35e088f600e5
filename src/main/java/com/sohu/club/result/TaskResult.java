package com.sohu.club.result;

import com.android.volley.VolleyError;

/**
 * Outcome of a request or task: code 0 is success; a result made with the no-arg constructor
 * holds no code until one is set.
 */
public class TaskResult {

    /**
     * How the message may be shown to the user.
     */
    public enum State {
        NONE, FRIENDLY_INFO, FRIENDLY_INFO_BY_LOCAL,
    }

    private static final int UNSET = Integer.MIN_VALUE;

    public int code;

    public String message = "";

    public String log = "";

    public Exception exception;

    public VolleyError error;

    public State state = State.NONE;

    public TaskResult() {
        this(UNSET);
    }

    public TaskResult(int code) {
        this.code = code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * A code that is not a number counts as -1.
     */
    public final void setCode(String code) {
        try {
            this.code = Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            this.code = -1;
        }
    }

    public final boolean isSuccess() {
        return code == 0;
    }

    /**
     * True once a non-zero code has been set.
     */
    public final boolean hasError() {
        return code != UNSET && code != 0;
    }

    @Override
    public String toString() {
        return String.format("%s (%s) %s", code == UNSET ? "unset" : String.valueOf(code), state, message);
    }
}
