/*
 * Turns accelerometer readings into a shake callback. startListening registers this object with
 * the system sensor service at normal delay, and every reading then passes through
 * onSensorChanged. A reading whose x, y or z magnitude exceeds ShakeConfig.shakeThreshold invokes
 * onShakeDetected. stopListening unregisters the object, and it is needed to stop readings from
 * arriving.
 */
package app.common

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener2
import android.hardware.SensorManager
import kotlin.math.abs

class ShakeDetector(context: Context, private val onShakeDetected: () -> Unit) :
    SensorEventListener2 {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    fun stopListening() {
        sensorManager.unregisterListener(this)
    }

    fun startListening() {
        sensorManager.registerListener(
            this,
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    /**
     * 任一轴加速度超过阈值即视为摇动
     */
    override fun onSensorChanged(event: SensorEvent?) {
        event?.run {
            // Events without a sensor are dropped; return@run leaves only the run block, not the
            // method.
            val type: Int? = sensor?.type ?: return@run
            val values = event.values ?: FloatArray(0)
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // For example, a reading of (3, 25, 9.8) fires because 25 > 20, while gravity
                // alone, about 9.8 on one axis, never does.
                if (abs(values[0]) > ShakeConfig.shakeThreshold || abs(values[1]) > ShakeConfig.shakeThreshold || abs(
                        values[2]
                    ) > ShakeConfig.shakeThreshold
                ) {
                    onShakeDetected.invoke() //回调
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onFlushCompleted(sensor: Sensor?) {
    }
}
