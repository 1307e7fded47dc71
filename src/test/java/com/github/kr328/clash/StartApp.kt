/*
 * Launches MainActivity, follows it to the LoginActivity that a logged-out app shows first, and
 * prints that screen's label and visible texts. It then measures, lays out and draws the window at
 * 1080 by 1920 into target/start.png. The NATIVE graphics mode makes the bitmap hold real drawn
 * pixels.
 */
package com.github.kr328.clash

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

// The start command (see README): the launcher under Robolectric, its first screen printed and saved.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val main = start(MainActivity::class.java)
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val screen = next(main, LoginActivity::class.java)
        idleUntil { screen.design != null }
        val root = screen.window.decorView.rootView
        println("First screen of ${screen.applicationInfo.loadLabel(screen.packageManager)}: ${screen.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        // An explicit measure and layout give the window this exact size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
    }
}
