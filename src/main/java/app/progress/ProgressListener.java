/*
 * Subclasses receive events in onProgress; sink is a separate handler for forwarded events and may
 * be null.
 */
package app.progress;

/**
 * Target of MessageHandler kind 1: message 1 reports the event here, message 2 hands it to sink.
 */
public abstract class ProgressListener {
    public Sink sink;

    public abstract void onProgress(ProgressEvent event);

    public interface Sink {
        void handle(ProgressEvent event);
    }
}
