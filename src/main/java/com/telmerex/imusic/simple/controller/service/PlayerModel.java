/*
 * Holds the player's current state: a local song and local song list, plus an online ITEM, the
 * full ITEM array and an index. It only stores and returns the references it is given, with no
 * checks and no copying, so callers must keep index consistent with whichever list they use.
 */
package com.telmerex.imusic.simple.controller.service;

import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.util.Song;

import java.util.List;

/**
 * 播放器model
 */
public class PlayerModel {

    private Song song;
    private List<Song> localSonglist;

    /**
     * Stored as given; it is not checked against the length of allItem or localSonglist.
     */
    private int index;
    private ITEM item;
    private ITEM[] allItem;



    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ITEM getItem() {
        return item;
    }

    public void setItem(ITEM item) {
        this.item = item;
    }

    public ITEM[] getAllItem() {
        return allItem;
    }

    public void setAllItem(ITEM[] allItem) {
        this.allItem = allItem;
    }

    public List<Song> getLocalSonglist() {
        return localSonglist;
    }

    public void setLocalSonglist(List<Song> localSonglist) {
        this.localSonglist = localSonglist;
    }

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }
}
