package com.pelmetor.tvapp

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The README's start: brings up the stand-ins, launches the launcher activity under Robolectric
 * and reads commands from standard input, one a line: a key (up, down, left, right, enter, back,
 * menu, del, play), `wait N` to let N seconds pass on the app's clock, or text to type. After each
 * it prints the texts on screen and the focused view, and saves a screenshot under target/screens/.
 */
object RemoteControl {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { println(it.trace) }
        @Suppress("DEPRECATION", "removal")
        System.setSecurityManager(null)
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Session {
        @Test
        fun drive() {
            StandIns.start()
            val tv = TvRemote().launch()
            var shot = 0
            fun show() {
                if (tv.exited) {
                    println("(the app closed; enter \"start\" to launch it again)")
                    return
                }
                println(tv.screen())
                val file = File("target/screens/%03d.png".format(shot++))
                tv.screenshot(file)
                println("screenshot: $file\n")
            }
            show()
            val input = System.`in`.bufferedReader()
            while (true) {
                print("> ")
                System.out.flush()
                val line = input.readLine()?.trim() ?: break
                when {
                    line.isEmpty() -> continue
                    line == "start" && tv.exited -> tv.launch()
                    line in TvRemote.KEYS -> tv.press(line)
                    line.startsWith("wait ") -> tv.wait(line.removePrefix("wait ").trim().toLong())
                    else -> tv.type(line)
                }
                show()
            }
        }
    }
}
