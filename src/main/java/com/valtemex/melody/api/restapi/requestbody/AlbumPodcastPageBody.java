package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of an album's podcasts, around the given podcast.
 */
public class AlbumPodcastPageBody {
    public long albumId;
    public long podcastId;
    public int pageIndex;

    public AlbumPodcastPageBody(long albumId, long podcastId, int pageIndex) {
        this.albumId = albumId;
        this.podcastId = podcastId;
        this.pageIndex = pageIndex;
    }
}
