/*
 * Callback given each TaskState change with the task's result object; it returns a boolean.
 */
package com.sohu.club.request;

public interface ResultCallback<T> {
    public boolean onStateChanged(TaskState state, T result);
}
