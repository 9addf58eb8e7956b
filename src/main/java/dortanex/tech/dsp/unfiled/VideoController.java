/*
 * Playback contract that implementers fill in to start, stop, pause and resume a video.
 */
package dortanex.tech.dsp.unfiled;

public interface VideoController {
    void start();

    void stop();

    void pause();

    void resume();
}
