package com.quanevo.dominiclub

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

// Told by the share chooser which app the invite was shared to
class ApplicationSelectorReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val chosen = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        Log.d("ApplicationSelectorReceiver", "invite shared to " + chosen?.packageName)
    }
}
