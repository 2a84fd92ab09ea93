/*
 * Process-wide static state: a counter starting at 0, a lock object, two volatile flags that start
 * false, and a pending SettingsCallback that starts null.
 */
package app.keyboard;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class InkState {

    public static final AtomicInteger counter = new AtomicInteger(0);
    public static final Object lock = new Object();

    public static volatile boolean initialized = false;
    public static volatile boolean ready = false;
    public static volatile SettingsCallback pending = null;
}
