/*
 * Bound service that gives binder clients an IRNEventManager and links them to the application's
 * event emitter. Clients register IPostNativeEventListener callbacks, and their emitEvent calls
 * are posted to fundFlowRepository's emitter. Start commands carrying ACTION_POST_NATIVE_EVENT go
 * the other way: the parcelled RNEvent is broadcast to every registered listener.
 */
package com.qualador.jdx.jdx_common.rn

import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.app.Service
import android.util.Log
import com.qualador.jdx.jdx_common.JdxApplication
import app.telvira.aidl.IPostNativeEventListener
import app.telvira.aidl.IRNEventManager
import java.util.concurrent.atomic.AtomicBoolean

class RNProcessInitService : Service() {
    /**
     * RemoteCallbackList keys listeners by their binder, so registering the same listener twice
     * keeps one entry, and it drops a listener whose process has died.
     */
    private val callbackList = RemoteCallbackList<IPostNativeEventListener>()

    private val binder = object : IRNEventManager.Stub() {
        override fun unregisterListener(listener: IPostNativeEventListener?) {
            Log.d(TAG, "unregisterPostNativeEventListener")
            callbackList.unregister(listener)
        }

        override fun emitEvent(event: ReactNativeEmitterEvent?) {
            // as? yields null when the application is not a JdxApplication; in that case, or when
            // event is null, nothing is posted.
            val repository = (application as? JdxApplication)
            if (repository != null && event != null) {
                Log.d(TAG, "post event")
                repository.fundFlowRepository.getEmitter().post(event.emitterString, event.emitterParam)
            }
        }

        override fun registerListener(listener: IPostNativeEventListener?) {
            Log.d(TAG, "registerPostNativeEventListener ->")
            callbackList.register(listener)
        }
    }

    private val destroyed = AtomicBoolean(false)

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onDestroy() {
        destroyed.set(true)
        super.onDestroy()
        Log.d(TAG, "RNProcessInitService onDestroy!")

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_POST_NATIVE_EVENT -> {
                val event = intent.getParcelableExtra<RNEvent>(ACTION_POST_NATIVE_EVENT_VALUE)
                Log.d(TAG, "post native event event = $event")
                // beginBroadcast must be paired with finishBroadcast below. Between them,
                // getBroadcastItem indexes a snapshot of the registered listeners that is size
                // entries long.
                val size = callbackList.beginBroadcast()

                for (i in 0 until size) {
                    try {
                        callbackList.getBroadcastItem(i)?.onPostEvent(event)
                    } catch (e: RemoteException) {
                        // The failure is only logged and the loop goes on, so one failing listener
                        // does not stop delivery to the rest.
                        Log.w(TAG, "post native event to listener failed", e)
                    }
                }
                callbackList.finishBroadcast()
            }
        }

        // Intents with any other action, or a null intent, do nothing here before the superclass's
        // default start mode is returned.
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        private const val TAG = "RNProcessInitService"
        const val ACTION_POST_NATIVE_EVENT = "action_post_native_event"
        const val ACTION_POST_NATIVE_EVENT_VALUE = "action_post_native_event_value"
    }
}
