// Stand-in for com.facebook.ads.internal.c.a (Facebook Audience Network internals, no fitting version served): the result callback of the project's own cache batch b.
package com.facebook.ads.internal.c;

public interface a {
    /** All downloads of the batch finished. */
    void a();

    /** A download of the batch failed. */
    void b();
}
