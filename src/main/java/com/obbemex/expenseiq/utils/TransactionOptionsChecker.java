/*
 * Remembers whether the transaction screen should open on the calculator or the keyboard, based on
 * which one the user picked repeatedly. Each pick bumps that option's counter in a separately
 * named shared preferences file. A pick that follows any pick of the other option first clears
 * both counters. Reaching MAX_CONCURRENT picks in a row stores that option and restarts its
 * counter. Until anything is stored, the calculator is the default.
 */
package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TransactionOptionsChecker {

    public static final String SHARED_PREFERENCE_TRANSACTION_CHECKER = "transaction_show_checker";
    public static final String EXTRA_SHOW_KEYBOARD_COUNT = "keyboard_clicked";
    public static final String EXTRA_SHOW_CALCULATOR_COUNT = "calculator_clicked";
    public static final String EXTRA_SHOW_OPTION = "transaction_show_options";

    public static final int MAX_CONCURRENT = 2;

    public static final int SHOW_KEYBOARD = 1;
    public static final int SHOW_CALCULATOR = 2;

    private SharedPreferences mSp;

    public TransactionOptionsChecker(Context context){
        // Uses its own named preferences file, not the default one.
        this.mSp = context.getSharedPreferences(SHARED_PREFERENCE_TRANSACTION_CHECKER, Context.MODE_MULTI_PROCESS);
    }

    public int getShowCalculatorCount(){
        return mSp.getInt(EXTRA_SHOW_CALCULATOR_COUNT, 0);
    }

    public int getShowKeyboardCount(){
        return mSp.getInt(EXTRA_SHOW_KEYBOARD_COUNT, 0);
    }

    public void increaseShowCalculatorCount(){

        // count is read before the reset below, so the reset does not lower it. Example: keyboard
        // count 1 and a calculator pick give count 1; both counters are cleared and the calculator
        // count is stored as 1. A second calculator pick gives 2 and stores SHOW_CALCULATOR.
        int count = getShowCalculatorCount() + 1;

        if (getShowKeyboardCount() > 0){

            // A keyboard streak is broken by this pick.
            mSp.edit().putInt(EXTRA_SHOW_CALCULATOR_COUNT, 0)
                    .putInt(EXTRA_SHOW_KEYBOARD_COUNT, 0)
                    .commit();
        }

        // Reaching the limit stores the option and restarts the streak at 0.
        if (count >= MAX_CONCURRENT){
            mSp.edit().putInt(EXTRA_SHOW_CALCULATOR_COUNT, 0)
                    .putInt(EXTRA_SHOW_OPTION, SHOW_CALCULATOR)
                    .commit();
        }
        else {
            mSp.edit().putInt(EXTRA_SHOW_CALCULATOR_COUNT, count).commit();
        }
    }

    public void increaseShowKeyboardCount(){
        // Mirror of increaseShowCalculatorCount with the roles swapped.
        int count = getShowKeyboardCount() + 1;

        if (getShowCalculatorCount() > 0){

            mSp.edit().putInt(EXTRA_SHOW_CALCULATOR_COUNT, 0)
                    .putInt(EXTRA_SHOW_KEYBOARD_COUNT, 0)
                    .commit();
        }

        // Two keyboard picks in a row store SHOW_KEYBOARD and restart the keyboard count.
        if (count >= MAX_CONCURRENT){
            mSp.edit().putInt(EXTRA_SHOW_KEYBOARD_COUNT, 0)
                    .putInt(EXTRA_SHOW_OPTION, SHOW_KEYBOARD).commit();
        }
        else {
            mSp.edit().putInt(EXTRA_SHOW_KEYBOARD_COUNT, count).commit();
        }
    }

    public boolean isShowCalculator(){

        // Defaults to SHOW_CALCULATOR, so with nothing stored isShowCalculator returns true and
        // isShowKeyboard returns false.
        int option = mSp.getInt(EXTRA_SHOW_OPTION, SHOW_CALCULATOR);

        return option == SHOW_CALCULATOR;
    }

    public boolean isShowKeyboard(){

        int option = mSp.getInt(EXTRA_SHOW_OPTION, SHOW_CALCULATOR);

        return option == SHOW_KEYBOARD;
    }
}
