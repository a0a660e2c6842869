package com.obbemex.library.openexchange;

/** Automatic generated R (part for Open Exchange Rates module)*/
public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f110062;
    }
}
