package com.jalvetra.app

import android.app.Application
import com.jalvetra.app.data.Prefs
import java.util.UUID

/** Sets up Prefs before any screen reads it, and gives the device its id once. */
class CharwadashApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
        if (Prefs.deviceId.isEmpty()) Prefs.deviceId = UUID.randomUUID().toString()
    }
}
