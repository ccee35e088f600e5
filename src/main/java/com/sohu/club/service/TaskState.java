/*
 * Task lifecycle: held in a queue, running, then finished.
 */
package com.sohu.club.service;

/**
 * 任务的状态
 */
public enum TaskState {
    ON_HOLD,
    /**
     * 任务正在被执行。
     */
    RUNNING,
    /**
     * 任务已经执行完毕。或执行成功或执行失败，它们之间的具体信息可以在TaskResult中获取。
     */
    FINISH
}
