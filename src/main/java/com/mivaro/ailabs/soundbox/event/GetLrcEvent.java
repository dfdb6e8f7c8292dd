/*
 * Event with no fields, so its type alone carries the signal.
 */
package com.mivaro.ailabs.soundbox.event;

public class GetLrcEvent {
}
