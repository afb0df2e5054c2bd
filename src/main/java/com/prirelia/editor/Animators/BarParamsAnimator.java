/*
 * Contract of three no-argument calls to animate, start and stop something.
 */
package com.prirelia.editor.Animators;

public interface BarParamsAnimator {

    void animate();
    void start();
    void stop();

}
