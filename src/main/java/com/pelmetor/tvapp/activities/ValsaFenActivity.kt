/*
 * Plays one stream described by the work data JSON in the launching intent and hands a
 * PlayerResult back to the caller when the stream ends or Back closes the screen. onCreate parses
 * the work data, binds the views and wires the player listeners, then either shows the compliance
 * error for an empty stream id or installs the compliance handler and starts the stream.
 * initializePlayer loads the source, splits the ad breaks at the resume location and starts the
 * keep-alive. Each TIME_UPDATE refreshes the position UI, hands the next ad break to the player
 * and sends a Marina event; AD_BREAK_ENDED frees the slot for the following break. The filters
 * page and the compliance error replace the player_fragment container, which changes how keys and
 * Back are routed.
 */
package com.pelmetor.tvapp.activities

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.pelmetor.marina.Marina
import com.pelmetor.marina.models.ADEVENT
import com.pelmetor.marina.models.AdEventRequest
import com.pelmetor.marina.models.EVENT
import com.pelmetor.marina.models.EventRequest
import com.pelmetor.marina.models.Options
import com.pelmetor.tvapp.BaseActivity
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.data.environment.EnvironmentProvider
import com.pelmetor.tvapp.fragments.ComplianceErrorFragment
import com.pelmetor.tvapp.fragments.filters.FiltersFragment
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.models.AdBreak
import com.pelmetor.tvapp.models.TagSetSummary
import com.pelmetor.tvapp.models.TheoWorkData
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.models.errors.ComplianceError
import com.pelmetor.tvapp.models.errors.StreamError
import com.pelmetor.tvapp.network.NetworkHelper
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.ads.ima.GoogleImaAdDescription
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.player.SourceDescription
import com.valsafen.android.api.player.track.TextTrack
import com.valsafen.android.api.player.track.TextTrackMode
import com.valsafen.mediacodec.bridge.MediaControllerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Plays the stream in "workData" (TheoWorkData as JSON) and hands a PlayerResult back to the
 * landing that started it.
 */
class ValsaFenActivity : BaseActivity() {

    /**
     * Taken from videoView in getViews, so getViews must run before setViews, addPlayerListeners
     * or anything else that touches the player.
     */
    lateinit var player: Player
    /**
     * Parsed in onCreate; later code dereferences it with !!, so it must be set before any
     * listener fires. getStream swaps its stream in place.
     */
    var workData: TheoWorkData? = null

    /**
     * Cleared by each initializePlayer and filled by the first TIME_UPDATE whose track list holds
     * a track of kind "captions".
     */
    var defaultTextTrack: TextTrack? = null
    /**
     * The track set by selectTextTrack; clearTextTracks sets it back to null.
     */
    var selectedTextTrack: TextTrack? = null
    // Content seconds to wait before captions are switched on.
    var ccDelay = 0

    /**
     * Changed by one per press of the sync arrows; it is committed and reported when the sync row
     * closes.
     */
    var audioSync = 0L

    // Ad breaks still to come in position order, the one handed to the player, and those done.
    val unplayedAds = mutableListOf<AdBreak>()
    /**
     * Holds at most one break at a time. While it is non-null, TIME_UPDATE schedules nothing;
     * AD_BREAK_ENDED moves it to playedAds and clears it.
     */
    var scheduledAd: AdBreak? = null
    val playedAds = mutableListOf<AdBreak>()

    lateinit var bFilters: Button
    private lateinit var videoView: ValsaFenView
    private lateinit var llControls: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var ivPlayPause: ImageView
    private lateinit var pbProgress: ProgressBar
    private lateinit var tvPosition: TextView
    private lateinit var tvDuration: TextView
    private lateinit var bCaption: Button
    private lateinit var bSync: Button
    private lateinit var llSync: LinearLayout
    private lateinit var bSyncLeft: Button
    private lateinit var etSync: EditText
    private lateinit var bSyncRight: Button
    private lateinit var llReconnect: LinearLayout

    private val marina: Marina by inject()
    /**
     * Lazy, so the Pier URL is that of the environment current at first use; a later environment
     * switch doesn't change it for this screen.
     */
    private val marinaOptions by lazy { Options(EnvironmentProvider.getEnvironment().pierUrl, 60000) }
    private val mediaControllerFactory = MediaControllerFactory()
    // Marina events and reports run here, so those sent while the screen closes still go out.
    private val playerScope = CoroutineScope(Dispatchers.IO)
    /**
     * One shared Runnable, so showControls and onDestroy can remove a pending hide by identity.
     */
    private val hideControls = Runnable { llControls.visibility = View.GONE }

