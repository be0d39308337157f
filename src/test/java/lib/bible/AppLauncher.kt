package lib.bible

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
 * The app's start under Robolectric (README: `mvn -B test -Dtest=AppLauncher`): MainActivity through
 * the real manifest and Application, for a user who has been through the permission tutorial;
 * prints the screen's visible text and writes a screenshot.
 * Left out of the normal test run (pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun start() {
        val activity = startMainScreen()
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}: visible text ==")
        printText(root)
        // The decor view is laid out by now; a zero width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png")
        // mkdirs leaves an existing folder alone, so each run overwrites main.png.
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${root.width}x${root.height}: ${out.absolutePath}")
    }

    private fun printText(view: View) {
        // isShown is false inside a hidden parent too, so a hidden subtree is skipped whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printText(view.getChildAt(i))
    }
}
