package app.progress;

/**
 * A progress update posted to a ProgressListener through MessageHandler (kind 1).
 */
public final class ProgressEvent {
}
