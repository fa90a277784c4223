/*
 * Stand-in for henson.midp.Float, a decimal floating-point library for CLDC phones that no package
 * registry serves. It holds only the members that findplace calls, and does the arithmetic with a
 * Java double, which the emulator's JVM has. Values are immutable: every operation returns a new
 * Float.
 */
package henson.midp;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Float {

    public static final Float ZERO = new Float();
    public static final Float PI = new Float(Math.PI);
    public static final Float PIdiv2 = new Float(Math.PI / 2);
    public static final Float PImul2 = new Float(Math.PI * 2);

    private final double value;

    private Float(double value) {
        this.value = value;
    }

    public Float() {
        this(0.0);
    }

    public Float(long value) {
        this((double) value);
    }

    /** The value mantissa x 10^exponent; e.g. Float(214256, -4) is 21.4256. */
    public Float(long mantissa, long exponent) {
        this(BigDecimal.valueOf(mantissa).scaleByPowerOfTen((int) exponent).doubleValue());
    }

    public Float Add(Float other) {
        return new Float(value + other.value);
    }

    public Float Sub(Float other) {
        return new Float(value - other.value);
    }

    public Float Mul(Float other) {
        return new Float(value * other.value);
    }

    public Float Mul(long factor) {
        return new Float(value * factor);
    }

    public Float Div(Float other) {
        return new Float(value / other.value);
    }

    public Float Div(long divisor) {
        return new Float(value / divisor);
    }

    public boolean Equal(Float other) {
        return value == other.value;
    }

    public boolean Less(Float other) {
        return value < other.value;
    }

    /** Drops the fraction: 2.9 gives 2, -2.9 gives -2. */
    public long toLong() {
        return (long) value;
    }

    /** Plain decimal text, without exponent or trailing zeros: 150, 66.34, 0.00001. */
    public String toString() {
        return plain(BigDecimal.valueOf(value));
    }

    /** Decimal text rounded to at most two decimals: 4419270.3154 gives 4419270.32. */
    public String toShortString() {
        return plain(BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP));
    }

    private String plain(BigDecimal decimal) {
        return decimal.stripTrailingZeros().toPlainString();
    }

    public static Float sin(Float x) {
        return new Float(Math.sin(x.value));
    }

    public static Float cos(Float x) {
        return new Float(Math.cos(x.value));
    }

    public static Float acos(Float x) {
        return new Float(Math.acos(x.value));
    }

    public static Float atan(Float x) {
        return new Float(Math.atan(x.value));
    }

    public static Float sqrt(Float x) {
        return new Float(Math.sqrt(x.value));
    }

    public static Float pow(Float x, Float y) {
        return new Float(Math.pow(x.value, y.value));
    }

    public static Float abs(Float x) {
        return new Float(Math.abs(x.value));
    }

    public static Float toRadians(Float degrees) {
        return new Float(Math.toRadians(degrees.value));
    }

    /**
     * Reads decimal text such as "55.6" or "-12.25". Empty or malformed text throws
     * NumberFormatException; findplace parses decimal text only, so any other radix does too.
     */
    public static Float parse(String text, int radix) {
        if (radix != 10) {
            throw new NumberFormatException("radix " + radix);
        }
        return new Float(new BigDecimal(text).doubleValue());
    }
}
