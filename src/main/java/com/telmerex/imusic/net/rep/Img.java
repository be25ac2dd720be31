package com.telmerex.imusic.net.rep;

/**
 * A picture of an HTML page, read with the Pic_res layout.
 */
public class Img extends Pic_res {
}
