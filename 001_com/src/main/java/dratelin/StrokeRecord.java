package dratelin;

/**
 * The extra record a stroke track carries from the track file: its header, track and time
 * information and its points.
 */
public class StrokeRecord {
}
