/*
 * Shows a single-column list of offers for one movie or one episode, lets the user pick one, then
 * closes itself and reports whether the pick changed. The secondary constructor stores the item
 * and callback and records its current offer id. onCreateView wires the views and builds the
 * adapter. A click selects the offer on the model, stores the new id and calls goBack. goBack
 * removes this fragment and refreshes the screen left underneath. onDestroy then compares the two
 * ids for the callback.
 */
package com.pelmetor.tvapp.fragments.offers

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.leanback.widget.VerticalGridView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.fragments.movie.MovieV3Fragment
import com.pelmetor.tvapp.fragments.show.ShowV3Fragment
import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.ShowV2
import org.koin.android.ext.android.inject

class OffersFragment() : Fragment() {

  companion object {
    private const val TAG = "OffersFragment"
  }

  private lateinit var rlPage: RelativeLayout
  private lateinit var ibClose: ImageButton
  private lateinit var rvOffers: VerticalGridView
  private var movie: MovieV2? = null
  private var episode: ShowV2.Season.Episode? = null

  /**
   * Both stay -1 when the fragment is built through the no-argument constructor, where the
   * callback is also null.
   */
  private var currentOfferId = -1
  private var initialOfferId = -1

  private var callback: ((Boolean) -> Unit)? = null

  constructor(
    movie: MovieV2? = null,
    episode: ShowV2.Season.Episode? = null,
    callback: (Boolean) -> Unit
  ) : this() {
    this.movie = movie
    this.episode = episode
    this.callback = callback
    // When both are given the movie wins, as isMovie only checks movie; the chosen item must
    // already have a current offer, since its id is read with !!.
    currentOfferId = if (isMovie()) movie!!.currentOffer!!.offerId else episode!!.currentOffer!!.offerId
    initialOfferId = currentOfferId
  }

  @Deprecated("Deprecated in Java")
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    Log.i(TAG, "onCreate")
    super.onActivityCreated(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Restored by the system through the no-argument constructor, it has no movie or episode to
    // offer for: it closes instead.
    if (movie == null && episode == null) {
      parentFragmentManager.popBackStack()
      return null
    }
    val view = inflater.inflate(R.layout.fragment_offers, null)

    getViews(view)
    setViews()

    return view
  }

  override fun onDestroy() {
    super.onDestroy()
    Log.d(TAG, "onDestroy")
    // `currentOfferId` is replaced when an offer is picked, while `initialOfferId` keeps the
    // starting id. So this reports true only if a different offer was picked; closing without a
    // choice reports false.
    callback?.invoke(initialOfferId != currentOfferId)
  }

  fun getViews(view: View) {
    ibClose = view.findViewById(R.id.ibClose)
    rvOffers = view.findViewById(R.id.rvOffers)
    rlPage = view.findViewById(R.id.rlPage)
  }

  fun setViews() {
    // An empty listener makes the page clickable, so clicks on it are consumed here and do not
    // fall through to views behind it.
    rlPage.setOnClickListener {}

    ibClose.setOnClickListener { goBack() }
    setupRecycler()
  }

  private fun setupRecycler() {
    val offers = if(isMovie()) movie!!.offersByType else episode!!.getOffersByType()
    // This offer is handed to the adapter as the one already chosen.
    val offer = if(isMovie()) movie!!.currentOffer!! else episode!!.currentOffer!!
    rvOffers.setNumColumns(1)
    rvOffers.adapter = OffersAdapter(
      requireContext(),
      offers,
      applicationContainer,
      offer,
      {
        // The id is read back from the model's currentOffer after selectOffer, not from the
        // clicked item, so it matches what the model now holds.
        currentOfferId = if(isMovie()) {
          movie!!.selectOffer(it)
          movie!!.currentOffer!!.offerId
        }
        else {
          episode!!.selectOffer(it)
          episode!!.currentOffer!!.offerId
        }
        goBack()
      }
    )

    // After 100 ms the row at adapter position 1 gets focus if it is laid out by then; otherwise
    // focus goes to the grid itself.
    Handler(Looper.getMainLooper()).postDelayed({
      val itemViewHolder = rvOffers.findViewHolderForAdapterPosition(1)
      if (itemViewHolder != null) {
        (itemViewHolder as OffersAdapter.ItemViewHolder).bOffer.requestFocus()
      } else {
        rvOffers.requestFocus()
      }
    }, 100)
  }

  private fun goBack() {
    // A second close or pick after the fragment is detached does nothing.
    if (!isAdded || context == null) {
      return
    }
    activity?.apply {
      supportFragmentManager
       .beginTransaction()
       .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
       .remove(this@OffersFragment)
       .commitAllowingStateLoss()
      supportFragmentManager.popBackStackImmediate()

      // Only the first fragment in the activity's manager is refreshed: a show screen gets its
      // focus watcher back and updates its subtitles, while a movie screen only updates its
      // subtitles.
      val fragment = supportFragmentManager.fragments[0]

      if (fragment is ShowV3Fragment) {
        fragment.addFocusWatcher()
        fragment.updateSubtitles()
      }
      if (fragment is MovieV3Fragment) {
        fragment.updateSubtitles()
      }
    }
  }

  private fun isMovie() = movie != null

  /**
   * Koin resolves this lazily, on first read in setupRecycler.
   */
  private val applicationContainer: ApplicationContainer by inject()
}
