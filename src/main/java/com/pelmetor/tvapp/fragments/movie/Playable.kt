/*
 * Describes what a title's detail screen reads to render its play button, trailer, filters,
 * progress and watch-list state; the button label defaults to the watch label.
 */
package com.pelmetor.tvapp.fragments.movie

interface Playable {

    val watchText: String
    val buttonText: String
        get() = watchText
    val trailerUrl: String?
    val filterText: String
    val progress: Int
    val timeLeft: String
    val catalogName: String
    val onWatchList: Boolean
    val subscriptionCanPlay: Boolean

}
