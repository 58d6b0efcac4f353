package com.frank.ffmpeg.model;

/**
 * Posted on the EventBus when whatever plays a preview should stop.
 */
public class StopAudioEvent {
}
