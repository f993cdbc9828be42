/*
 * Runs the board's timed animations (throw, fall, explode, shift), each on a new background thread
 * started by a play method. A play method stores the canvas, refreshes it, sets up shared state in
 * the BoxesState model and starts a named thread. The animate method then changes the model while
 * holding the canvas monitor, sleeps, refreshes the canvas, and finally calls back the
 * AnimationListener. The running flag is set before each thread starts and is cleared by stop or
 * finish. Interrupting through stop ends an animation without its listener callback.
 */
package com.wellevel.boxes.animation;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.boxes.model.Box;
import com.wellevel.shared.games.board.boxes.animation.BoxesState;

import java.util.Collection;

public final class BoxesAnimator {

    /**
     * Pixels a falling box moves per tick; the shift animation uses a tenth of it, 0.5 per tick.
     */
    private static final int MOVE_SPEED = 5;

    /**
     * Target milliseconds per tick for fall and shift; time spent updating the model is subtracted
     * from each sleep.
     */
    private static final int ANIMATION_DELAY = 10;

    /**
     * Number of hand toggles in a throw: starting from DOWN, six toggles run UP, DOWN, UP, DOWN,
     * UP, DOWN and take about 900 ms.
     */
    private static final int THROW_COUNT = 6;

    private static final String SOUND_SHIFT = "boxes_shift";

    private static final String SOUND_EXPLODE = "boxes_explode";

    private static final String SOUND_THROW = "boxes_throw";

    private static final String SOUND_FALL = "boxes_fall";

    private static final String SOUND_LAND = "boxes_land";

    private BoxesState model;
    private BoxesView view;
    /**
     * Set by each play method; it is both the refresh target and the monitor held while the model
     * is changed.
     */
    private ImageFitControl canvas;
    private Tracker sounds;
    private Collection<Box> explodingBoxes;
    private AnimationListener listener;
    /**
     * Thread of the most recent play call; stop interrupts only this one.
     */
    private Thread thread;
    /**
     * Read from other threads through isRunning, hence volatile; true from a play call until stop
     * or finish.
     */
    private volatile Boolean running;

    public interface AnimationListener {

        void onShiftDone();

        void onThrowDone(Collection<MovingBox> boxes);

        void onFallDone(Collection<MovingBox> boxes);

        void onExplodeDone(Collection<Box> boxes);
    }

    public BoxesAnimator(ClientCore factory, Tracker sounds, BoxesView view, BoxesState model,
            AnimationListener listener) {

        this.sounds = sounds;
        this.view = view;
        this.model = model;
        this.listener = listener;
        this.running = false;
    }

