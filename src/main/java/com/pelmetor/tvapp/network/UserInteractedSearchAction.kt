/*
 * Steps of a user's search interaction, each holding a fixed snake_case string in value.
 */
package com.pelmetor.tvapp.network

enum class UserInteractedSearchAction(val value: String) {
    STARTED_SESSION("started_session"),
    SELECTED_WORK("selected_work"),
    OPENED_REQUEST("opened_request"),
    REQUESTED_TITLE("requested_title"),
    ENDED_SESSION("ended_session")
}
