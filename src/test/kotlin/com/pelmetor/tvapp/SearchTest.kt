/*
 * Drives the search screen with the D-pad over its on-screen keyboard: one letter sends no search,
 * "ha" fetches four titles, "hax" empties the list, backspace brings the four back, and a result
 * opens its show landing. searchTitles reads the results held by the screen's single
 * SearchFragment, while the API log shows which search requests were sent.
 */
package com.pelmetor.tvapp

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.pelmetor.tvapp.fragments.search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 11 (search with the on-screen keyboard). One test a class.

/** The titles the search screen holds as its results. */
internal fun TvRemote.searchTitles(): List<String> =
    (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single().searchResults.map { it.title }

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Test
    fun keyboardSearchesFromTwoCharactersAndOpensAResult() {
        StandIns.start()
        val tv = TvRemote().signIn()
        tv.press("right", "right", "right").wait(1)
        assertEquals("SearchActivity", tv.activity.javaClass.simpleName)
        // A lambda, so each call rereads the field's text at that moment.
        val query = { tv.activity.findViewById<EditText>(R.id.etSearch).text.toString() }
        // Keeps only works requests that carry a query, so an empty list proves "h" alone sent
        // nothing and a single entry proves "ha" sent exactly one request.
        val searches = { apiLog().filter { it.startsWith("GET /api/content/v2/works/?") && "query=" in it } }

        tv.press("down", "down")
        assertEquals("Button #keyboard_a \"a\"", tv.focused())
        tv.press("down", "right", "enter")                  // h
        assertEquals("h", query())
        assertEquals(0, tv.listSize(R.id.rvWorks))
        assertEquals(listOf<String>(), searches())
        // Results come back over the network, so the app clock runs until the list holds four
        // rows.
        tv.press("up", "left", "enter").waitFor { listSize(R.id.rvWorks) == 4 }   // a
        assertEquals("ha", query())
        assertEquals(listOf("Harbor Town", "Kitchen Chaos", "Midnight Harbor", "The Last Orchard"), tv.searchTitles().sorted())
        assertEquals(4, tv.listSize(R.id.rvWorks))
        assertTrue(searches().toString(), searches().single().contains("query=ha"))

        tv.press("down", "down", "down", "right", "right", "right", "right", "right", "enter")   // x
        tv.waitFor { listSize(R.id.rvWorks) == 0 }
        assertEquals("hax", query())
        assertEquals(0, tv.listSize(R.id.rvWorks))
        tv.press("down", "down", "down")
        assertEquals("ImageButton #keyboard_backspace", tv.focused())
        tv.press("enter").waitFor { listSize(R.id.rvWorks) == 4 }
        assertEquals("ha", query())
        assertEquals(4, tv.listSize(R.id.rvWorks))

        // Right leaves the keyboard for the first result row.
        tv.press("right")
        assertTrue(tv.focused(), tv.focused().startsWith("RelativeLayout #rlWork"))
        tv.press("enter").waitFor { hasText("Harbor Town") }
        assertEquals("ShowLandingActivity", tv.activity.javaClass.simpleName)
        assertTrue(tv.screen(), tv.hasText("Harbor Town"))
    }
}
