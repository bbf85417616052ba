/*
 * Tests the Browse home, its Movies and TV Shows filters, the See all grid and the
 * streaming-services panel. Each compares what the screens hold with what the StandIns backend
 * logged or stored. browseRows turns the BrowseFragment's category list into strings, so whole
 * rows can be compared with HOME or with lists derived from it. listSize counts adapter items, and
 * apiLog and danaCatalogs read the request log and a profile's saved catalogs. Loads finish
 * asynchronously, so tests wait on these helpers before asserting.
 */
package com.pelmetor.tvapp

import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.fragments.browse.BrowseFragment
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Jobs 7 (Browse home), 9 (See all) and 13 (streaming services panel). One test a class: the app's
// Koin and singletons live once per JVM.

/** Items in the list or grid with this id on the current screen. */
internal fun TvRemote.listSize(id: Int): Int = activity.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

/** The Browse rows as "Name: work, work", with " +" when the row has a "See all" tile. */
internal fun TvRemote.browseRows(): List<String> =
    (activity as MainActivity).supportFragmentManager.fragments.filterIsInstance<BrowseFragment>().single().categoryList
        .map { c -> c.name + ": " + c.works.joinToString { it.name } + if (c.extraItems) " +" else "" }

/** The requests the backend stand-in got, as "GET /api/path/?query". */
internal fun apiLog(): List<String> = JsonParser.parseString(StandIns.admin("GET", "/admin/requests")).asJsonArray
    .map { it.asJsonObject }.map { it["method"].asString + " " + it["path"].asString + "?" + it["query"].asString }

/** Dana's selected catalogs as the stand-in holds them. */
internal fun danaCatalogs(): String = JsonParser.parseString(StandIns.admin("GET", "/admin/state")).asJsonObject["users"].asJsonArray
    .flatMap { it.asJsonObject["profiles"].asJsonArray }.map { it.asJsonObject }.single { it["id"].asInt == 501 }["selected_catalogs"].toString()

/**
 * The home rows expected after sign-in. Only Family ends in " +", so it is the only row with a See
 * all tile.
 */
private val HOME = listOf(
    "Trending: Echoes of Mars, Midnight Harbor, Harbor Town, Star Voyagers, Double Trouble Detectives",
    "Comedy: Laugh Track, Double Trouble Detectives, Kitchen Chaos, The Galaxy Kitchen",
    "Drama: The Northern Lights, Midnight Harbor, The Last Orchard, Silent Summit, Harbor Town",
    "Family: The Northern Lights, Star Voyagers, The Last Orchard, Kitchen Chaos, Paper Planes Forever +",
)

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @Test
    fun homeShowsBannersAndRowsThenMoviesAndTvShowsAndOpensAPoster() {
        StandIns.start()
        val tv = TvRemote().signIn().waitFor { listSize(R.id.rvHeroBanners) == 3 && browseRows() == HOME }
        // Sign-in leaves focus on the top menu's Home button.
        assertEquals("Button #bBrowse \"Home\"", tv.focused())
        assertEquals(3, tv.listSize(R.id.rvHeroBanners))
        assertEquals(HOME, tv.browseRows())
        // A poster's small "-25" version, loaded first, lies beside it
        val poster = (tv.activity as MainActivity).supportFragmentManager.fragments.filterIsInstance<BrowseFragment>().single().categoryList[0].works[0].poster
        // The "-25" suffix must be inserted just before the file extension of the first poster's
        // URL.
        assertEquals("https://img.media.example/posters/echoes-of-mars-25.jpg", GlidePreloadHelper.changeUrlPathBeforeExtension(poster, "-25"))

        // The Movies rows are HOME without the two series and without the See all mark; for
        // example, Trending loses Harbor Town.
        val movies = HOME.map { it.replace(", Harbor Town", "").replace(", The Galaxy Kitchen", "").removeSuffix(" +") }
        tv.press("right").wait(1).waitFor { browseRows() == movies }
        assertEquals(MainActivity.BrowseFilter.MOVIES, (tv.activity as MainActivity).filterBy)
        assertEquals(movies, tv.browseRows())
        // The newest categories-v2 request must carry media_type=movies, which shows the filter
        // reached the backend.
        assertTrue(apiLog().last { "categories-v2" in it }, apiLog().last { "categories-v2" in it }.contains("media_type=movies"))

        // Under TV Shows each row keeps only its one series.
        val shows = listOf("Trending: Harbor Town", "Comedy: The Galaxy Kitchen", "Drama: Harbor Town", "Family: The Galaxy Kitchen")
        tv.press("right").wait(1).waitFor { browseRows() == shows }
        assertEquals(shows, tv.browseRows())

        // Two downs leave the banners for the Trending row, whose only show is then opened.
        tv.press("down", "down", "enter").waitFor { hasText("Harbor Town") }
        assertEquals("ShowLandingActivity", tv.activity.javaClass.simpleName)
        assertTrue(tv.screen(), tv.hasText("Harbor Town"))
        tv.press("back")
        // Back returns with the TV Shows filter kept and focus on a work tile.
        assertEquals(MainActivity.BrowseFilter.TV_SHOWS, (tv.activity as MainActivity).filterBy)
        assertTrue(tv.focused(), tv.focused().startsWith("RelativeLayout #rlWork"))
    }
}

