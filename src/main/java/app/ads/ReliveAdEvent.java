package app.ads;

/**
 * Posted by ActivityTracker when the app comes back to the home screen from the background;
 * HomeActivity shows the relive ad on it.
 */
public class ReliveAdEvent {
}
