package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body naming one album.
 */
public class AlbumBody {
    public long albumId;

    public AlbumBody(long albumId) {
        this.albumId = albumId;
    }
}
