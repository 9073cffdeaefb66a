package com.qualador.jdx.machineman

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test (its name matches no surefire include): the README's start command runs it alone. It
 * starts the backend stand-in and points the app at it, starts the app from the manifest's launcher
 * intent, prints the Activity that shows and its visible texts, and saves the screen as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {

    /**
     * Collects texts of shown TextViews depth first, skipping hidden views with their children and
     * any blank texts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun start() {
        val backend = AppLauncher.backend()
        val activity = AppLauncher.launch()
        val root = activity.window.decorView
        println("StartApp: showing ${activity.javaClass.name}")
        texts(root).forEach { println("StartApp:   $it") }

        // The bitmap takes the decor view's laid-out size from the w360dp-h640dp-xxhdpi
        // qualifiers, and NATIVE graphics mode makes draw render real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screen.png").absoluteFile
        // absoluteFile gives a relative path a non-null parentFile, and mkdirs creates target when
        // it is absent.
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("StartApp: screen ${root.width}x${root.height} -> $out")
        backend.shutdown()
    }
}
