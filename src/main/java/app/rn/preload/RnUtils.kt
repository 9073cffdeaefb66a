/*
 * Links this process to a bound service for React Native events. The connection stores the service
 * and registers one listener, which reposts incoming events on the default EventBus. A death
 * recipient clears the service and binds again. Outgoing events go through emitEvent on the stored
 * service, or through postNativeEvent, which starts the service with an intent.
 */
package app.rn.preload

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_common.rn.RNEvent
import com.qualador.jdx.jdx_common.rn.RNProcessInitService
import com.qualador.jdx.jdx_common.rn.ReactNativeEmitterEvent
import org.greenrobot.eventbus.EventBus
import app.telvira.aidl.IPostNativeEventListener
import app.telvira.aidl.IRNEventManager

/**
 * RN相关通信
 */
object RnUtils {
    /**
     * Null until the connection callback runs, and null again after the binder dies. emitEvent
     * silently drops events while it is null.
     */
    private var service: IRNEventManager? = null
    private val listener by lazy { RnEventListener() }

    fun bindRnService() {
        Log.d("RNUtils", "bind rn event init service")
        BaseApplication.mApplication.bindService(
            Intent(BaseApplication.context, RNProcessInitService::class.java),
            RnServiceConnection(),
            Context.BIND_AUTO_CREATE
        )
    }

    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            Log.d("RNUtils", "rn binder died!")
            // The remote side is already gone, so any failure from this call is ignored. Rebinding
            // afterwards starts a fresh connection that registers the listener again.
            runCatching { service?.unregisterListener(listener) }
            (service as? IBinder)?.unlinkToDeath(this, 0)
            service = null
            bindRnService()
        }

    }

    class RnEventListener : IPostNativeEventListener.Stub() {
        override fun onPostEvent(event: RNEvent?) {
            Log.d("RNUtils", "onPostNativeEvent -> event = $event")
            EventBus.getDefault().post(event)
        }

    }

    class RnServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.d("RNUtils", "RN process service connected!")
            try {
                RnUtils.service = IRNEventManager.Stub.asInterface(service)
                service?.linkToDeath(deathRecipient, 0)
                RnUtils.service?.registerListener(listener)
            } catch (e: Exception) {
                Log.e("RNUtils", "rn service connected: $e")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d("RNUtils", "RN process service disconnected!")
        }

    }

    fun buildPageJson(modulesKey: String, page: String, params: String): String = buildString {
        append("""{"page":"$page","appUniqueId":"$modulesKey","params":{"root":"true"""")
        // Params is treated as JSON object text: its first and last characters are cut off, and
        // the rest is appended after root. For example, {"a":1} gives
        // ..."params":{"root":"true","a":1}}, while an empty string or {} leaves only root.
        if (params.isEmpty() || params.substring(1, params.length - 1).isBlank()) {
            append("}}")
        } else {
            append(",${params.substring(1, params.length - 1)}")
            append("}}")
        }
    }

    fun postNativeEvent(event: RNEvent) {
        val context = BaseApplication.context
        val intent = Intent(BaseApplication.context, RNProcessInitService::class.java).apply {
            action = "action_post_native_event"
            putExtra("action_post_native_event_value", event)
        }
        context.startService(intent)
    }

    fun emitEvent(event: ReactNativeEmitterEvent) {
        service?.emitEvent(event)
    }
}
