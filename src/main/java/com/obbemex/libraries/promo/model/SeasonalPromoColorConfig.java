/*
 * Converts seven colour strings into Android colour ints once, at construction, and exposes them
 * through getters and int setters. Any string that Color.parseColor cannot read becomes -1 instead
 * of throwing.
 */
package com.obbemex.libraries.promo.model;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class SeasonalPromoColorConfig {
    @ColorInt
    private int clrDesc;
    @ColorInt
    private int clrDisc;
    @ColorInt
    private int clrDiscDesc;
    @ColorInt
    private int clrTextExtra;
    @ColorInt
    private int clrTextLeft;
    @ColorInt
    private int clrTime;
    @ColorInt
    private int clrTimeUnit;

    /**
     * The parameter order differs from the field order: clrDisc comes first and clrDesc last.
     * Callers pass all seven by position.
     */
    public SeasonalPromoColorConfig(String clrDisc,
                                    String clrDiscDesc,
                                    String clrTextExtra,
                                    String clrTime,
                                    String clrTimeUnit,
                                    String clrTextLeft,
                                    String clrDesc) {
        this.clrDesc = parseColor(clrDesc);
        this.clrDisc = parseColor(clrDisc);
        this.clrDiscDesc = parseColor(clrDiscDesc);
        this.clrTextExtra = parseColor(clrTextExtra);
        this.clrTime = parseColor(clrTime);
        this.clrTimeUnit = parseColor(clrTimeUnit);
        this.clrTextLeft = parseColor(clrTextLeft);
    }

    @ColorInt
    private int parseColor(String color) {
        // -1 is 0xFFFFFFFF, opaque white. Color.parseColor returns the same int for "#FFFFFFFF",
        // so a failed parse and a real white value cannot be told apart.
        int colorParsed = -1;

        try{
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws on text
            // it does not recognise. The catch also absorbs the exception that a null argument
            // causes.
            colorParsed = Color.parseColor(color);
        }catch (Exception ignored) {
        }

        return colorParsed;
    }

    public int getClrDesc() {
        return clrDesc;
    }

    public int getClrDisc() {
        return clrDisc;
    }

    public int getClrDiscDesc() {
        return clrDiscDesc;
    }

    public int getClrTextExtra() {
        return clrTextExtra;
    }

    public int getClrTextLeft() {
        return clrTextLeft;
    }

    public int getClrTime() {
        return clrTime;
    }

    public int getClrTimeUnit() {
        return clrTimeUnit;
    }

    /**
     * The setters take an already resolved colour int and bypass parseColor.
     */
    public void setClrDesc(int clrDesc) {
        this.clrDesc = clrDesc;
    }

    public void setClrDisc(int clrDisc) {
        this.clrDisc = clrDisc;
    }

    public void setClrDiscDesc(int clrDiscDesc) {
        this.clrDiscDesc = clrDiscDesc;
    }

    public void setClrTextExtra(int clrTextExtra) {
        this.clrTextExtra = clrTextExtra;
    }

    public void setClrTextLeft(int clrTextLeft) {
        this.clrTextLeft = clrTextLeft;
    }

    public void setClrTime(int clrTime) {
        this.clrTime = clrTime;
    }

    public void setClrTimeUnit(int clrTimeUnit) {
        this.clrTimeUnit = clrTimeUnit;
    }

}
