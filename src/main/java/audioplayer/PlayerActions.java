/*
 * Builds the action strings of the audio player's broadcasts from the app's package name, so a
 * sender and a receiver that use the same getter agree on the action. Each getter adds its own
 * event name to one shared prefix.
 */
package audioplayer;

import android.content.Context;

/**
 * The actions of the local broadcasts by which the audio player service tells the player page what
 * happens: one action per event, under the app's package.
 */
public class PlayerActions {
    private PlayerActions() {}

    private static String action(Context context, String event) {
        // For a package named my.app, getPlayingAction gives my.app.audioplayer.PLAYING; the
        // package prefix keeps these actions apart from those of other apps.
        return context.getPackageName() + ".audioplayer." + event;
    }

    public static String getPlayingAction(Context context) { return action(context, "PLAYING"); }
    public static String getPausedAction(Context context) { return action(context, "PAUSED"); }
    public static String getStoppedAction(Context context) { return action(context, "STOPPED"); }
    public static String getLoadingStartedAction(Context context) { return action(context, "LOADING_STARTED"); }
    public static String getLoadingFinishedAction(Context context) { return action(context, "LOADING_FINISHED"); }
    public static String getPreparingAction(Context context) { return action(context, "PREPARING"); }
    public static String getCompletedAction(Context context) { return action(context, "COMPLETED"); }
    public static String getBufferingStartedAction(Context context) { return action(context, "BUFFERING_STARTED"); }
    public static String getBufferingFinishedAction(Context context) { return action(context, "BUFFERING_FINISHED"); }
    public static String getProgressAction(Context context) { return action(context, "PROGRESS"); }
    public static String getErrorAction(Context context) { return action(context, "ERROR"); }
}
