/*
 * Keeps one shared Engine for the process: getEngine creates it on first use from the given
 * context and returns that same object afterwards, and release frees it so the next getEngine
 * builds a new one. Both methods synchronize on the class.
 */
package com.galnolia.HTREngine;

import android.content.Context;

import com.galnolia.HTREngine.sdk.DeviceIdType;
import com.galnolia.HTREngine.sdk.Engine;

public class EngineHolder {
	private static Engine engine = null;

	public static synchronized void release(){

		if(engine != null){
			engine.release();
			engine = null;
		}
	}

	/**
	 * getEngine
	 *
	 * @param application context
	 * @return Engine object
	 */
	public static synchronized Engine getEngine(Context application){
        if(engine == null){
        	engine = Engine.createInstance(
					application,
					"YOUR_APP_ID",
					"YOUR_PUBLIC_KEY",
					application.getPackageName(),
					"",
					"",
					"",
                    DeviceIdType.MAC
            );
        }
        return engine;
    }
}
