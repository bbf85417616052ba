/*
 * Names the player and media events that travel as serialized strings. EventEnumSerializer maps
 * each constant by its own name: decoding uppercases the incoming text and looks it up, and
 * encoding writes the name in lowercase, so the constructor string plays no part in the wire form.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.Serializable

@Suppress("EnumEntryName")
@Serializable(EventEnumSerializer::class)
enum class EVENT(value: String) {
    AD_EVENT("AD_EVENT"),
    ASPECT_RATIO_CHANGE("ASPECT_RATIO_CHANGE"),
    CANPLAY("CANPLAY"),
    /**
     * CANPLAY and CAN_PLAY stay distinct on the wire, as "canplay" and "can_play". The same holds
     * for the other underscore pairs below, such as READYSTATE_CHANGE and READY_STATE_CHANGE.
     */
    CAN_PLAY("CAN_PLAY"),
    CAN_PLAY_THROUGH("CAN_PLAY_THROUGH"),
    CAST_EVENT("CAST_EVENT"),
    LOADED_METADATA("LOADED_METADATA"),
    MEDIA_TRACK("MEDIA_TRACK"),
    MEDIA_TRACK_LIST("MEDIA_TRACK_LIST"),
    PRESENTATIONMODE_CHANGE("PRESENTATIONMODE_CHANGE"),
    READYSTATE_CHANGE("READYSTATE_CHANGE"),
    SEGMENT_NOT_FOUND("SEGMENT_NOT_FOUND"),
    TEXT_TRACK("TEXT_TRACK"),
    TEXT_TRACK_LIST("TEXT_TRACK_LIST"),
    CLOSE("CLOSE"),
    DESTROY("DESTROY"),
    DURATION_CHANGE("DURATION_CHANGE"),
    ENDED("ENDED"),
    ERROR("ERROR"),
    KEEPALIVE("KEEPALIVE"),
    LOADED_DATA("LOADED_DATA"),
    LOADED_META_DATA("LOADED_META_DATA"),
    LOAD_START("LOAD_START"),
    PAUSE("PAUSE"),
    PLAY("PLAY"),
    PLAYING("PLAYING"),
    PRESENTATION_MODE_CHANGE("PRESENTATION_MODE_CHANGE"),
    PROGRESS("PROGRESS"),
    RATE_CHANGE("RATE_CHANGE"),
    READY_STATE_CHANGE("READY_STATE_CHANGE"),
    RESIZE("RESIZE"),
    SEEKED("SEEKED"),
    SEEKING("SEEKING"),
    SOURCE_CHANGE("SOURCE_CHANGE"),
    START("START"),
    TIME_UPDATE("TIME_UPDATE"),
    VOLUME_CHANGE("VOLUME_CHANGE"),
    WAITING("WAITING")
}
