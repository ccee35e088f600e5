/*
 * Lifecycle flag for a controller: IDLE until BaseController.start has run init, then RUNNING.
 */
package com.sohu.club.core;

public enum ControllerState {
	RUNNING,
	IDLE;
}
