/*
 * Dialog calculator. Each key press goes through press, which edits mExpression so that it stays
 * parseable. '=' and Done call evaluate, which trims a trailing operator or point and runs the
 * recursive-descent Parser. The result is formatted with the requested decimal places in US
 * symbols. mEvaluated marks a shown result, so a following digit starts a new number while an
 * operator continues from it. The expression and that flag are saved across recreation.
 */
package com.obbemex.expenseiq.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.obbemex.expenseiq.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Calculator keypad. The keys build an expression (+, -, x, /, postfix %, usual precedence) in
 * the display; '=' shows its value and Done hands the value, with the given decimal places, to
 * the host activity or target fragment through CalculatorCallbacks. An empty expression is
 * rejected with a message and the dialog stays open. Cancel and back report onCancel.
 */
public class CalculatorDialogFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    public static final String TYPE = "type";
    public static final String INITIAL_AMOUNT = "initial_amount";
    public static final String DECIMAL_PLACES = "decimal_places";
    public static final String CURRENCY_TYPE = "currency_type";
    public static final String TITLE = "title";
    private static final String EXPRESSION = "expression";
    private static final String EVALUATED = "evaluated";

    /**
     * KEYS and KEY_CHARS are parallel: the key at index i types the character at the same index,
     * so both must change together.
     */
    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
            R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_dot, R.id.btn_plus, R.id.btn_minus,
            R.id.btn_multiply, R.id.btn_divide, R.id.btn_percent};
    private static final String KEY_CHARS = "0123456789.+-x/%";
    /**
     * 'x' is the multiplication sign, the same character the Parser reads.
     */
    private static final String OPERATORS = "+-x/";

    /**
     * The caller's id, echoed back in every callback; -1 when no arguments were given.
     */
    private int mType;
    private DecimalFormat mFormat;
    private TextView mDisplay;
    private String mExpression = "";
    /** The display holds a value (initial or '='), which the next digit replaces. */
    private boolean mEvaluated = true;
    private CalculatorCallbacks mCallbacks;

    public static CalculatorDialogFragment newInstance(int type, String initAmount, int decimalPlaces, String currency) {
        return newInstance(type, initAmount, decimalPlaces, currency, null);
    }

    public static CalculatorDialogFragment newInstance(int type, String initAmount, int decimalPlaces, String currency, String title) {
        CalculatorDialogFragment fragment = new CalculatorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(INITIAL_AMOUNT, initAmount);
        args.putInt(DECIMAL_PLACES, decimalPlaces);
        args.putString(CURRENCY_TYPE, currency);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity wins over the target fragment; with neither the result is dropped.
        if (context instanceof CalculatorCallbacks)
            mCallbacks = (CalculatorCallbacks) context;
        else if (getTargetFragment() instanceof CalculatorCallbacks)
            mCallbacks = (CalculatorCallbacks) getTargetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, getTheme());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mType = args.getInt(TYPE, -1);
        // Negative counts become 0. A count of 2 builds the pattern "0.00", so 1/3 formats as
        // "0.33".
        int decimals = Math.max(0, args.getInt(DECIMAL_PLACES, 0));
        // US symbols keep '.' as the decimal point, which the callers' parsers read.
        mFormat = new DecimalFormat(decimals > 0 ? "0." + new String(new char[decimals]).replace('\0', '0') : "0",
                new DecimalFormatSymbols(Locale.US));
        // A restored dialog keeps the half-typed expression instead of recomputing it from the
        // initial amount.
        if (savedInstanceState != null) {
            mExpression = savedInstanceState.getString(EXPRESSION, "");
            mEvaluated = savedInstanceState.getBoolean(EVALUATED, true);
        } else {
            mExpression = initialExpression(args.getString(INITIAL_AMOUNT));
        }
    }

    /** The starting amount as a number, without grouping or currency signs; "" when there is none. */
    private String initialExpression(String amount) {
        if (amount == null) return "";
        // Commas are dropped as grouping, and everything except digits, '.' and '-' is removed.
        // For example, "$1,234.5" becomes 1234.5, shown as "1234.50" with two places. Anything
        // unparseable, such as an empty result, gives an empty expression.
        String s = amount.replace(",", "").replaceAll("[^0-9.\\-]", "");
        try {
            return format(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.calculator, container, false);
        mDisplay = v.findViewById(R.id.display);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString(TITLE);
        String currency = args.getString(CURRENCY_TYPE);
        ((TextView) v.findViewById(R.id.label)).setText((TextUtils.isEmpty(title) ? getString(R.string.amount) : title)
                + (TextUtils.isEmpty(currency) ? "" : " (" + currency + ")"));
        // Digit and operator keys share this listener; onClick tells them apart by id.
        for (int id : KEYS) v.findViewById(id).setOnClickListener(this);
        for (int id : new int[]{R.id.btn_clearall, R.id.btn_equal, R.id.cancel, R.id.done})
            v.findViewById(id).setOnClickListener(this);
        // A long press on the clear key wipes the whole expression, while a short press acts as
        // backspace.
        v.findViewById(R.id.btn_clearall).setOnLongClickListener(this);
        mDisplay.setText(mExpression);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXPRESSION, mExpression);
        outState.putBoolean(EVALUATED, mEvaluated);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i] == id) {
                press(KEY_CHARS.charAt(i));
                return;
            }
        }
        if (id == R.id.btn_clearall) {
            // Backspace; a shown value is cleared whole.
            mExpression = mEvaluated || mExpression.isEmpty() ? "" : mExpression.substring(0, mExpression.length() - 1);
            // After any clear, digits append to what remains instead of replacing it.
            mEvaluated = false;
        } else if (id == R.id.btn_equal) {
            Double value = evaluate();
            // A failed evaluation leaves the expression as typed; evaluate has already shown the
            // message.
            if (value != null) {
                mExpression = format(value);
                mEvaluated = true;
            }
        } else if (id == R.id.cancel) {
            // Cancel reports onCancel here because dismiss does not go through the dialog's
            // onCancel.
            if (mCallbacks != null) mCallbacks.onCancel(mType);
            dismiss();
        } else if (id == R.id.done) {
            done();
        }
        mDisplay.setText(mExpression);
    }

    @Override
    public boolean onLongClick(View view) {
        mExpression = "";
        mEvaluated = false;
        mDisplay.setText(mExpression);
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back and other cancellation of the dialog arrive here, not through the cancel button.
        if (mCallbacks != null) mCallbacks.onCancel(mType);
    }

    /** Adds a key to the expression, keeping it well formed. */
    private void press(char key) {
        // After a result, a digit or point starts a fresh number (12 shown, then 5, gives "5"),
        // while an operator continues from it (12 then + gives "12+").
        String e = (mEvaluated && (Character.isDigit(key) || key == '.')) ? "" : mExpression;
        char last = e.isEmpty() ? ' ' : e.charAt(e.length() - 1);
        if (Character.isDigit(key) || key == '.') {
            // The number being typed is the text after the last operator, with a leading minus
            // counting as its sign. For example, "12+3.4" gives "3.4".
            String number = e.substring(lastOperatorEnd(e));
            // No digit may follow a percent sign, so "50%5" cannot be typed.
            if (last == '%') return;
            if (key == '.') {
                if (number.contains(".")) return;
                // A bare point gets a leading zero: "12+" then . gives "12+0.".
                if (number.isEmpty()) e += "0";
            } else if (number.equals("0")) {
                e = e.substring(0, e.length() - 1);
            }
            e += key;
        } else if (key == '%') {
            // A percent sign is accepted only right after a digit, so "%%" and "+%" are refused.
            if (!Character.isDigit(last)) return;
            e += key;
        } else {
            // At the start only a minus is accepted, as a sign; pressing minus again on "-" keeps
            // just "-".
            if (e.isEmpty() || e.equals("-")) {
                if (key != '-') return;
                e = "";
            } else if (OPERATORS.indexOf(last) >= 0 || last == '.') {
                e = e.substring(0, e.length() - 1);
            }
            e += key;
        }
        mExpression = e;
        mEvaluated = false;
    }

    private static int lastOperatorEnd(String e) {
        // The scan stops before index 0, so a minus in front is a sign and not an operator.
        for (int i = e.length() - 1; i > 0; i--) {
            if (OPERATORS.indexOf(e.charAt(i)) >= 0) return i + 1;
        }
        return e.startsWith("-") ? 1 : 0;
    }

    private String format(double value) {
        String s = mFormat.format(value);
        // Drops the sign of a negative zero: -0.001 with two places formats as "-0.00" and is
        // shown as "0.00".
        return s.matches("-0(\\.0*)?") ? s.substring(1) : s;
    }

    /**
     * Value of the expression, a trailing operator or point left out; null (with a message)
     * when it is empty or has no finite value.
     */
    private Double evaluate() {
        String e = mExpression;
        // Trailing operators and points are trimmed one at a time, so "12+." is evaluated as 12.
        while (!e.isEmpty() && (OPERATORS + ".").indexOf(e.charAt(e.length() - 1)) >= 0)
            e = e.substring(0, e.length() - 1);
        if (e.isEmpty()) {
            showError(R.string.calculator_empty_expression);
            return null;
        }
        // A NumberFormatException from parseDouble is also an IllegalArgumentException, so it is
        // caught here as well.
        try {
            double v = new Parser(e).parse();
            // In double arithmetic, division by zero gives infinity or NaN, and both are reported
            // as invalid; for example, 5/0 is refused.
            if (!Double.isInfinite(v) && !Double.isNaN(v)) return v;
        } catch (IllegalArgumentException ex) {
            // falls through to the message
        }
        showError(R.string.calculator_invalid_expression);
        return null;
    }

    private void showError(int message) {
        // Once the fragment is detached there is no context, and the message is dropped.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void done() {
        Double value = evaluate();
        // An empty or invalid expression keeps the dialog open; evaluate has already shown why.
        if (value == null) return;
        String result = format(value);
        mExpression = result;
        mEvaluated = true;
        dismiss();
        if (mCallbacks != null) {
            // Both callback forms receive the same formatted string, the typed form first.
            mCallbacks.onResult(mType, result);
            mCallbacks.onResult(result);
        }
    }

    /** expr := term (('+'|'-') term)*; term := factor (('x'|'/') factor)*; factor := '-'? number '%'? */
    private static class Parser {
        private final String s;
        private int pos;

        Parser(String s) {
            this.s = s;
        }

        double parse() {
            double v = expr();
            // Text left over after a full parse is rejected rather than ignored.
            if (pos != s.length()) throw new IllegalArgumentException("Unexpected " + s.charAt(pos));
            return v;
        }

        private boolean eat(char c) {
            if (pos < s.length() && s.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private double expr() {
            double v = term();
            while (true) {
                // Left-associative: 10-2-3 is (10-2)-3 = 5.
                if (eat('+')) v += term();
                else if (eat('-')) v -= term();
                else return v;
            }
        }

        private double term() {
            double v = factor();
            while (true) {
                // x and / bind tighter than + and -, so 2+3x4 = 14.
                if (eat('x')) v *= factor();
                else if (eat('/')) v /= factor();
                else return v;
            }
        }

        private double factor() {
            // Unary minus recurses, so a leading '-' negates the factor that follows it.
            if (eat('-')) return -factor();
            int start = pos;
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
            if (start == pos) throw new IllegalArgumentException("Number expected at " + start);
            double v = Double.parseDouble(s.substring(start, pos));
            // A trailing percent divides only its own number by 100. So 200x10% = 20, while 50+10%
            // = 50.1.
            return eat('%') ? v / 100 : v;
        }
    }

    /** Implemented by the host activity or the target fragment; type is the id given to newInstance. */
    public interface CalculatorCallbacks {
        void onResult(int type, String value);

        /**
         * Called right after the two-argument form, with the same value.
         */
        void onResult(String value);

        void onCancel(int type);
    }
}
