/*
 * Forwards location provider change broadcasts to each registered ProviderListener; an intent that
 * is null or carries another action is ignored.
 */
package com.soldavel.lms.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.util.Log

import java.util.ArrayList

class LocationStateReceiver : BroadcastReceiver()
{
    val listeners = ArrayList<ProviderListener>()
    override fun onReceive(context: Context, intent: Intent?)
    {
        val action = intent?.action
        if (action != null && action == LocationManager.PROVIDERS_CHANGED_ACTION)
        {
            // Code that adds or removes listeners must lock this same list, or a change made
            // during this loop throws ConcurrentModificationException.
            synchronized(listeners) {
                Log.i("LocationStateReceiver", "listeners size ${listeners.size}")
                for (listener in listeners) {
                    listener.onProviderChanged()
                }
            }
        }
    }

    interface ProviderListener {
        fun onProviderChanged()
    }
}
