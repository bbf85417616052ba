/*
 * View model for a movie detail screen. load() runs a chain of network calls on the IO dispatcher
 * and publishes one MovieState into a nullable StateFlow. The other actions copy that state
 * through update, so before a load completes they have no effect. toggleWatchList, thumbsUp and
 * thumbsDown check the state before they launch, and they write back what the server returns.
 */
package com.pelmetor.tvapp.fragments.movie

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MovieViewModel(
    val work: WorkV2,
    private val categorySlug: String,
    private val applicationContainer: ApplicationContainer
) : AndroidViewModel(applicationContainer.application) {
    /**
     * Stays null until loadMovie finishes. After that, only copies of the state are written, so
     * fields not named in a copy are kept.
     */
    private val _movieState = MutableStateFlow<MovieState?>(null)
    val movieState: Flow<MovieState?> = _movieState

    var downBelow by mutableStateOf(false)

    /**
     * Setting null keeps the current movie. Setting any value does nothing while the state is
     * still null.
     */
    var movie: MovieV2?
        get() = _movieState.value?.movie
        set(value) = _movieState.update { it?.copy(movie = value ?: it.movie) }

    /**
     * Runs on the caller's dispatcher and replaces only the tagSet field of an existing state.
     */
    suspend fun updateTagSet(movie: MovieV2) {
        val tagSetSummaryV2 = NetworkHelper.getTagSetSummaryV2(movie.currentOffer?.tagSetId.toString())
        _movieState.update { it?.copy(tagSet = tagSetSummaryV2) }
    }

    fun load() {
        loadMovie(work, categorySlug)
    }

    private fun loadMovie(work: WorkV2, categorySlug: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // These calls run one after another inside the same coroutine. No state is published
            // until every one of them has returned.
            val movieV2 = NetworkHelper.getMovieV2(work.id.toString())
            val locations = NetworkHelper.getWorkLocations(work.id.toString())
            val onWatchList = NetworkHelper.getWorkOnWatchlist(work.id.toString())
            val voteType = NetworkHelper.getLikeForWork(work.id.toString())
            val similar = NetworkHelper.getWorksMoreLikeV2(work.id.toString(), 48)
            // Locations are attached before setDefaultOffer. The catalog name and tag set below
            // are both read from the offer that setDefaultOffer chooses, so they must come after
            // it.
            movieV2.locations = locations.toMutableList()
            movieV2.setDefaultOffer()
            // Falls back to an empty name when the offer has no catalog id or the catalog lookup
            // returns null.
            val catalogName = if (movieV2.currentOffer?.catalogId != null) applicationContainer.getCatalog(movieV2.currentOffer!!.catalogId)?.name ?: "" else ""
            val tagSet = NetworkHelper.getTagSetSummaryV2(movieV2.currentOffer?.tagSetId.toString())
            _movieState.value = MovieState(
                work,
                movieV2,
                categorySlug,
                tagSet,
                similar,
                catalogName,
                onWatchList,
                voteType
            )
        }
    }

    fun toggleWatchList() {
        _movieState.value?.let { movieState ->
            viewModelScope.launch(Dispatchers.IO) {
                // The flag is set before the request, whether or not the request succeeds.
                applicationContainer.reloadWatchlist = true

                if (movieState.onWatchList) {
                    NetworkHelper.removeFromWatchlist(movieState.workV2.id.toString())
                } else {
                    NetworkHelper.addToWatchlist(movieState.workV2.id.toString())
                }

                // Reads the watchlist status back from the server instead of flipping the old flag
                // locally.
                val onWatchList = NetworkHelper.getWorkOnWatchlist(movieState.workV2.id.toString())
                _movieState.update { it?.copy(onWatchList = onWatchList) }
            }
        }
    }

    /**
     * Refreshes the catalog name for the offer that is selected now. Does nothing if there is no
     * state, offer or catalog id.
     */
    fun updateOffer() {
        viewModelScope.launch(Dispatchers.IO) {
            _movieState.value?.movie?.currentOffer?.catalogId?.let { catalogId ->
                // Look up the catalog name for the current offer
                val catalog = applicationContainer.getCatalog(catalogId)

                _movieState.update {
                    it?.copy(catalogName = catalog?.name ?: "")
                }
            }
        }
    }

    fun thumbsUp() {
        _movieState.value?.let { movieState ->
            viewModelScope.launch(Dispatchers.IO) {
                // Works as a toggle. If the current vote is 1, it sends 0 to clear it; if the vote
                // is -1 or 0, it sends 1. The state then takes whatever vote the server returns.
                val value = if (movieState.likeVoteType == 1) 0 else 1
                val likeVoteType = NetworkHelper.updateLike(movieState.workV2.id.toString(), value)

                _movieState.update {
                    it?.copy(
                        likeVoteType = likeVoteType
                    )
                }
            }
        }
    }

    fun thumbsDown() {
        _movieState.value?.let { movieState ->
            viewModelScope.launch(Dispatchers.IO) {
                // Mirrors thumbsUp. If the current vote is -1, it sends 0; if the vote is 1, it
                // sends -1.
                val value = if (movieState.likeVoteType == -1) 0 else -1

                val likeVoteType = NetworkHelper.updateLike(movieState.workV2.id.toString(), value)

                _movieState.update {
                    it?.copy(
                        likeVoteType = likeVoteType
                    )
                }
            }
        }
    }

}
