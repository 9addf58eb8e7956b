/*
 * Drives a video ad's progress clock on the main thread: start plays the video and schedules a
 * tick every step seconds, each tick posting a ProgressEvent and, once elapsed reaches duration, a
 * FinishEvent, after which no tick is scheduled. pause and stop cancel the pending tick.
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.VideoController;

public final class DefaultVideoController implements VideoController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final VideoAdActivity activity;
    private final int duration;
    private final int step;
    /**
     * Seconds shown so far, starting from the response's start time rather than zero.
     */
    private double elapsed;

    public DefaultVideoController(VideoAdActivity activity, int duration, int step, AdResponse response) {
        this.activity = activity;
        this.duration = duration;
        this.step = step;
        this.elapsed = response.getStartTime();
    }

    @Override
    public void start() {
        activity.playVideo();
        resume();
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void pause() {
        handler.removeCallbacks(tick);
    }

    @Override
    public void resume() {
        // Cancelling first keeps at most one tick pending however often resume is called.
        pause();
        if (elapsed < duration) {
            handler.postDelayed(tick, step * 1000L);
        }
    }

    private void tick() {
        elapsed += step;
        EventBus.getDefault().post(new ProgressEvent(activity.getAdId(), duration, elapsed));
        // With duration 5, step 2 and start 0, ticks report 2, 4 and 6; the third reaches the
        // limit, posts FinishEvent, and the resume after it schedules nothing.
        if (elapsed >= duration) {
            EventBus.getDefault().post(new FinishEvent(activity.getAdId()));
        }
        resume();
    }
}
