/*
 * Mutable holder for a track's album, artist, title, genre, artwork and duration. The
 * remote-control helpers post it as an EventBus event.
 */
package com.beldezo.ios.remotecontroller.model;

import android.graphics.Bitmap;

public class TrackInfo
{
    private String album;
    private String artist;
    private String title;
    private String genre = "";
    private Bitmap artwork;
    /**
     * No setter exists, so only the five-argument constructor sets it, and the no-argument one
     * leaves it at 0.
     */
    private long duration;

    public TrackInfo()
    {
    }

    /**
     * genre is not a parameter here and keeps its initial value.
     */
    public TrackInfo(String album, String artist, String title, Bitmap artwork, long duration)
    {
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.artwork = artwork;
        this.duration = duration;
    }

    public String getAlbum()
    {
        return album;
    }

    public void setArtwork(Bitmap artwork)
    {
        this.artwork = artwork;
    }

    public void setAlbum(String album)
    {
        this.album = album;
    }

    public String getArtist()
    {
        return artist;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Bitmap getArtwork()
    {
        return artwork;
    }

    public void setGenre(String genre)
    {
        this.genre = genre;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getGenre()
    {
        return genre;
    }
}
