/*
 * Computes the value while parsing, in a single pass and without building a tree. evaluate sets
 * the text and resets the position, and each grammar level (expression, term, unary, power,
 * primary) calls the next tighter one and combines the results. mExpression and mPos are the
 * shared parse state: every parse method reads from mPos and moves past what it consumes, and eat
 * and skipSpaces allow whitespace between any tokens. Variables set through setVariable are kept
 * between calls and are looked up before the constants pi and e.
 */
package com.branevia.classmate.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Evaluates arithmetic expressions such as "(a-32)*5/9" or "a*1.0E-3" (recursive descent).
 * Supports numbers (with exponents), variables, + - * / ^, parentheses, unary signs, implicit
 * multiplication ("2a", "5(a+1)"), the constants pi and e, and common functions (sqrt, cbrt,
 * abs, exp, ln, log = log10, log10, log2, sin, cos, tan, asin, acos, atan, sinh, cosh, tanh,
 * floor, ceil, round, sign, pow(x,y), min(x,y,..), max(x,y,..), atan2(y,x)).
 * A malformed expression throws ArithmeticException.
 */
public class MathEval {

    /**
     * Names are matched case-sensitively, and a variable named pi or e hides that constant.
     */
    private final HashMap<String, Double> mVariables = new HashMap<>();

    private String mExpression;
    private int mPos;

    public MathEval() {
    }

    public void setVariable(String name, double value) {
        mVariables.put(name, value);
    }

    public double evaluate(String expression) {
        if (expression == null) {
            throw new ArithmeticException("No expression");
        }
        mExpression = expression;
        mPos = 0;
        double result = parseExpression();
        skipSpaces();
        // Text left over after a full parse is an error rather than being ignored: for "2 3" the
        // number 2 is parsed, the 3 is not an operand start, and the error reports "Unexpected
        // '3'".
        if (mPos < mExpression.length()) {
            throw error("Unexpected '" + mExpression.charAt(mPos) + "'");
        }
        return result;
    }

    // expression := term (('+' | '-') term)*
    private double parseExpression() {
        double value = parseTerm();
        while (true) {
            // The loop folds left to right, so "1-2-3" is (1-2)-3 = -4.
            if (eat('+')) {
                value += parseTerm();
            } else if (eat('-')) {
                value -= parseTerm();
            } else {
                return value;
            }
        }
    }

    // term := unary (('*' | '/') unary | implicit multiplication)*
    private double parseTerm() {
        double value = parseUnary();
        while (true) {
            if (eat('*')) {
                value *= parseUnary();
            } else if (eat('/')) {
                value /= parseUnary();
            } else if (startsOperand()) {
                // Implicit multiplication has the same precedence as * and / and joins the same
                // left fold, so "a/2b" is (a/2)*b. It calls parsePower, so a sign after a value is
                // still read as addition or subtraction.
                value *= parsePower();
            } else {
                return value;
            }
        }
    }

    // unary := ('+' | '-') unary | power
    private double parseUnary() {
        if (eat('+')) {
            return parseUnary();
        }
        if (eat('-')) {
            // Signs can stack: "--2" is 2 and "-+2" is -2.
            return -parseUnary();
        }
        return parsePower();
    }

    // power := primary ('^' unary)?   (right associative; -a^2 is -(a^2))
    private double parsePower() {
        double base = parsePrimary();
        if (eat('^')) {
            // The exponent goes through parseUnary, which reaches parsePower again, so powers are
            // right associative: 2^3^2 = 2^9 = 512, and 2^-1 = 0.5.
            return Math.pow(base, parseUnary());
        }
        return base;
    }

    private double parsePrimary() {
        skipSpaces();
        if (mPos >= mExpression.length()) {
            throw error("Unexpected end of expression");
        }
        char c = mExpression.charAt(mPos);
        if (c == '(') {
            mPos++;
            double value = parseExpression();
            expect(')');
            return value;
        }
        // A leading dot is allowed, so ".5" is 0.5; a lone "." reaches Double.parseDouble and ends
        // as "Bad number".
        if (Character.isDigit(c) || c == '.') {
            return parseNumber();
        }
        if (Character.isLetter(c) || c == '_') {
            String name = parseName();
            skipSpaces();
            // A name followed by '(' is always a function call, so with variable a set, "a(2)"
            // reports an unknown function rather than a*2.
            if (mPos < mExpression.length() && mExpression.charAt(mPos) == '(') {
                mPos++;
                List<Double> args = new ArrayList<>();
                skipSpaces();
                // Empty parentheses give an empty list, which min, max and every fixed-count
                // function then reject.
                if (!eat(')')) {
                    do {
                        args.add(parseExpression());
                    } while (eat(','));
                    expect(')');
                }
                return callFunction(name, args);
            }
            Double value = mVariables.get(name);
            if (value != null) {
                return value;
            }
            // Constants are case-insensitive, so "PI" and "E" also work.
            String lower = name.toLowerCase(Locale.ENGLISH);
            if (lower.equals("pi")) {
                return Math.PI;
            }
            if (lower.equals("e")) {
                return Math.E;
            }
            throw error("Unknown variable '" + name + "'");
        }
        throw error("Unexpected '" + c + "'");
    }

