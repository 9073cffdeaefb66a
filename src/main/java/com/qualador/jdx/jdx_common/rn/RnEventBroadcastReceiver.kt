/*
 * Receives ACTION_EMITTER_EVENT broadcasts and reads the ReactNativeEmitterEvent parcelled under
 * EXTRA_EMITTER_EVENT. It then posts the event's name and parameter to the emitter of the
 * application's fundFlowRepository, which is the same path emitEvent takes in
 * RNProcessInitService.
 */
package com.qualador.jdx.jdx_common.rn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.qualador.jdx.jdx_common.JdxApplication

class RnEventBroadcastReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_EMITTER_EVENT = "com.qualador.jdx.rn.action_emitter_event"
        /**
         * The extra key is the action string with ".content" appended.
         */
        const val EXTRA_EMITTER_EVENT = "$ACTION_EMITTER_EVENT.content"
        private const val TAG = "RnEventBroadcast"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "action = ${intent?.action}")
        when (intent?.action) {
            ACTION_EMITTER_EVENT -> {
                val event: ReactNativeEmitterEvent? = intent.getParcelableExtra(EXTRA_EMITTER_EVENT)
                // If the extra is missing, or the application context is not a JdxApplication,
                // handling ends without posting anything.
                event?.let {
                    Log.d(TAG, "event = $it")
                    (context?.applicationContext as? JdxApplication)?.let {
                        Log.d(TAG, "post event")
                        it.fundFlowRepository.getEmitter().post(event.emitterString, event.emitterParam)
                    }
                }
            }
        }
    }
}
