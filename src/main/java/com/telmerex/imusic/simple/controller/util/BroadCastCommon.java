/*
 * Holds the action strings that the player's components send and receive through Android broadcast
 * intents, plus one service action. Senders and receivers match these values by exact string
 * equality, so changing a value cuts off any component that still uses the old text.
 */
package com.telmerex.imusic.simple.controller.util;

public class  BroadCastCommon {
	/**
	 * This group shares the controller package prefix and covers playback updates, time updates,
	 * track navigation, play state and gestures. Each value must stay unique, or a receiver
	 * registered for one action would also fire for another.
	 */
	public final static String ACTION_UPDATE_ALL = "com.telmerex.imusic.simple.controller.UPDATE_ALL";

	public final static String ACTION_UPDATE = "com.telmerex.imusic.simple.controller.UPDATE";

	public final static String ACTION_UPDATE_TIME = "com.telmerex.imusic.simple.controller.UPDATE_TIME";

	public final static String ACTION_NEXT = "com.telmerex.imusic.simple.controller.NEXT";
	public final static String ACTION_PREVIOUS = "com.telmerex.imusic.simple.controller.PREVIOUS";

	public final static String ACTION_PLAY_STATUS = "com.telmerex.imusic.simple.controller.PLAY_STATUS";

	public final static String ACTION_GESTURE = "com.telmerex.imusic.simple.controller.GESTURE";
	public final static String ACTION_JUMR = "com.telmerex.imusic.simple.controller.JUMR";
	public final static String ACTION_CURR_PlAYMUSIC = "com.telmerex.imusic.simple.controller.currplaymusic";
	public final static String ACTION_DELETE_CURR_PlAYMUSIC="com.telmerex.imusic.simple.controller.delete_currplaymusic";
	public final static String ACTION_ONLINE_DELETE_PlAYMUSIC="com.telmerex.imusic.simple.controller.online_delete_currplaymusic";
	public final static String ACTION_RECENT_DELETE_PlAYMUSIC="com.telmerex.imusic.simple.controller.recent_delete_currplaymusic";
	public final static String ACTION_STOP_IMUSIC_PLAYER="com.telmerex.imusic.simple.controller.STOP_IMUSIC_PLAYER";
	/**
	 * Unlike its neighbours, this value does not start with the controller package prefix, so it
	 * must match the exact text the service side declares.
	 */
	public final static String MUSIC_SERVICE="com.fenberen.media.MUSIC_SERVICE";
	public final static String ACTION_SERVICE_EXIT="com.telmerex.imusic.simple.controller.serviceexit";

	public final static String ACTION_LIST_CHANGED = "com.telmerex.imusic.simple.controller.list_changed";
	public final static String ACTION_LISTPLAY_ALL="com.telmerex.imusic.simple.controller.list_play_all";
	public final static String ACTION_CHECKED_MEDIA="com.telmerex.imusic.simple.controller.checked_media";
	
	public final static String ACTION_REPEAT_MODE = "com.telmerex.imusic.simple.controller.repeat_mode";

    /**
     * The six WEIGHT_ actions share their own short prefix, separate from the controller
     * namespace, and cover play, pause, next, previous, start and title.
     */
    public final static String WEIGHT_PLAY_ACTION = "com.cndatacom.play";
    public final static String WEIGHT_PAUSE_ACTION= "com.cndatacom.pause";
    public final static String WEIGHT_NEXT_ACTION= "com.cndatacom.nextone";
    public final static String WEIGHT_PREV_ACTION= "com.cndatacom.prevone";
    public final static String WEIGHT_START_ACTION= "com.cndatacom.start";
    public final static String WEIGHT_TITLE_ACTION= "com.cndatacom.title";
}
