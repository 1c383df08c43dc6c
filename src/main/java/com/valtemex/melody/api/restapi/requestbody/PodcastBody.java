package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body naming one podcast.
 */
public class PodcastBody {
    public long podcastId;

    public PodcastBody(long podcastId) {
        this.podcastId = podcastId;
    }
}
