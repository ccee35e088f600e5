/*
 * Base for the app's services that starts the shared AppController before the service's own setup
 * whenever it isn't already RUNNING.
 */
package com.sohu.club.service;

import android.app.Service;

import com.sohu.club.core.AppController;
import com.sohu.club.core.ControllerState;

/**
 * 所有服务的基类
 */
public abstract class BaseService extends Service {

    private final static String TAG = BaseService.class.getSimpleName();

    @Override
    public void onCreate() {
        if (ControllerState.RUNNING != AppController.getInstance().state) {
            AppController.getInstance().start();
        }
        super.onCreate();
    }
}
