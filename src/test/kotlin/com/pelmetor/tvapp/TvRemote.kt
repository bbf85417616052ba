package com.pelmetor.tvapp

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Drives the app under Robolectric as a person with a TV remote would: starts the manifest's
 * launcher activity, hands keys and typed text to the focused window, follows the activities the
 * app starts and finishes (with their results), and reads back the texts on screen and the focused
 * view. Used by the tests and by RemoteControl, the README's start.
 */
class TvRemote {
    private class Running(val controller: ActivityController<out Activity>, val intent: Intent, val caller: Activity?)

    private val running = ArrayList<Running>()
    private val app = RuntimeEnvironment.getApplication()

    /** Set when the app ended its process (System.exit) or finished its last activity; the next [launch] starts it again. */
    var exited = false
        private set

    val activity: Activity get() = running.last().controller.get()

    fun launch(): TvRemote {
        ExitTrap.install()
        ExitTrap.requested = false
        exited = false
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, null)
        return settle()
    }

    /** Runs the main looper and the app's background work until the screen stops changing. */
    fun settle(timeoutMs: Long = 15000): TvRemote {
        val end = System.currentTimeMillis() + timeoutMs
        var last = ""
        var stableSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && !exited) {
            step { shadowOf(Looper.getMainLooper()).idle(); roots().forEach { layoutCompose(it) } }
            val now = if (exited || running.isEmpty()) "" else screen()
            if (now != last || !shadowOf(Looper.getMainLooper()).isIdle) {
                last = now
                stableSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - stableSince > 600) break
            Thread.sleep(25)
        }
        return this
    }

    /** Lets [seconds] pass on the app's clock, [stepSeconds] at a time, then settles. */
    fun wait(seconds: Long, stepSeconds: Long = 1): TvRemote {
        val target = SystemClock.uptimeMillis() + seconds * 1000
        while (SystemClock.uptimeMillis() < target && !exited) {
            val stepMs = minOf(stepSeconds * 1000, target - SystemClock.uptimeMillis())
            step { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs)) }
            settle(3000)
        }
        return this
    }

    /**
     * Lets the app's clock run a quarter second at a time, settling after each, until [ready] holds,
     * at most [seconds] of it: for what a network answer fills, which can come later than [settle]
     * waits on a busy machine.
     */
    fun waitFor(seconds: Int = 10, ready: TvRemote.() -> Boolean): TvRemote {
        repeat(seconds * 4) {
            if (exited || runCatching { ready() }.getOrDefault(false)) return this
            step { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }
            settle(3000)
        }
        return this
    }

    /** Keys by name, one after another; `enter` in a text field is the keyboard's Enter, elsewhere the D-pad centre. */
    fun press(vararg keys: String): TvRemote = apply {
        for (key in keys) {
            val code = KEYS[key] ?: error("unknown key $key")
            val editing = (focusedRoot()?.findFocus() as? TextView)?.onCheckIsTextEditor() == true
            press(if (code == KeyEvent.KEYCODE_DPAD_CENTER && editing) KeyEvent.KEYCODE_ENTER else code)
        }
    }

    /** A key at a person's pace: 100 ms pass on the app's clock first (the menu screens take no second key within 70 ms). */
    fun press(code: Int): TvRemote {
        step { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        if (exited) return this
        val root = focusedRoot() ?: return this
        val time = SystemClock.uptimeMillis()
        val focusedBefore = root.findFocus()
        var handled = false
        step {
            handled = root.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0))
            root.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, code, 0))
        }
        val direction = DIRECTIONS[code]
        // What ViewRootImpl does with an arrow key whose ACTION_DOWN no view took: move focus that way
        // (nowhere when nothing lies that way); with nothing focused, focus the first focusable.
        if (!handled && direction != null && root.findFocus() === focusedBefore) {
            val next = if (focusedBefore != null) focusedBefore.focusSearch(direction) else (root as? ViewGroup)?.let { firstFocusable(it) }
            next?.requestFocus(direction)
        }
        return settle()
    }

    fun type(text: String): TvRemote {
        val root = focusedRoot() ?: return this
        val events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())
        step { events?.forEach { root.dispatchKeyEvent(it) } }
        return settle()
    }

    /** Clicks the first shown view whose text is [text], as a touch would. */
    fun click(text: String): TvRemote {
        val view = roots().asReversed().firstNotNullOfOrNull { findText(it, text) } ?: error("no \"$text\" on screen:\n${screen()}")
        step { view.performClick() }
        return settle()
    }

    fun texts(): List<String> {
        val out = ArrayList<String>()
        for (root in roots()) collectTexts(root, out)
        return out
    }

    fun focused(): String {
        val root = focusedRoot() ?: return "(nothing)"
        val view = root.findFocus() ?: return "(nothing)"
        if (view is ViewRootForTest) {
            val node = composeNodes(view).lastOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }
            // A button merges its label's node: the texts of the focused node and its children.
            fun all(n: SemanticsNode): List<String> = nodeTexts(n) + n.children.flatMap { all(it) }
            return "compose " + (node?.let { all(it).joinToString(" ") } ?: "")
        }
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        return view.javaClass.simpleName + (if (id.isNotEmpty()) " #$id" else "") + ((view as? TextView)?.text?.let { " \"$it\"" } ?: "")
    }

    fun screen(): String = (listOf(activity.javaClass.simpleName) + texts() + listOf("focus: " + focused())).joinToString("\n")

    fun hasText(text: String) = texts().any { it.contains(text) }

    fun screenshot(file: File) {
        val roots = roots()
        val base = roots.firstOrNull() ?: return
        val bitmap = Bitmap.createBitmap(maxOf(base.width, 1), maxOf(base.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        for (root in roots) {
            canvas.save()
            canvas.translate(((base.width - root.width) / 2).toFloat(), ((base.height - root.height) / 2).toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun step(block: () -> Unit) {
        try {
            block()
        } catch (e: ExitTrap.Exit) {
            exitApp()
        }
        if (ExitTrap.requested) exitApp()
        if (!exited) followActivities()
    }

    /**
     * The app ended its process: everything of it closes, as the system would do. Here and below,
     * close() ends an activity from the state it is in: it pauses only a resumed one and stops only
     * a started one, as a device does (pausing a stopped activity would start its fragments again).
     */
    private fun exitApp() {
        ExitTrap.requested = false
        exited = true
        for (r in running.asReversed()) runCatching { r.controller.close() }
        running.clear()
    }

    private fun start(intent: Intent, caller: Activity?) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            for (r in running.asReversed()) runCatching { r.controller.close() }
            running.clear()
        }
        running.lastOrNull()?.controller?.pause()
        val controller = Robolectric.buildActivity(type, intent).setup()
        trackFocus(controller.get())
        running.lastOrNull()?.controller?.stop()
        running.add(Running(controller, intent, caller))
    }

    /**
     * Robolectric's Activity.getCurrentFocus answers only what was set on its shadow; the app reads
     * it (menu opens, Back), so it follows the window's real focus.
     */
    private fun trackFocus(a: Activity) {
        val decor = a.window.decorView
        shadowOf(a).setCurrentFocus(decor.findFocus())
        decor.viewTreeObserver.addOnGlobalFocusChangeListener { _, _ -> shadowOf(a).setCurrentFocus(decor.findFocus()) }
    }

    private fun followActivities() {
        var changed = true
        while (changed && !exited) {
            changed = false
            val started = shadowOf(app).nextStartedActivity
            if (started != null && started.component != null) {
                step { start(started, running.lastOrNull()?.controller?.get()) }
                changed = true
                continue
            }
            val done = running.lastOrNull { it.controller.get().isFinishing } ?: continue
            changed = true
            val top = done === running.last()
            val child = done.controller.get()
            step {
                done.controller.close()
                running.remove(done)
                if (running.isEmpty()) exited = true // the last activity finished: the app is closed
                val caller = done.caller
                if (caller != null && !caller.isFinishing && running.any { it.controller.get() === caller }) {
                    shadowOf(caller).receiveResult(done.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
                }
                if (top) running.lastOrNull()?.controller?.restart()?.resume()?.topActivityResumed(true)
            }
        }
    }

    private fun roots(): List<View> {
        if (running.isEmpty()) return emptyList()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val views = (field.get(global) as List<View>).toList()
        val decor = activity.window.decorView
        return listOf(decor) + views.filter { it !== decor && it.isShown && it.context.let { c -> c === activity || (c as? android.content.ContextWrapper)?.baseContext === activity || unwrap(c) === activity } }
    }

    private fun unwrap(c: android.content.Context): android.content.Context? {
        var x: android.content.Context? = c
        while (x is android.content.ContextWrapper && x !is Activity) x = x.baseContext
        return x
    }

    private fun focusedRoot(): View? = roots().lastOrNull()

    private fun firstFocusable(group: ViewGroup): View? = group.getFocusables(View.FOCUS_DOWN).firstOrNull()

    private fun findText(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().trim())
        if (view is ViewRootForTest) for (node in composeNodes(view)) out.addAll(nodeTexts(node))
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }

    /**
     * Robolectric draws no frames, and Compose lays out changed content (a new step of a screen)
     * when a frame draws it: this is that part of a frame, so the D-pad finds where things are.
     */
    private fun layoutCompose(view: View) {
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) for (i in 0 until view.childCount) layoutCompose(view.getChildAt(i))
    }

    private fun composeNodes(root: ViewRootForTest): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out.add(n); n.children.forEach { walk(it) } }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    private fun nodeTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)).filter { it.isNotBlank() }

    companion object {
        val KEYS = mapOf(
            "up" to KeyEvent.KEYCODE_DPAD_UP, "down" to KeyEvent.KEYCODE_DPAD_DOWN,
            "left" to KeyEvent.KEYCODE_DPAD_LEFT, "right" to KeyEvent.KEYCODE_DPAD_RIGHT,
            "enter" to KeyEvent.KEYCODE_DPAD_CENTER, "back" to KeyEvent.KEYCODE_BACK,
            "menu" to KeyEvent.KEYCODE_MENU, "del" to KeyEvent.KEYCODE_DEL,
            "play" to KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
        )
        private val DIRECTIONS = mapOf(
            KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT,
        )
    }
}

