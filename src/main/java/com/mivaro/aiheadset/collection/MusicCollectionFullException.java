package com.mivaro.aiheadset.collection;

/**
 * Thrown when a music collection is added while the cap is already reached.
 */
public class MusicCollectionFullException extends Exception {

    public MusicCollectionFullException(int maxSize) {
        super("Music collections are full, at most " + maxSize + " are allowed.");
    }
}