    /**
     * The movie's offer wins over the episode's. When both are null, getStream returns at once and
     * no tag-set summary is loaded.
     */
    private val currentOffer get() = workData?.movie?.currentOffer ?: workData?.episode?.currentOffer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theo_player)
        // The intent must carry "workData", because the code below dereferences the parsed value
        // with !!.
        workData = getSerializer().fromJson(intent.getStringExtra("workData"), TheoWorkData::class.java)

        // Order matters: getViews sets player and the views that setViews and addPlayerListeners
        // use.
        getViews()
        setViews()
        addPlayerListeners()

        // An empty stream is what a 409 on POST streams/ leaves: too many streams play on the
        // account.
        if (workData!!.stream.id.isEmpty()) {
            lifecycleScope.launch { ComplianceErrorLoader(this@ValsaFenActivity).load() }
            // Returning here skips the compliance handler, stream start and tag-set loading, so no
            // source is ever loaded.
            return
        }
        // A 409 from Pier means the same.
        marina.installComplianceHandler {
            lifecycleScope.launch { ComplianceErrorLoader(this@ValsaFenActivity).load() }
        }
        StreamInitializer(this).run()

        // The tag-set summary loads off the main thread, and a failure is only logged.
        currentOffer?.let {
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    TagSetSummaryLoader(it.tagSetId.toString(), this@ValsaFenActivity).load()
                } catch (e: Exception) {
                    Log.e(TAG, e.message ?: "")
                }
            }
        }
    }

    private fun getViews() {
        videoView = findViewById(R.id.video_view)
        llControls = findViewById(R.id.llControls)
        tvTitle = findViewById(R.id.tvTitle)
        ivPlayPause = findViewById(R.id.ivPlayPause)
        pbProgress = findViewById(R.id.pbProgress)
        tvPosition = findViewById(R.id.tvPosition)
        tvDuration = findViewById(R.id.tvDuration)
        bFilters = findViewById(R.id.bFilters)
        bCaption = findViewById(R.id.bCaption)
        bSync = findViewById(R.id.bSync)
        llSync = findViewById(R.id.llSync)
        bSyncLeft = findViewById(R.id.bSyncLeft)
        etSync = findViewById(R.id.etSync)
        bSyncRight = findViewById(R.id.bSyncRight)
        llReconnect = findViewById(R.id.llReconnect)
        player = videoView.player
    }

    private fun setViews() {
        // Title falls back from movie title to episode full title to work title.
        tvTitle.text = workData?.movie?.title ?: workData?.episode?.fullTitle ?: workData?.work?.title
        ivPlayPause.setOnClickListener {
            if (player.isPaused) player.play() else player.pause()
        }
        bFilters.setOnClickListener { showFilters() }
        bCaption.setOnClickListener { showCaptionChoice() }
        // The first press opens the sync row and focuses its right arrow. The second press closes
        // it, parses the field, rewrites it and reports the value.
        bSync.setOnClickListener {
            if (llSync.visibility == View.VISIBLE) {
                llSync.visibility = View.GONE
                // Text that isn't a whole number keeps the old value: "abc" with audioSync 3
                // leaves 3, and the field is rewritten to "3".
                audioSync = etSync.text.toString().toLongOrNull() ?: audioSync
                etSync.setText(audioSync.toString())
                // Runs on every close, even when the value didn't change.
                AudioSyncReporter(this).report()
            } else {
                llSync.visibility = View.VISIBLE
                bSyncRight.requestFocus()
            }
        }
        bSyncLeft.setOnClickListener {
            audioSync--
            etSync.setText(audioSync.toString())
        }
        bSyncRight.setOnClickListener {
            audioSync++
            etSync.setText(audioSync.toString())
        }
        // Fills the field with the starting value before any press.
        etSync.setText(audioSync.toString())
    }

    private fun addPlayerListeners() {
        player.addEventListener(PlayerEventTypes.TIME_UPDATE, EventListener {
            // formatElapsedTime takes whole seconds. Progress is also in seconds, matching the max
            // that initializePlayer sets from player.duration.
            tvPosition.text = DateUtils.formatElapsedTime(it.currentTime.toLong())
            pbProgress.progress = it.currentTime.toInt()
            // The next break goes to the player once the one before it has played.
            if (scheduledAd == null && unplayedAds.isNotEmpty()) {
                // removeAt(0) takes the earliest break, because initializePlayer adds them sorted
                // by position.
                val adBreak = unplayedAds.removeAt(0)
                scheduledAd = adBreak
                player.ads.schedule(GoogleImaAdDescription(adBreak.tag.url, adBreak.getPositionAsNumber()))
            }
            // Captured once per stream, from the first captions track the player lists; it stays
            // null until such a track appears.
            if (defaultTextTrack == null) {
                defaultTextTrack = player.textTracks.firstOrNull { track -> track.kind == "captions" }
            }
            TimeUpdateCcHandler(this, it).handle()
            // One Marina event goes out per time update, each in its own coroutine on playerScope.
            sendMarinaEvent(EVENT.TIME_UPDATE)
        })
        player.addEventListener(PlayerEventTypes.PLAY, EventListener {
            ivPlayPause.setImageResource(R.drawable.ic_pause)
            // Showing the controls on play starts the auto-hide timer; on pause they stay up.
            showControls()
            sendMarinaEvent(EVENT.PLAY)
        })
        player.addEventListener(PlayerEventTypes.PAUSE, EventListener {
            ivPlayPause.setImageResource(R.drawable.ic_play)
            showControls()
            sendMarinaEvent(EVENT.PAUSE)
        })
        player.addEventListener(PlayerEventTypes.ENDED, EventListener {
            sendMarinaEvent(EVENT.ENDED)
            // The ENDED event is queued before finishWithResult pauses and stops the keep-alive.
            finishWithResult()
        })
        // Clearing scheduledAd lets the next TIME_UPDATE hand the following break to the player.
        player.ads.addEventListener(GoogleImaAdEventType.AD_BREAK_ENDED, EventListener {
            scheduledAd?.let { playedAds.add(it) }
            scheduledAd = null
        })
        // Pairs each IMA ad event with its Marina ad event. One MarinaAdEventListener per pair is
        // registered for the pair's IMA type, so AD_BREAK_ENDED also has this second listener.
        listOf(
            GoogleImaAdEventType.AD_BREAK_STARTED to ADEVENT.AD_BREAK_BEGIN,
            GoogleImaAdEventType.AD_BREAK_ENDED to ADEVENT.AD_BREAK_END,
            GoogleImaAdEventType.STARTED to ADEVENT.AD_BEGIN,
            GoogleImaAdEventType.COMPLETED to ADEVENT.AD_END,
            GoogleImaAdEventType.FIRST_QUARTILE to ADEVENT.AD_FIRST_QUARTILE,
            GoogleImaAdEventType.MIDPOINT to ADEVENT.AD_MIDPOINT,
            GoogleImaAdEventType.THIRD_QUARTILE to ADEVENT.AD_THIRD_QUARTILE
        ).forEach {
            player.ads.addEventListener(it.first, MarinaAdEventListener(it, this))
        }
    }

    /**
     * Loads workData's stream into the player and plays it from the stream's location, with its
     * keep-alive. Ad breaks before that location count as played.
     */
    fun initializePlayer() {
        val stream = workData!!.stream
        // Hides the reconnect overlay that getStream shows while a new stream is fetched.
        llReconnect.visibility = View.GONE
        // Each load gets a fresh media controller from the shared factory.
        player.mediaController = mediaControllerFactory.create()
        // A null runtime becomes 0.0.
        player.source = SourceDescription(stream.uri, (stream.runtime ?: 0L).toDouble())
        // The previous stream's captions are dropped: all tracks are disabled, the button reads
        // "CC: Off", and the default track is looked up again on the next TIME_UPDATE.
        defaultTextTrack = null
        clearTextTracks()
        val location = (stream.location ?: 0L).toDouble()
        // Sorted, then split on a strict less-than. With breaks at 0, 600 and 1200 and location
        // 700, the first two go to playedAds and 1200 to unplayedAds; a break exactly at 700 would
        // count as unplayed.
        stream.getAdbreaks().sortedWith(AdBreakPositionComparator())
            .partition { it.getPositionAsNumber() < location }
            .let { (played, unplayed) ->
                playedAds.addAll(played)
                unplayedAds.addAll(unplayed)
            }
        // Seeks to the resume location; a null location starts at 0.
        player.currentTime = location
        // Max is read from player.duration at this moment, in seconds.
        pbProgress.max = player.duration.toInt()
        tvDuration.text = DateUtils.formatElapsedTime(player.duration.toLong())
        // Keep-alive runs under the stream now playing.
        marina.stopKeepAlive()
        // The lambda reads the position at each beat; a null interval becomes 60.
        marina.startKeepAlive(stream.id, { player.currentTime }, marinaOptions, stream.keepAliveInterval ?: 60L)
        player.play()
    }

    /**
     * Asks for the offer's stream again (after its filters changed) and plays it. An empty stream is
     * what a 409 leaves, and shows the compliance error instead.
     */
    suspend fun getStream() {
        val offer = currentOffer ?: return
        // Player and view calls are moved to the main thread, because this suspend function also
        // runs from IO coroutines.
        withContext(Dispatchers.Main) {
            player.pause()
            llReconnect.visibility = View.VISIBLE
        }
        // The old stream's position is reported before it is replaced.
        reportWatched()
        val stream = NetworkHelper.getStream(offer.offerId)
        if (stream.id.isEmpty()) {
            ComplianceErrorLoader(this).load()
            return
        }
        // The new stream replaces the old one, so later events, keep-alive and reports use its id.
        workData!!.stream = TheoWorkData.TheoStream(stream)
        withContext(Dispatchers.Main) {
            StreamInitializer(this@ValsaFenActivity).run()
        }
    }

    fun clearTextTracks() {
        for (track in player.textTracks) {
            track.mode = TextTrackMode.DISABLED
        }
        selectedTextTrack = null
        bCaption.text = "CC: Off"
    }

    fun selectTextTrack(track: TextTrack, showing: Boolean) {
        // showing false leaves the track HIDDEN, yet it still counts as selected and labels the
        // button.
        track.mode = if (showing) TextTrackMode.SHOWING else TextTrackMode.HIDDEN
        selectedTextTrack = track
        bCaption.text = "CC: ${track.label}"
    }

    /**
     * Stops playback and shows the compliance error; a null error shows its fixed message.
     */
    suspend fun loadComplianceError(error: StreamError<ComplianceError>?) = withContext(Dispatchers.Main) {
        // If the compliance error is already on top, a repeated 409 doesn't stack another copy.
        if (supportFragmentManager.findFragmentById(R.id.player_fragment) is ComplianceErrorFragment) {
            return@withContext
        }
        player.pause()
        marina.stopKeepAlive()
        llReconnect.visibility = View.GONE
        llControls.visibility = View.GONE
        // A null error uses the fragment's no-argument form.
        val fragment = if (error != null) ComplianceErrorFragment(error) else ComplianceErrorFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.player_fragment, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun sendMarinaAdEvent(event: ADEVENT, adId: String) {
        // The request is built before the launch, so it records the player time at the moment of
        // the event.
        val request = AdEventRequest(workData!!.stream.id, player.currentTime, event, adId)
        // A failed send is only logged.
        playerScope.launch {
            try {
                marina.sendAdEvent(request, marinaOptions)
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }

    private fun sendMarinaEvent(event: EVENT) {
        // Built before the launch, like the ad event, so the time is the moment of the event.
        val request = EventRequest(workData!!.stream.id, player.currentTime, event)
        playerScope.launch {
            try {
                marina.sendEvent(request, marinaOptions)
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }

    fun updateTagSetSummaryUi(summary: TagSetSummary) {
        TagSetSummaryUpdater(this, summary).update()
    }

    private fun showFilters() {
        // Playback pauses while the filters page is up.
        player.pause()
        // Hidden while the filters page is up, so focus can't wander onto them.
        llControls.visibility = View.GONE
        // The callback's flag says whether the filters were left unchanged.
        val fragment = FiltersFragment(workData!!) { unchanged ->
            showControls()
            bFilters.requestFocus()
            // Playback resumes only for unchanged filters on a screen that isn't closing; changed
            // filters go to FiltersSelectedHandler instead.
            if (unchanged && !isFinishing) {
                player.play()
            }
            // Runs on IO in both cases, so the tag-set summary is refreshed even when nothing
            // changed.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    if (!unchanged) {
                        FiltersSelectedHandler(this@ValsaFenActivity).run()
                    }
                    currentOffer?.let { updateTagSetSummary(it.tagSetId.toString()) }
                } catch (e: Exception) {
                    Log.e(TAG, e.message ?: "")
                }
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.player_fragment, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showCaptionChoice() {
        // A snapshot of the tracks. Label 0 is "Off", so a choice which maps to tracks[which - 1].
        val tracks = player.textTracks.toList()
        val labels = listOf("Off") + tracks.map { it.label }
        AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle("Captions")
            .setAdapter(ArrayAdapter(this, R.layout.row_caption, labels)) { _, which ->
                clearTextTracks()
                // With labels ["Off", "English", "French"], which 2 selects tracks[1], French;
                // which 0 only leaves all tracks cleared.
                if (which > 0) {
                    selectTextTrack(tracks[which - 1], true)
                }
                // The profile's CC setting decides the captions of later streams too.
                User.shared?.selectedProfile?.setCCOn(which > 0, this)
            }
            .show()
    }

    private fun showControls() {
        llControls.visibility = View.VISIBLE
        // Removing the pending hide restarts the five-second timer from now.
        llControls.removeCallbacks(hideControls)
        // Focus moves to play/pause only when nothing holds focus.
        if (currentFocus == null) {
            ivPlayPause.requestFocus()
        }
        // While paused the controls stay up.
        if (!player.isPaused) {
            llControls.postDelayed(hideControls, CONTROLS_TIMEOUT_MS)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A fragment on top (filters, compliance error) gets the keys as they are.
        if (supportFragmentManager.findFragmentById(R.id.player_fragment) == null
            && event.action == KeyEvent.ACTION_DOWN && event.keyCode != KeyEvent.KEYCODE_BACK) {
            // The media play/pause key toggles playback and is consumed without showing the
            // controls.
            if (event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (player.isPaused) player.play() else player.pause()
                return true
            }
            // With the controls hidden, the first key only brings them back.
            val hidden = llControls.visibility != View.VISIBLE
            showControls()
            // When the controls were already visible, the key falls through to normal dispatch, so
            // it moves focus or clicks.
            if (hidden) return true
        }
        return super.dispatchKeyEvent(event)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.player_fragment)
        // The filters page asks to save first; the compliance error and the player itself close.
        if (fragment is FiltersFragment) {
            fragment.requestSave()
        } else {
            finishWithResult()
        }
    }

    private fun finishWithResult() {
        // ENDED and Back can both reach here; the isFinishing check makes a second call return
        // before building another result.
        if (isFinishing) return
        val data = workData!!
        // wasInAdBreak is whether the player's ads were playing at close.
        val result = PlayerResult(
            data.shouldPromptFeedback,
            data.promptText,
            data.poorText,
            data.poorAnswers,
            data.stream.id,
            data.work.id,
            player.currentTime,
            player.ads.isPlaying
        )
        player.pause()
        marina.stopKeepAlive()
        // Not in playerScope: closing Marina need not wait for this report.
        CoroutineScope(Dispatchers.IO).launch { reportWatched() }
        // The result travels as JSON under EXTRA, which PlayerResult.fromIntent reads back.
        setResult(RESULT_OK, Intent().putExtra(PlayerResult.EXTRA, getSerializer().toJson(result)))
        finish()
    }

    /**
     * Records where the stream got to, so the landing and the next stream resume from there.
     */
    private suspend fun reportWatched() {
        // The watched amount is the current time minus the stream's start location, floored at 0.
        // Start 700 and now 1000 send 300 and 1000; a seek back to 500 sends 0 and 500.
        val stream = workData!!.stream
        val location = player.currentTime
        // A stream with an empty id, as in the compliance case, has nothing to report.
        if (stream.id.isEmpty()) return
        try {
            NetworkHelper.watchedStream(stream.id, workData!!.work.id.toString(),
                (location - (stream.location ?: 0L)).coerceAtLeast(0.0), location)
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here isn't undone when the screen resumes; playback waits for a user action.
        player.pause()
    }

    override fun onDestroy() {
        // The pending hide is removed before the player is destroyed.
        llControls.removeCallbacks(hideControls)
        player.destroy()
        marina.stopKeepAlive()
        // Marina is closed after the events still on their way.
        val pending = playerScope.coroutineContext[Job]!!.children.toList()
        playerScope.launch {
            pending.joinAll()
            marina.close()
        }
        super.onDestroy()
    }

    /**
     * What the landing gets back when the player closes; it may then ask for stream feedback.
     */
    data class PlayerResult(
        val shouldPromptFeedback: Boolean,
        val promptText: String,
        val poorText: String,
        val poorAnswers: List<String>,
        val streamId: String,
        val workId: Int,
        val currentTime: Double,
        val wasInAdBreak: Boolean
    ) {
        companion object {
            internal const val EXTRA = "playerResult"

            /**
             * Returns null when the intent has no result extra.
             */
            fun fromIntent(intent: Intent, gson: Gson): PlayerResult? =
                intent.getStringExtra(EXTRA)?.let { gson.fromJson(it, PlayerResult::class.java) }
        }
    }

    companion object {
        private const val TAG = "ValsaFenActivity"
        /**
         * Auto-hide delay of the controls while playing, in milliseconds.
         */
        private const val CONTROLS_TIMEOUT_MS = 5000L
    }
}