/**
 * Turns the app's System.exit into an exception and a flag that the remote reads, so the JVM
 * stays up; the test runner's own exit goes through.
 */
object ExitTrap {
    class Exit : SecurityException("the app ended its process")

    @Volatile
    var requested = false

    @Suppress("DEPRECATION", "removal")
    fun install() {
        if (System.getSecurityManager() is Trap) return
        System.setSecurityManager(Trap())
    }

    @Suppress("DEPRECATION", "removal")
    private class Trap : SecurityManager() {
        override fun checkPermission(perm: java.security.Permission?) = Unit
        override fun checkPermission(perm: java.security.Permission?, context: Any?) = Unit
        override fun checkExit(status: Int) {
            if (Thread.currentThread().stackTrace.any { it.className.startsWith("org.apache.maven.surefire") || it.className == RemoteControl::class.java.name }) return
            requested = true
            throw Exit()
        }
    }
}

/**
 * A TV has no touch screen: its config_defaultInTouchMode is false, so a view not yet in a window
 * (a fragment's view in onCreateView/onResume) can take focus. Robolectric keeps the phone default
 * (true); this shadow answers as a TV does. Registered in robolectric.properties.
 */
@Implements(Resources::class)
class TvResources : ShadowResources() {
    @RealObject
    private lateinit var res: Resources

    @Implementation
    protected fun getBoolean(id: Int): Boolean =
        id != Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android") &&
            reflector(Direct::class.java, res).getBoolean(id)

    @ForType(Resources::class)
    interface Direct {
        @org.robolectric.util.reflector.Direct
        fun getBoolean(id: Int): Boolean
    }
}
