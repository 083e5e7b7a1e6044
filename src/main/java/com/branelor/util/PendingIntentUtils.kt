package com.branelor.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/** PendingIntents for broadcasts and activities, with the mutability flag that Android 12+ asks for. */
object PendingIntentUtils {
    /**
     * FLAG_MUTABLE exists only from Android 12 (S); before that, 0 leaves the PendingIntent
     * mutable by default.
     */
    private fun mutable(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0

    /**
     * FLAG_IMMUTABLE exists from Android 6 (M); below that, 0 is used.
     */
    private fun immutable(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

    fun getMutableBroadcastPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or mutable())

    fun getImmutableBroadcastPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or immutable())

    /** The broadcast's PendingIntent if it exists, else null. */
    fun getNoCreateBroadcastPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent? =
        PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE or immutable())

    /** Flags for an immutable PendingIntent that updates an existing one. */
    fun getImmutablePendingIntent(): Int = PendingIntent.FLAG_UPDATE_CURRENT or immutable()
}