    /**
     * The moving boxes are stored in the model before the thread starts, so onThrowDone later
     * receives this same collection back from the model.
     */
    public void playThrow(final ImageFitControl canvas, Collection<MovingBox> boxes) {

        this.canvas = canvas;
        canvas.refresh();

        sounds.trackEvent(SOUND_THROW);
        model.setMovingBoxes(boxes);

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                animateThrow();
            }
        }, "BoxesAnimatorThreadAnimMonkey");

        running = true;
        thread.start();
    }

    private void animateThrow() {
        try {
            Hand move = model.getHand();
            move.setState(Hand.State.DOWN);

            // Only the hand state changes here; the moving boxes stay where they are until a fall
            // animation moves them.
            for (int i = 0; i < THROW_COUNT; i++) {
                synchronized (canvas) {
                    if (move.getState().equals(Hand.State.DOWN)) {
                        move.setState(Hand.State.UP);
                    } else {
                        move.setState(Hand.State.DOWN);
                    }
                }

                Thread.sleep(150);
                canvas.refresh();
            }

            // Reached only when the loop completes; an interrupt skips this callback.
            listener.onThrowDone(model.getMovingBoxes());

        } catch (InterruptedException e) {
            // ignore it
        }
    }

    public void playFall(final ImageFitControl canvas, Collection<MovingBox> boxes) {

        this.canvas = canvas;
        canvas.refresh();

        sounds.trackEvent(SOUND_FALL);
        model.setMovingBoxes(boxes);

        this.thread = new Thread(new Runnable() {

            @Override
            public void run() {
                animateFall();
            }
        }, "BoxesAnimatorThreadFall");

        running = Boolean.valueOf(true);
        thread.start();
    }

    public void stop() {
        if (thread != null && thread.isAlive()) {
            // The interrupt wakes a sleeping animation, whose catch block returns without
            // notifying the listener.
            thread.interrupt();
        }
        running = false;
    }

    private void animateFall() {
        try {
            boolean moving = true;

            while (moving) {
                long start;
                boolean landed;

                synchronized (canvas) {
                    start = System.currentTimeMillis();

                    landed = false;
                    moving = false;

                    for (MovingBox mb : model.getMovingBoxes()) {
                        // Any box still above its target keeps the loop alive; after the last box
                        // lands, one more pass finds nothing moving and ends the loop.
                        boolean isMoving = mb.getY() < mb.getTargetY();
                        moving = moving | isMoving;

                        if (isMoving) {
                            double nextY = mb.getY() + MOVE_SPEED;
                            // Clamps the final step: y 92 with target 95 gives nextY 97, which is
                            // cut to 95 and marks a landing for the sound below.
                            if (nextY >= mb.getTargetY()) {
                                nextY = mb.getTargetY();
                                landed = true;
                            }
                            mb.setY(nextY);
                        }
                    }
                }

                if (landed) {
                    sounds.trackEvent(SOUND_LAND);
                }

                // Keeps ticks near 10 ms: if the update took 3 ms, the thread sleeps 7; if it took
                // 10 or more, it refreshes without sleeping.
                long time = ANIMATION_DELAY - (System.currentTimeMillis() - start);
                if (time > 0) {
                    Thread.sleep(time);
                }
                canvas.refresh();
            }

            // The boxes now sit exactly at their target y values.
            listener.onFallDone(model.getMovingBoxes());

        } catch (InterruptedException e) {
            // ignore it
        }
    }

    public Boolean isRunning() {
        return running;
    }

    public void playExplode(final ImageFitControl canvas, Collection<Box> boxes) {

        this.canvas = canvas;
        this.explodingBoxes = boxes;
        canvas.refresh();

        this.thread = new Thread(new Runnable() {

            @Override
            public void run() {
                animateExplode();
            }
        }, "BoxesAnimatorThreadAnim");

        running = Boolean.valueOf(true);
        thread.start();
    }

    private void animateExplode() {
        try {
            // Timing: three boxes give 500 ms here plus 3 × 500 ms, so highlights clear about 2
            // seconds after the start.
            Thread.sleep(500);

            for (Box box : explodingBoxes) {
                synchronized (canvas) {
                    // Highlights accumulate: each box adds its square without clearing earlier
                    // ones, so every exploded square stays shaded until the clear below.
                    model.getHighlights().add(box.getPosition());
                    model.highlightsChanged();
                }
                canvas.refresh();
                sounds.trackEvent(SOUND_EXPLODE);
                Thread.sleep(500);
            }

            synchronized (canvas) {
                model.getHighlights().clear();
            }
            canvas.refresh();

            listener.onExplodeDone(explodingBoxes);

        } catch (InterruptedException e) {
            // ignore it
        }
    }

    public void playShift(final ImageFitControl canvas) {
        this.canvas = canvas;
        canvas.refresh();

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                animateShift();
            }
        }, "BoxesAnimatorThreadAnimShift");

        running = Boolean.valueOf(true);
        thread.start();
    }

    private void animateShift() {
        sounds.trackEvent(SOUND_SHIFT);

        try {
            model.setShift(0);

            // Steps of 0.5 from 0 reach -30 after 60 ticks, about 600 ms at the 10 ms target.
            while (model.getShift() > -30) {
                long start;

                synchronized (canvas) {
                    start = System.currentTimeMillis();
                    model.setShift(model.getShift() - MOVE_SPEED / 10.0);
                }

                long time = ANIMATION_DELAY - (System.currentTimeMillis() - start);
                if (time > 0) {
                    Thread.sleep(time);
                }

                canvas.refresh();
            }

            // Reset so the renderer draws the next-colors queue at its resting position again.
            model.setShift(0);
            listener.onShiftDone();
            // Only the shift animation calls finish itself; after throw, fall or explode, running
            // stays true until finish or stop is called.
            finish();

        } catch (InterruptedException e) {
            // ignore it
        }
    }

    /**
     * Clears running, hides the hand so the renderer's drawMove skips it, and tells the view the
     * animation ended.
     */
    public void finish() {
        running = false;

        Hand move = model.getHand();
        move.setState(Hand.State.HIDDEN);

        view.animationFinished();
    }
}
