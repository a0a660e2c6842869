package com.obbemex.expenseiq.helpers;

import android.graphics.Color;

import java.util.Random;

public class RandomColorProvider {

    private static final Random sRandom = new Random();

    /**
     * A random colour averaged with the given one, so the results share its tone (a grey mix gives
     * muted colours).
     */
    public static int generateRandomColor(int mix) {
        int r = (sRandom.nextInt(256) + Color.red(mix)) / 2;
        int g = (sRandom.nextInt(256) + Color.green(mix)) / 2;
        int b = (sRandom.nextInt(256) + Color.blue(mix)) / 2;
        return Color.rgb(r, g, b);
    }
}
