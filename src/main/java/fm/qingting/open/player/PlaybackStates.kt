package fm.qingting.open.player

import fm.qingting.player.controller.PlaybackState

// Maps the player state to the status code handed to SDK callers
fun toCode(playbackState: PlaybackState): Int {
    // No state maps to 3 or 5, and unlisted states give -1.
    return when (playbackState) {
        PlaybackState.BUFFERING -> 0
        PlaybackState.PLAYING -> 1
        PlaybackState.PAUSE -> 2
        PlaybackState.ENDED -> 4
        PlaybackState.IDLE -> 6
        else -> -1
    }
}
