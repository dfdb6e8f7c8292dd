package com.obdelia.letingsdk.helper.play;

/**
 * The SDK's player slot; the app plays LeTing streams with its own engine (AudioPlayerService), so
 * the SDK keeps none.
 */
public class PlayManager {
}
