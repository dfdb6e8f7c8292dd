/*
 * Event that holds a playback offset in milliseconds, set and read through its accessors.
 */
package com.mivaro.ailabs.soundbox.event;

public class SongPlayProgressEvent {

	private long offsetInMilliseconds;
	
	public long getOffsetInMilliseconds() {
		return offsetInMilliseconds;
	}

	public void setOffsetInMilliseconds(long offsetInMilliseconds) {
		this.offsetInMilliseconds = offsetInMilliseconds;
	}
	
}
