// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.event

/**
 * Something the player reports to its listeners.
 */
interface Event