@RunWith(RobolectricTestRunner::class)
class SeeAllTest {
    @Test
    fun seeAllTileOpensTheCategoryGrid() {
        StandIns.start()
        val tv = TvRemote().signIn().waitFor { browseRows() == HOME }
        tv.press("down", "down", "down", "down", "down")   // banner, then the rows down to Family
        // Six rights pass Family's five works and land on the See all tile.
        tv.press("right", "right", "right", "right", "right", "right")
        assertTrue(tv.screen(), tv.hasText("See all"))
        // The grid holds six works, one more than the row showed.
        tv.press("enter").wait(1).waitFor { listSize(R.id.rvCategory) == 6 }
        assertEquals("CategoryActivity", tv.activity.javaClass.simpleName)
        assertEquals("Family", tv.activity.findViewById<TextView>(R.id.tvCategoryTitle).text)
        assertEquals(6, tv.listSize(R.id.rvCategory))
        // The grid's works come from a works request filtered by category=family.
        assertTrue(apiLog().any { it.startsWith("GET /api/content/v2/works/?") && "category=family" in it })

        // Enter opens the first grid item's movie page, and back returns to the grid rather than
        // home.
        tv.press("enter")
        assertEquals("MovieLandingActivity", tv.activity.javaClass.simpleName)
        tv.press("back")
        assertEquals("CategoryActivity", tv.activity.javaClass.simpleName)
    }
}

@RunWith(RobolectricTestRunner::class)
class ServiceFiltersTest {
    @Test
    fun servicesPanelSavesTheChoiceAndBrowseFollows() {
        StandIns.start()
        val tv = TvRemote().signIn()
        // Reads the services badge, or an empty string while it is hidden, so a wait cannot pass
        // on a hidden value.
        val count = { tv.activity.findViewById<TextView>(R.id.tvSubscriptions).let { if (it.isShown) it.text.toString() else "" } }
        tv.waitFor { count() == "3" }
        assertEquals("3", count())

        // Left from Home opens the services panel, with focus on its first service.
        tv.press("left").wait(1)
        assertEquals("Button #bService \"Streamflix\"", tv.focused())
        assertTrue(tv.screen(), tv.hasText("Cinema Plus") && tv.hasText("VidMart") && tv.hasText("FreeView"))
        // Turning the first service off saves the profile's catalogs as the two remaining ids.
        tv.press("enter").waitFor { danaCatalogs() == "[12,13]" }   // Streamflix off
        assertEquals("[12,13]", danaCatalogs())
        // Closing the panel must drop the badge to 2 and remove that service's work from Browse.
        tv.press("back").wait(2).waitFor { count() == "2" && !browseRows().toString().contains("Double Trouble Detectives") }
        assertFalse(tv.hasText("Streaming services"))
        assertEquals("2", count())
        assertFalse(tv.browseRows().toString(), tv.browseRows().toString().contains("Double Trouble Detectives"))

        tv.press("left").wait(1)
        tv.press("right", "enter", "left", "enter")         // Cinema Plus and Streamflix on: every service
        // Once every service is on, the saved list collapses to [-1] instead of listing the three
        // ids.
        tv.waitFor { danaCatalogs() == "[-1]" }
        assertEquals("[-1]", danaCatalogs())
        tv.press("up")
        // Up reaches the All switch, which must already be checked because every service is on.
        assertTrue(tv.focused(), tv.focused().startsWith("SwitchCompat #sAll"))
        assertTrue(tv.activity.findViewById<CompoundButton>(R.id.sAll).isChecked)
        // Turning All off saves an empty list, and the in-memory profile must match it.
        tv.press("enter").waitFor { danaCatalogs() == "[]" }           // All off
        assertEquals("[]", danaCatalogs())
        assertEquals(listOf<Int>(), User.shared!!.selectedProfile!!.selectedCatalogs)   // the profile follows, as for one service
        tv.press("enter").waitFor { danaCatalogs() == "[-1]" }         // All on
        assertEquals("[-1]", danaCatalogs())
        // With All back on the badge reads All, and only the first three rows are compared with
        // HOME, ignoring the See all mark.
        tv.press("back").wait(2).waitFor { count() == "All" && browseRows().take(3) == HOME.map { it.removeSuffix(" +") }.take(3) }
        assertEquals("All", count())
        assertEquals(HOME.map { it.removeSuffix(" +") }.take(3), tv.browseRows().take(3))
    }
}