    private double parseNumber() {
        int start = mPos;
        int length = mExpression.length();
        while (mPos < length && Character.isDigit(mExpression.charAt(mPos))) {
            mPos++;
        }
        if (mPos < length && mExpression.charAt(mPos) == '.') {
            mPos++;
            while (mPos < length && Character.isDigit(mExpression.charAt(mPos))) {
                mPos++;
            }
        }
        // An exponent only when digits follow, so "2e" stays 2 times the constant e.
        if (mPos < length && (mExpression.charAt(mPos) == 'e' || mExpression.charAt(mPos) == 'E')) {
            int next = mPos + 1;
            // An optional sign may come before the exponent digits: "1e-3" is 0.001, while "2e+"
            // leaves 2, and the 'e' is read later as the constant.
            if (next < length && (mExpression.charAt(next) == '+' || mExpression.charAt(next) == '-')) {
                next++;
            }
            if (next < length && Character.isDigit(mExpression.charAt(next))) {
                mPos = next;
                while (mPos < length && Character.isDigit(mExpression.charAt(mPos))) {
                    mPos++;
                }
            }
        }
        String text = mExpression.substring(start, mPos);
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw error("Bad number '" + text + "'");
        }
    }

    private String parseName() {
        int start = mPos;
        while (mPos < mExpression.length()
                && (Character.isLetterOrDigit(mExpression.charAt(mPos)) || mExpression.charAt(mPos) == '_')) {
            mPos++;
        }
        return mExpression.substring(start, mPos);
    }

    private double callFunction(String name, List<Double> args) {
        String function = name.toLowerCase(Locale.ENGLISH);
        // The two-argument and any-count functions are handled first; anything else must take
        // exactly one argument.
        switch (function) {
            case "pow":
                checkArgs(function, args, 2);
                return Math.pow(args.get(0), args.get(1));
            case "atan2":
                checkArgs(function, args, 2);
                return Math.atan2(args.get(0), args.get(1));
            case "min":
            case "max": {
                if (args.isEmpty()) {
                    throw error(function + " needs arguments");
                }
                double value = args.get(0);
                for (int i = 1; i < args.size(); i++) {
                    // The fold keeps the running extreme, for example min(3,1,2) gives 1.
                    value = function.equals("min") ? Math.min(value, args.get(i)) : Math.max(value, args.get(i));
                }
                return value;
            }
            default:
                break;
        }
        checkArgs(function, args, 1);
        double x = args.get(0);
        switch (function) {
            case "sqrt":
                return Math.sqrt(x);
            case "cbrt":
                return Math.cbrt(x);
            case "abs":
                return Math.abs(x);
            case "exp":
                return Math.exp(x);
            case "ln":
                return Math.log(x);
            case "log":
            case "log10":
                return Math.log10(x);
            case "log2":
                // Change of base from the natural log: log2(8) = ln 8 / ln 2, which is about 3.
                return Math.log(x) / Math.log(2);
            case "sin":
                return Math.sin(x);
            case "cos":
                return Math.cos(x);
            case "tan":
                return Math.tan(x);
            case "asin":
                return Math.asin(x);
            case "acos":
                return Math.acos(x);
            case "atan":
                return Math.atan(x);
            case "sinh":
                return Math.sinh(x);
            case "cosh":
                return Math.cosh(x);
            case "tanh":
                return Math.tanh(x);
            case "floor":
                return Math.floor(x);
            case "ceil":
                return Math.ceil(x);
            case "round":
                // Math.round returns a long that is widened back to double, and halves round
                // upward: round(2.5) = 3 and round(-2.5) = -2.
                return Math.round(x);
            case "sign":
                return Math.signum(x);
            default:
                throw error("Unknown function '" + name + "'");
        }
    }

    private void checkArgs(String function, List<Double> args, int count) {
        if (args.size() != count) {
            throw error(function + " takes " + count + " argument(s)");
        }
    }

    /**
     * True when the next character begins a name or parenthesis (implicit multiplication).
     */
    private boolean startsOperand() {
        skipSpaces();
        if (mPos >= mExpression.length()) {
            return false;
        }
        char c = mExpression.charAt(mPos);
        // Digits are excluded, so a number directly after a value is not taken as a factor.
        return c == '(' || c == '_' || Character.isLetter(c);
    }

    private boolean eat(char c) {
        skipSpaces();
        if (mPos < mExpression.length() && mExpression.charAt(mPos) == c) {
            mPos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!eat(c)) {
            throw error("Expected '" + c + "'");
        }
    }

    private void skipSpaces() {
        while (mPos < mExpression.length() && Character.isWhitespace(mExpression.charAt(mPos))) {
            mPos++;
        }
    }

    private ArithmeticException error(String message) {
        // The position is where parsing stopped. For "1+", the '+' is eaten and the next primary
        // finds the end of the text, giving "Unexpected end of expression at 2 in "1+"".
        return new ArithmeticException(message + " at " + mPos + " in \"" + mExpression + "\"");
    }
}
