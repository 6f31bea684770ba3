package com.meltadex.snandroid;

import android.app.Application;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Starts DBFlow, whose FlowManager.getContext() the screens use for preferences and resources.
 */
public class MeltaDexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FlowManager.init(new FlowConfig.Builder(this).build());
    }
}
