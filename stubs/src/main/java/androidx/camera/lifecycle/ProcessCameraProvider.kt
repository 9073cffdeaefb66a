// Stand-in for CameraX's ProcessCameraProvider (camera-lifecycle): these machines have no camera device, and CameraX's
// own provider finds none under Robolectric. It binds use cases to a camera that has no frames; the torch is kept.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.lang.reflect.Proxy

class ProcessCameraProvider private constructor() {

    private val bound = mutableListOf<UseCase>()
    private val torchState = MutableLiveData(TorchState.OFF)

    /**
     * Unlike CameraX, this ignores the lifecycle owner and selector and opens no camera. Only
     * torch calls on the returned camera act; other calls give null or a completed empty future.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        bound.addAll(useCases.filterNotNull())
        val control = proxy(CameraControl::class.java) { name, args ->
            if (name == "enableTorch") torchState.value = if (args?.get(0) == true) TorchState.ON else TorchState.OFF
            Futures.immediateFuture<Any?>(null)
        }
        val info = proxy(CameraInfo::class.java) { name, _ -> if (name == "getTorchState") torchState else null }
        return proxy(Camera::class.java) { name, _ ->
            when (name) {
                "getCameraControl" -> control
                "getCameraInfo" -> info
                else -> null
            }
        }
    }

    fun unbindAll() {
        bound.clear()
    }

    private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args) })

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
