/*
 * Wraps an unbounded LinkedBlockingQueue as a first-in, first-out CookieQueue; peek and poll
 * return null when it is empty.
 */
package cookie.impl;

import app.acookie.domain.CookieEntry;
import app.acookie.domain.CookieQueue;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class LinkedCookieQueue implements CookieQueue {
    public Queue<CookieEntry> queue = new LinkedBlockingQueue<>();

    @Override
    public CookieEntry peek() {
        return this.queue.peek();
    }

    @Override
    public CookieEntry poll() {
        return this.queue.poll();
    }

    @Override
    public boolean offer(CookieEntry cookieEntry) {
        // A null element makes LinkedBlockingQueue throw NullPointerException, which becomes false
        // here.
        try {
            return this.queue.offer(cookieEntry);
        } catch (NullPointerException unused) {
            return false;
        }
    }
}
