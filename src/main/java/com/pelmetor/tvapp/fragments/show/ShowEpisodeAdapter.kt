/*
 * Shows a season's episodes as focusable rows in a RecyclerView, each with a poster, text, a
 * watch-progress bar and two action buttons. Assigning values diffs the old list against the new
 * one. Binding fills a holder's views and launches a coroutine that fetches the episode's watch
 * locations and then draws the progress on the main thread. Focus works in two steps: setFocused
 * unfocuses the old row and focuses the new one, and 250 ms later calls select on the new row only
 * if focus has not moved again. select shows the buttons and loads the catalog name and the tag
 * summary in coroutines, while window-wide focus listeners on each holder animate the watch-with
 * button and the play overlay.
 */
package com.pelmetor.tvapp.fragments.show

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.animations.ResizeButtonWidthAnimation
import com.pelmetor.tvapp.animations.ResizeButtonWidthToButtonAnimation
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.databinding.RowEpisodeBinding
import com.pelmetor.tvapp.fragments.show.diffUtil.EpisodeCallback
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.ceil

/**
 * Every bind hands the listeners to the holder unchanged; offerListener and filterListener receive
 * the episode, the clicked button and the holder's adapter position, and upView is the
 * up-navigation target for row 0 only.
 */
class ShowEpisodeAdapter(
    val context: Context,
    private val coroutineScope: CoroutineScope,
    private val upView: View? = null,
    private val applicationContainer: ApplicationContainer,
    private val watchListener: (ShowV2.Season.Episode) -> Unit,
    private val offerListener: (ShowV2.Season.Episode, View, Int) -> Unit,
    private val filterListener: (ShowV2.Season.Episode, View, Int) -> Unit,
    private val descListener: ((String?) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each assignment replaces the whole list; toMutableList makes a new list, so later edits to
     * the caller's list do not reach the adapter.
     */
    var values: MutableList<ShowV2.Season.Episode> = listOf<ShowV2.Season.Episode>().toMutableList()
        set(value) {
            val list = value.toMutableList()
            // The diff compares the old field with the new copy before the field is replaced, so
            // the callback sees both lists and the RecyclerView gets per-item insert, remove, move
            // and change events rather than a full refresh.
            DiffUtil.calculateDiff(
                EpisodeCallback(
                    field,
                    list
                )
            )
                .dispatchUpdatesTo(this)
            field = list
        }

    /**
     * Adapter position of the focused row, or -1 when none; setFocused compares against it to skip
     * repeat calls, and the delayed select checks it to drop stale requests.
     */
    private var _focused: Int = -1

    fun updateItem(item: ShowV2.Season.Episode) {
        // indexOf matches by equals, so only the first equal item is rebound; for example, a match
        // at index 3 reruns bind on row 3, and an item with no match does nothing.
        val index = values.indexOf(item)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // There is one view type; attachToRoot is false because the RecyclerView adds the row view
        // itself.
        return ShowEpisodeViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.row_episode, parent, false
            ),
            applicationContainer
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ShowEpisodeViewHolder, and
        // position == 0 tells bind whether to wire up-focus to upView.
        val item = values[position]
        (holder as ShowEpisodeViewHolder).bind(
            item,
            watchListener,
            offerListener,
            filterListener,
            descListener,
            position == 0,
            coroutineScope,
            upView
        )
    }

    override fun getItemCount(): Int = values.size

    class ShowEpisodeViewHolder(
        val binding: RowEpisodeBinding,
        private val applicationContainer: ApplicationContainer
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Reassigned on every bind; the click and focus listeners read it when the event fires, so
         * they act on the episode bound at that moment.
         */
        var episode: ShowV2.Season.Episode? = null
        private var selected: Boolean = false
        /**
         * Guards the watch-with animations so expand and contract start only on a change of state.
         */
        private var bWatchWithExpanded = false
        private var showWatchOffer = false
        private var playListener: ((episode: ShowV2.Season.Episode) -> Unit)? = null
        /**
         * Assigned in bind; select and updateOffer use it, so they need a prior bind or they throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var coroutineScope: CoroutineScope
        private var playPressed = false
        /**
         * Keeps the global focus listeners to one pair per holder across rebinds.
         */
        private var focusWatched = false
        private var resources: Resources = applicationContainer.application.resources

        fun bind(
            item: ShowV2.Season.Episode,
            watchListener: (ShowV2.Season.Episode) -> Unit,
            offerListener: (ShowV2.Season.Episode, View, Int) -> Unit,
            filterListener: (ShowV2.Season.Episode, View, Int) -> Unit,
            descListener: ((String?) -> Unit)?,
            first: Boolean,
            _coroutineScope: CoroutineScope,
            upView: View?
        ) {
            val row = binding
            playListener = watchListener
            this.coroutineScope = _coroutineScope
            // The thumbnail request loads a URL with "-25" inserted before the extension and shows
            // it until the full poster arrives, and the transparent placeholder replaces the
            // previous episode's image while loading.
            Glide.with(itemView)
                .load(item.posterUrl)
                .thumbnail(
                    Glide.with(itemView).load(
                        GlidePreloadHelper.changeUrlPathBeforeExtension(item.posterUrl, "-25")
                    )
                )
                .placeholder(ColorDrawable(Color.TRANSPARENT))
                .into(row.ivWorkCover)

            episode = item
            item.apply {
                // This mutates the episode object held in values, emptying its locations on every
                // bind until the fetch below refills them.
                locations = ArrayList()
            }
            row.tvTitle.text = "${this.episode!!.episodeNumber}. ${this.episode!!.title}"
            row.tvRating.text = this.episode!!.rating
            row.tvTime.text = this.episode!!.durationString()
            // Only the total is known at bind time; updateTagSetSummary replaces the dashes with
            // the active count after select.
            if (this.episode!!.tagCount > 0)
                row.bFilters.text = "Filters -- of ${this.episode!!.tagCount}"
            else
                row.bFilters.text = "Filters -- of --"

            //DESCRIPTION
            row.tvDescription.text = episode?.description
            row.tvDescription.setOnClickListener {
                if (descListener != null)
                    // Clicks do nothing when no descListener was given.
                    descListener(this.episode?.description)
            }
            //DESCRIPTION END

            row.bWatchWithButton.setOnClickListener {
                // bindingAdapterPosition is read at click time, so it reflects list changes made
                // after the bind.
                offerListener(this.episode!!, row.bWatchWithButton, this.bindingAdapterPosition)
            }
            row.bFilters.setOnClickListener {
                filterListener(this.episode!!, row.bFilters, this.bindingAdapterPosition)
            }

            row.rlWorkCover.setOnClickListener {
                playPressed = true
                // watchListener is called only when the episode has a current offer; otherwise the
                // no-offers layout is shown.
                if (this.episode!!.currentOffer != null) {
                    if (playPressed) {
                        watchListener(this.episode!!)
                        playPressed = false
                    }

                } else {
                    row.llNoOffers.visibility = VISIBLE
                }
            }

            // Resets the overlays so a recycled view does not keep the previous episode's state.
            row.tvNoOffers.visibility = GONE
            row.llNoOffers.visibility = GONE
            row.llError.visibility = GONE
            row.ivEpisodePlay.visibility = GONE
            row.llVerifying.visibility = GONE
            showWatchOffer = false

            // The locations go to the episode they were asked for, even if the row is bound to
            // another one by the time they arrive.
            val boundEpisode = this.episode!!
            coroutineScope.launchCatching {
                Dispatchers.IO
                val locations =
                    NetworkHelper.getWorkLocations(boundEpisode.currentOffer?.workId.toString())
                // setLocations reads this.episode when it runs, so if the row has been rebound it
                // draws the newer episode's locations.
                boundEpisode.locations.clear()
                boundEpisode.locations.addAll(locations)
                withContext(Dispatchers.Main) { setLocations() }
            }

            // Each bind starts the row unfocused, with both buttons hidden and not focusable.
            unfocus()

            // Only the first row sends up-focus to upView. Other rows reset it to NO_ID, which
            // clears a value left on a recycled view.
            if (first && upView != null) {
                row.rlWorkCover.nextFocusUpId = upView.id
                row.tvDescription.nextFocusUpId = upView.id
            } else {
                row.rlWorkCover.nextFocusUpId = View.NO_ID
                row.tvDescription.nextFocusUpId = View.NO_ID
            }

            // The two window-wide focus listeners read only this holder's row and episode, so one
            // pair per holder serves every later bind.
            if (!focusWatched) {
                focusWatched = true
                // Fires on every focus change in the window: the button expands when it gains
                // focus and contracts when focus goes anywhere else while it is expanded.
                row.bWatchWithButton.viewTreeObserver?.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
                    if (newFocus == row.bWatchWithButton) {
                        if (!bWatchWithExpanded)
                            expandWatchWith()
                    } else {
                        if (bWatchWithExpanded)
                            contractWatchWith()
                    }
                }
                // The time left is shown only when the first location has progress above zero or
                // has reached the credits; the hide branch acts only while the play icon is
                // visible, so rows that never had focus are left alone.
                row.rlWorkCover.viewTreeObserver?.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
                    if (newFocus == row.rlWorkCover) {
                        row.ivEpisodePlay.visibility = VISIBLE
                        row.ivSelectedGradient.visibility = VISIBLE
                        if (this.episode!!.locations.size > 0 && (this.episode!!.locations.first().current > 0 || this.episode!!.locations.first().isReachedCredits))
                            row.tvTimeLeft.visibility = VISIBLE
                    } else {
                        if (row.ivEpisodePlay.visibility == VISIBLE) {
                            row.ivEpisodePlay.visibility = GONE
                            row.tvTimeLeft.visibility = GONE
                            row.ivSelectedGradient.visibility = GONE
                        }
                    }
                }
            }

            // The ivFef badge shows only when the subscription can play and its access level is
            // exactly "limited".
            if (this.episode!!.subscriptionCanPlay && this.episode!!.subscriptionAccessLevel == "limited")
                row.ivFef.visibility = VISIBLE
            else
                row.ivFef.visibility = GONE
        }

        /**
         * Requires a current offer, since currentOffer is dereferenced with !!. The flag is set
         * when the animation starts, so further focus events during the 500 ms do not restart it.
         */
        private fun expandWatchWith() {
            val row = binding

            val catalog = applicationContainer.getCatalog(this.episode!!.currentOffer!!.catalogId)
            row.bWatchWithExpandedButton.text = catalog?.name

            val a = ResizeButtonWidthToButtonAnimation(
                row.bWatchWithButton, row.bWatchWithExpandedButton
            )
            a.duration = 500
            a.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                // The label is set when the width animation ends, so the button shows the catalog
                // name only at its full width.
                override fun onAnimationEnd(animation: Animation) {
                    row.bWatchWithButton.text = catalog?.name
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            row.bWatchWithButton.startAnimation(a)
            bWatchWithExpanded = true
        }

        private fun contractWatchWith() {
            val row = binding

            // The sizes are 27 dp and 6 dp converted to pixels; for example, at density 2.0 they
            // become 54 and 12.
            val a = ResizeButtonWidthAnimation(
                row.bWatchWithButton,
                (27 * (resources.displayMetrics.density)).toInt(),
                (6 * resources.displayMetrics.density).toInt()
            )
            a.duration = 500
            row.bWatchWithButton.text = ""
            row.bWatchWithButton.startAnimation(a)
            bWatchWithExpanded = false
        }

        /**
         * Called from select both directly and, with exactly one offering, from an IO coroutine.
         * The catalog lookup runs on the caller's thread, and the label is set on Main. An empty
         * offerings list switches the row to the no-offers state.
         */
        private fun updateOffer() {
            val row = binding
            if (episode?.offerings!!.isNotEmpty()) {
                this.episode!!.currentOffer!!
                val catalog =
                    applicationContainer.getCatalog(this.episode!!.currentOffer!!.catalogId)
                coroutineScope.launchCatching(
                    context = Dispatchers.Main
                ) {
                    row.bWatchWithExpandedButton.text = catalog?.name
                }
            } else {
                setNoOffers()
            }
        }

        /**
         * INVISIBLE keeps the buttons' layout space while the no-offers text is shown.
         */
        private fun setNoOffers() {
            val row = binding
            row.bFilters.visibility = INVISIBLE
            row.bWatchWithButton.visibility = INVISIBLE
            row.llError.visibility = INVISIBLE
            row.tvNoOffers.visibility = VISIBLE
        }

        /**
         * Runs in an IO coroutine started by select. The result is dropped when it is null or the
         * activity is finishing, and itemView's context must be an Activity for the cast to
         * succeed. For example, 3 active of 10 tags gives "Filters 3 of 10".
         */
        private suspend fun updateTagSetSummary() {
            val row = binding
            val offer = this.episode!!.currentOffer!!
            val tagSetSummary = NetworkHelper.getTagSetSummaryV2(offer.tagSetId.toString())

            if (!(itemView.context as Activity).isFinishing && tagSetSummary != null)
                withContext(Dispatchers.Main) {
                    row.bFilters.text =
                        "Filters ${tagSetSummary.tagsActiveCount} of ${tagSetSummary.tagsCount}"
                }
        }

        /**
         * Draws progress from the first location only: zero with no progress and no credits, 98
         * once the credits are reached whatever the position, otherwise the rounded-up percentage
         * of runTime. For example, current 100 of runTime 3000 gives 3.33, which rounds up to 4.
         * No locations gives 0.
         */
        internal fun setLocations() {
            val row = binding
            val locations = this.episode!!.locations
            if (locations.isNotEmpty()) {
                val location = locations.first()
                if (!(location.current > 0F) && !location.isReachedCredits) {
                    row.pbWatchOffer.progress = 0
                } else if (location.isReachedCredits) {
                    row.pbWatchOffer.progress = 98
                } else {
                    val currentPosition =
                        ceil((location.current * 100 / location.runTime).toDouble()).toInt()
                    row.tvTimeLeft.text = "${location.timeLeftString()} left"
                    row.pbWatchOffer.progress = currentPosition
                }
            } else {
                row.pbWatchOffer.progress = 0
            }
        }

        /**
         * Makes the buttons focusable but keeps them hidden until select shows them; unlike
         * unfocus, it leaves selected and playPressed unchanged.
         */
        fun focus() {
            val row = binding
            row.llEpisodeRow.alpha = 1f
            row.bFilters.isFocusable = true
            row.bWatchWithButton.isFocusable = true
            row.bWatchWithButton.visibility = GONE
            row.bFilters.visibility = GONE
            row.llNoOffers.visibility = GONE
            row.tvNoOffers.visibility = GONE
        }

        fun unfocus() {
            val row = binding
            selected = false
            row.llEpisodeRow.alpha = 1f
            row.bFilters.isFocusable = false
            row.bWatchWithButton.isFocusable = false
            row.bWatchWithButton.visibility = GONE
            row.bFilters.visibility = GONE
            row.llNoOffers.visibility = GONE
            row.tvNoOffers.visibility = GONE
            playPressed = false
        }

        /**
         * Visibility is decided in order: both buttons shown, then hidden if the subscription
         * cannot play, then, with no offerings, hidden again and replaced by the no-offers text.
         */
        fun select() {
            val row = binding
            row.bWatchWithButton.visibility = VISIBLE
            row.bFilters.visibility = VISIBLE
            selected = true

            // With exactly one offering, updateOffer runs in an IO coroutine as well as in the
            // direct call below.
            if (this.episode!!.offerings.size == 1)
                coroutineScope.launchCatching(context = Dispatchers.IO) {
                    updateOffer()
                }

            if (!this.episode!!.subscriptionCanPlay) {
                row.bFilters.visibility = GONE
                row.bWatchWithButton.visibility = GONE
            }

            if (this.episode!!.offerings.isEmpty()) {
                row.bFilters.visibility = GONE
                row.bWatchWithButton.visibility = GONE
                row.tvNoOffers.visibility = VISIBLE
            } else {
                this.updateOffer()
                coroutineScope.launchCatching(context = Dispatchers.IO) { updateTagSetSummary() }
            }
        }
    }

    /**
     * For example, moving from 2 to 5 unfocuses row 2, focuses row 5 and sets _focused to 5; if
     * focus reaches 6 within 250 ms, the delayed check fails and row 5 is never selected. Rows off
     * screen return null and are skipped, and a negative value only clears the old focus.
     */
    fun setFocused(focused: Int, recyclerView: RecyclerView) {
        if (focused == _focused)
            return
        if (_focused >= 0) {
            (recyclerView.findViewHolderForAdapterPosition(_focused) as? ShowEpisodeViewHolder)?.unfocus()
        }
        if (focused >= 0) {
            (recyclerView.findViewHolderForAdapterPosition(focused) as? ShowEpisodeViewHolder)?.focus()
        }
        _focused = focused
        Handler(Looper.getMainLooper()).postDelayed({
            if (focused >= 0 && focused == _focused) {
                (recyclerView.findViewHolderForAdapterPosition(focused) as? ShowEpisodeViewHolder)?.select()
            }
        }, 250)
    }

    /**
     * Unlike setFocused, this skips the equality check and the unfocus and focus calls, and its
     * delayed select never runs for position 0.
     */
    fun reselect(focused: Int, recyclerView: RecyclerView) {
        _focused = focused
        Handler(Looper.getMainLooper()).postDelayed({
            if (focused != 0 && focused == _focused) {
                (recyclerView.findViewHolderForAdapterPosition(focused) as? ShowEpisodeViewHolder)?.select()
            }
        }, 250)
    }
}

// Extension function to safely launch coroutines
fun CoroutineScope.launchCatching(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
) {
    // The try covers only the launch call itself; failures inside block happen later and go to the
    // scope's job and exception handler rather than to this catch. The Job is not returned.
    try {
        launch(context, start, block)
    } catch (e: Exception) {
        Log.e("PelmetorError", e.message ?: "")
    }
}
