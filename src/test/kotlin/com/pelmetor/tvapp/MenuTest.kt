/*
 * Signs in and drives the top menu with key presses. A run of keys sent in one call only moves
 * focus, while a one-second rest opens the focused item's screen. MenuTest goes right from Home to
 * More and back left, then down into the browse rows, where each Back must step out before the app
 * exits. GenresTest opens Categories and then one genre's grid, checking the API requests behind
 * both.
 */
package com.pelmetor.tvapp

import android.widget.TextView
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.pelmetor.tvapp.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Jobs 8 (top menu) and 10 (genres). One test a class.

private val TvRemote.screenName get() = activity.javaClass.simpleName

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Test
    fun aFocusedMenuButtonOpensItsScreenAndBackFocusesItThenExits() {
        StandIns.start()
        val tv = TvRemote().signIn()
        // Three rights from Home land on Search: Movies, TV Shows, then Search.
        tv.press("right", "right", "right")                 // past Movies and TV Shows without resting
        // Still the main screen, which shows that keys sent without a pause open nothing on the
        // way.
        assertEquals("MainActivity", tv.screenName)
        // The rest lets focus settle on Search, so its screen opens.
        tv.wait(1)
        assertEquals("SearchActivity", tv.screenName)
        assertEquals("Button #bSearch \"Search\"", tv.focused())
        tv.press("right").wait(1)
        assertEquals("CategoriesActivity", tv.screenName)
        tv.press("up", "right").wait(1)                     // up: back from the genres to Categories
        assertEquals("WatchlistActivity", tv.screenName)
        tv.press("right").wait(1)
        assertEquals("MoreActivity", tv.screenName)
        // Six lefts from More reach Home: Watchlist, Categories, Search, TV Shows, Movies, Home.
        tv.press("left", "left", "left", "left", "left", "left").wait(1)
        // Home browses movies and shows together, so the filter must be BOTH and not the one left
        // by Movies or TV Shows.
        assertEquals(MainActivity.BrowseFilter.BOTH, (tv.activity as MainActivity).filterBy)
        // The screens left behind are let go: only the main screen still watches the app's lifecycle
        assertEquals(1, (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount)

        // The banners and rows load over the network, so moving down before they arrive would
        // leave nothing to focus.
        tv.waitFor { listSize(R.id.rvHeroBanners) > 0 && browseRows().isNotEmpty() }
        tv.press("down", "down")                            // a poster of the first row
        assertTrue(tv.focused(), tv.focused().startsWith("RelativeLayout #rlWork"))
        // The first Back only returns focus from the row to the Home button, and the app stays
        // open.
        tv.press("back")
        assertEquals("Button #bBrowse \"Home\"", tv.focused())
        assertFalse(tv.exited)
        // With focus on the menu, Back ends the app.
        tv.press("back")
        assertTrue(tv.exited)
    }
}

@RunWith(RobolectricTestRunner::class)
class GenresTest {
    @Test
    fun genreButtonsOpenTheirGrid() {
        StandIns.start()
        val tv = TvRemote().signIn()
        // Four rights reach Categories: Movies, TV Shows, Search, Categories. The genre names come
        // in later from the network.
        tv.press("right", "right", "right", "right").wait(1).waitFor { hasText("Comedy") && hasText("Drama") && hasText("Family") }
        assertEquals("CategoriesActivity", tv.screenName)
        assertTrue(tv.screen(), tv.hasText("Comedy") && tv.hasText("Drama") && tv.hasText("Family"))
        // apiLog() entries read as "METHOD path?query", and the genre buttons must come from the
        // is_genre=True query.
        assertTrue(apiLog().any { it.startsWith("GET /api/categories/?") && "is_genre=True" in it })

        // Down enters the genre buttons and right moves one along; the title check below shows
        // that this lands on Drama.
        tv.press("down", "right", "enter").wait(1).waitFor { listSize(R.id.rvCategory) == 5 }
        assertEquals("CategoryActivity", tv.screenName)
        assertEquals("Drama", tv.activity.findViewById<TextView>(R.id.tvCategoryTitle).text)
        assertEquals(5, tv.listSize(R.id.rvCategory))
        // The grid's five works are fetched with category=drama in the query.
        assertTrue(apiLog().any { it.startsWith("GET /api/content/v2/works/?") && "category=drama" in it })
    }
}
