/*
 * Provides a software exp(x) built from argument reduction, a polynomial approximation and scaling
 * through the exponent bits. Also holds the power-of-two scaling helper, a min that prefers
 * non-negative values, and a shared Random field.
 */
package unnamed;

import java.util.Random;

public final class MathUtil
{
    public static Random random;
    
    public static double exp(double x) {
        // Above this bound the result overflows a double to infinity; below the next bound it
        // underflows to zero.
        if (x > 709.782712893384) {
            return Double.POSITIVE_INFINITY;
        }
        if (x < -745.1332191019411) {
            return 0.0;
        }
        double absX;
        double hi;
        double lo;
        int k;
        // For larger |x|, reduces it to r = x - k·ln2, with k the nearest integer to |x|/ln2. ln2
        // is applied as a high part and a tiny low part so the subtraction keeps precision.
        // Example: x = 3 gives k = (int)(4.328 + 0.5) = 4 and r ≈ 3 - 2.7726 = 0.2274.
        if ((absX = Math.abs(x)) > 0.34657359027997264) {
            // In the band just above the threshold, k is fixed at 1 and the multiply is skipped.
            if (absX < 1.0397207708399179) {
                hi = absX - 0.6931471803691238;
                lo = 1.9082149292705877E-10;
                k = 1;
            }
            else {
                k = (int)(absX * 1.4426950408889634 + 0.5);
                hi = absX - k * 0.6931471803691238;
                lo = k * 1.9082149292705877E-10;
            }
            if (x < 0.0) {
                hi = -hi;
                lo = -lo;
                k = -k;
            }
            x = hi - lo;
        }
        else {
            // Tiny arguments return exactly 1.0.
            if (absX < 3.725290298461914E-9) {
                return 1.0;
            }
            k = 0;
            hi = 0.0;
            lo = 0.0;
        }
        // Rational approximation of e^r on the reduced range; c is its correction term.
        final double t = x * x;
        final double c = x - t * (0.16666666666666602 + t * (-0.0027777777777015593 + t * (6.613756321437934E-5 + t * (-1.6533902205465252E-6 + t * 4.1381367970572385E-8))));
        if (k == 0) {
            return 1.0 - (x * c / (c - 2.0) - x);
        }
        // Recombines the high and low parts, then scales the result by 2^k through getPow2.
        final double y = 1.0 - (lo - x * c / (2.0 - c) - hi);
        return getPow2(y, k);
    }
    
    // Multiplies value by 2^exponent by adjusting its exponent bits
    private static double getPow2(double value, final int exponent) {
        // Zero, negative infinity, positive infinity and a zero exponent return value unchanged.
        // NaN fails the test value < +infinity, so it is also returned unchanged.
        if (value != 0.0 && value != Double.NEGATIVE_INFINITY && value < Double.POSITIVE_INFINITY && exponent != 0) {
            final long doubleToLongBits = Double.doubleToLongBits(value);
            int biased = (int)(doubleToLongBits >> 52) & 0x7FF;
            if (biased == 0) {
                biased = ((int)(Double.doubleToLongBits(value *= 1.8014398509481984E16) >> 52) & 0x7FF) - 54;
            }
            int scaled;
            // If the new exponent field would pass the largest finite one, the result overflows to
            // an infinity with the sign of value.
            if ((scaled = biased + exponent) > 2046) {
                return value * Double.POSITIVE_INFINITY;
            }
            // Normal result: keeps the sign and mantissa and replaces the 11-bit exponent field.
            // Example: getPow2(1.5, 3) turns field 1023 into 1026, giving 12.0.
            if (scaled > 0) {
                return Double.longBitsToDouble((0x800FFFFFFFFFFFFFL & doubleToLongBits) | (long)scaled << 52);
            }
            // Too small even for a subnormal, so a signed zero is returned. Otherwise the number
            // is built 54 exponents higher and multiplied by 2^-54, so it is rounded once into the
            // subnormal range.
            if (scaled <= -54) {
                return value * 0.0;
            }
            scaled += 54;
            return Double.longBitsToDouble((0x800FFFFFFFFFFFFFL & doubleToLongBits) | (long)scaled << 52) * 5.551115123125783E-17;
        }
        return value;
    }
    
    /**
     * Ignores a negative argument when the other is zero or more; when both are negative, the
     * smaller wins. Examples: (-1, 5) gives 5, (3, 5) gives 3, (-4, -2) gives -4.
     */
    public static final int minPositive(final int first, final int second) {
        if (first < 0 && second >= 0) {
            return second;
        }
        if (second < 0 && first >= 0) {
            return first;
        }
        return Math.min(first, second);
    }
}
