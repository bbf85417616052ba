/*
 * Keeps a show detail screen's data in one nullable StateFlow. It stays null until load() fetches
 * the show, its next episode, locations, watchlist flag, like vote, related works and tag set,
 * then publishes them all as one ShowState. Later actions (season selection, watchlist toggle,
 * votes, offer refresh) run on the IO dispatcher and copy the current state with changed fields.
 * The property setters and these actions do nothing while the state is null, so load() has to
 * finish first.
 */
package com.pelmetor.tvapp.fragments.show

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ShowViewModel(
    val work: WorkV2,
    private val categorySlug: String,
    private val applicationContainer: ApplicationContainer
) : AndroidViewModel(applicationContainer.application) {

    /**
     * Null means not loaded yet, and every update goes through it?.copy, so changes made before
     * loading are dropped.
     */
    private val _showState = MutableStateFlow<ShowState?>(null)
    val showState: Flow<ShowState?> = _showState

    var show: ShowV2?
        get() = _showState.value?.show
        set(value) {
            // Assigning null keeps the existing show instead of clearing it; nextEpisode below
            // works the same way.
            _showState.update { it?.copy(show = value ?: it.show) }
        }
    var nextEpisode: ShowV2.Season.Episode?
        get() = _showState.value?.nextEpisode
        set(value) {
            _showState.update { it?.copy(nextEpisode = value ?: it.nextEpisode) }
        }
    var currentSeason: Int
        get() = _showState.value?.currentSeason ?: 0
        set(value) {
            _showState.update { it?.copy(currentSeason = value) }
        }
    var currentEpisode: Int
        get() = _showState.value?.currentEpisode ?: 0
        set(value) {
            _showState.update { it?.copy(currentEpisode = value) }
        }

    /**
     * This is Compose snapshot state outside showState, so load() neither resets nor publishes it.
     */
    var downBelow by mutableStateOf(false)

    fun load() {
        loadShow(work, categorySlug)
    }

    /**
     * Without a current offer the id sent is the string "null", because toString() is called on a
     * null value.
     */
    suspend fun updateTagSet(episode: ShowV2.Season.Episode) {
        val tagSetSummary =
            NetworkHelper.getTagSetSummaryV2(
                episode.currentOffer?.tagSetId.toString()
            )
        _showState.update { it?.copy(tagSet = tagSetSummary) }
    }

    /**
     * The calls run one after another, and the next-episode request needs the id of the fetched
     * show. State is assigned only at the end, so if any call throws, nothing is published.
     */
    private fun loadShow(work: WorkV2, categorySlug: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val show = NetworkHelper.getShowV2(work.id.toString())
            val nextEpisode = NetworkHelper.getNextEpisodeV2(show.id.toString())
            val locations = NetworkHelper.getWorkLocations(work.id.toString())
            val onWatchList = NetworkHelper.getWorkOnWatchlist(work.id.toString())
            val likeVoteType = NetworkHelper.getLikeForWork(work.id.toString())
            val related = NetworkHelper.getWorksForCategoryV2(categorySlug, 48)
            // Only locations whose workId equals the next episode's id are kept.
            nextEpisode.locations = locations.filter { nextEpisode.id == it.workId }.toMutableList()
            nextEpisode.setDefaultOffer()

            // The season that holds the next episode gets its locations before publishing, so its
            // episodes have them on first display.
            show.seasons.find { it.number == nextEpisode.seasonNumber }?.let {
                updateSeasonSelection(it)
            }

            var catalogName = ""

            nextEpisode.currentOffer?.catalogId?.let { catalogId ->
                catalogName = applicationContainer.getCatalog(catalogId)?.name ?: ""
            }

            val tagSetSummary = NetworkHelper.getTagSetSummaryV2(
                nextEpisode.currentOffer?.tagSetId.toString()
            )

            _showState.value = ShowState(
                work,
                show,
                nextEpisode,
                categorySlug,
                tagSetSummary,
                related,
                catalogName,
                onWatchList,
                likeVoteType,
                nextEpisode.seasonNumber,
                nextEpisode.episodeNumber
            )
        }
    }

    /**
     * With seasons 1 and 3, selectSeason(2, 5) returns without changing anything; the same happens
     * before load() has finished.
     */
    fun selectSeason(seasonNumber: Int, episodeNumber: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val current = _showState.value ?: return@launch

            val season = current.show.seasons.find { it.number == seasonNumber } ?: return@launch
            // Locations are refreshed before the season and episode numbers change, so observers
            // see the new season with its locations already filled in.
            updateSeasonSelection(season)

            currentSeason = seasonNumber
            currentEpisode = episodeNumber

            _showState.update { it?.copy(currentSeason = seasonNumber) }
        }
    }

    /**
     * One request fetches the whole season's locations, which are then shared out to episodes by
     * matching workId.
     */
    private suspend fun updateSeasonSelection(season: ShowV2.Season) {
        val locations = NetworkHelper.getSeasonLocations(season.id.toString())
        season.episodes.forEach { ep ->
            // Every location of the episode is kept; an episode with none keeps its list.
            val matches = locations.filter { ep.id == it.workId }
            if (matches.isNotEmpty()) {
                ep.locations = matches.toMutableList()
            }
        }
    }

    fun toggleWatchList() {
        // The flag is read from a snapshot taken before launching, and after the add or remove
        // call the server's answer replaces it rather than being flipped locally.
        val current = _showState.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            if (current.onWatchList) {
                NetworkHelper.removeFromWatchlist(current.workV2.id.toString())
            } else {
                NetworkHelper.addToWatchlist(current.workV2.id.toString())
            }
            val isOnWatchlist = NetworkHelper.getWorkOnWatchlist(current.workV2.id.toString())
            _showState.update { it?.copy(onWatchList = isOnWatchlist) }
        }
    }

    fun updateOffer() {
        viewModelScope.launch(Dispatchers.IO) {
            // Without a current offer nothing changes; an unknown catalog gives an empty name.
            val catalogId =
                _showState.value?.nextEpisode?.currentOffer?.catalogId ?: return@launch
            val catalog = applicationContainer.getCatalog(catalogId)
            val catalogName = catalog?.name ?: ""
            _showState.update { it?.copy(catalogName = catalogName) }
        }
    }

    fun thumbsUp() {
        val current = _showState.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // A current vote of 1 sends 0 and clears it, while any other value sends 1; the state
            // stores the value the server returns.
            val voteType = if (current.likeVoteType == 1) 0 else 1
            val result = NetworkHelper.updateLike(current.workV2.id.toString(), voteType)
            _showState.update { it?.copy(likeVoteType = result) }
        }
    }

    fun thumbsDown() {
        val current = _showState.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Mirrors thumbsUp: -1 sends 0, and any other value sends -1.
            val voteType = if (current.likeVoteType == -1) 0 else -1
            val result = NetworkHelper.updateLike(current.workV2.id.toString(), voteType)
            _showState.update { it?.copy(likeVoteType = result) }
        }
    }
}
