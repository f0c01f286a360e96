/*
 * Holds fixed settings for a rating prompt: a background image, three buttons with two image paths
 * each, two lines of prompt text, and a position and size pair for each image.
 */
package com.cyrilix.ratemodule;

public class Consts {

    public static final String RATE_VERSION = "1.0.0";//version

    public static final String RATE_BG = "img/rate/rate_bg.png";

    /**
     * Each button lists two image paths in a fixed order.
     */
    public static final String[] RATE_SKIP = {"img/rate/skip_0.png", "img/rate/skip_1.png"};
    public static final String[] RATE_NEVER = {"img/rate/never_0.png", "img/rate/never_1.png"};
    public static final String[] RATE_RATEIT = {"img/rate/rate_0.png", "img/rate/rate_1.png"};

    public static final String RATE_TEXT_TITLE = "If you liked this game, please rate it.";
    public static final String RATE_TEXT_ = "It helps us to make our applications much better";

    public static final int[] RATE_BG_POSITION = {0, 0};
    public static final int[] RATE_SKIP_POSITION = {152, 373};
    public static final int[] RATE_NEVER_POSITION = {366, 360};
    public static final int[] RATE_RATEIT_POSITION = {675, 367};

    /**
     * Every button's position plus size stays inside this background; for example, rate-it spans
     * 675+191=866 and 367+108=475.
     */
    public static final int[] RATE_BG_SIZE = {1024, 600};
    public static final int[] RATE_SKIP_SIZE = {192, 111};
    public static final int[] RATE_NEVER_SIZE = {285, 129};
    public static final int[] RATE_RATEIT_SIZE = {191, 108};

}
