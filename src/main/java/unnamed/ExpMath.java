/*
 * Computes e^x for doubles: out-of-range and NaN inputs are settled first, then x is reduced to r
 * = x - k·ln2, e^r is formed by a rational expression around a polynomial in r², and the result is
 * scaled by 2^k through its exponent bits.
 */
package unnamed;

import java.util.Random;

public final class ExpMath {
   public static Random random;

   /**
    * Computes e raised to the given power using argument reduction by ln(2)
    * and a polynomial approximation.
    */
   public static double exp(double x) {
      // NaN is the only value unequal to itself, so it returns unchanged.
      if (x != x) {
         return x;
      } else if (x > 709.782712893384D) {
         return Double.POSITIVE_INFINITY;
      } else if (x < -745.1332191019411D) {
         return 0.0D;
      } else {
         int k;
         double hi;
         double lo;
         long bits;
         double abs;
         // Below half of ln2 (0.3466) no reduction is needed and k stays 0.
         if ((abs = Math.abs(x)) > 0.34657359027997264D) {
            // reduce x to r = x - k*ln2, with ln2 split into a high and a low part
            if (abs < 1.0397207708399179D) {
               hi = abs - 0.6931471803691238D;
               lo = 1.9082149292705877E-10D;
               k = 1;
            } else {
               // k is |x|/ln2 rounded to nearest; e.g. |x| = 3 gives 4.33 + 0.5, so k = 4 and hi ≈
               // 0.2274.
               k = (int)(abs * 1.4426950408889634D + 0.5D);
               hi = abs - (double)k * 0.6931471803691238D;
               lo = (double)k * 1.9082149292705877E-10D;
            }

            if (x < 0.0D) {
               hi = -hi;
               lo = -lo;
               k = -k;
            }

            x = hi - lo;
         } else {
            // For |x| this small, e^x rounds to 1 + x.
            if (abs < 3.725290298461914E-9D) {
               return 1.0D + x;
            }

            k = 0;
            hi = 0.0D;
            lo = 0.0D;
         }

         double t = x * x;
         double c = x - t * (0.16666666666666602D + t * (-0.0027777777777015593D + t * (6.613756321437934E-5D + t * (-1.6533902205465252E-6D + t * 4.1381367970572385E-8D))));
         if (k == 0) {
            return 1.0D - (x * c / (c - 2.0D) - x);
         } else {
            // e.g. x = 1 gives k = 1 and y ≈ 1.3591, which the scaling below doubles to 2.71828.
            double y = 1.0D - (lo - x * c / (2.0D - c) - hi);
            if (y == 0.0D || y == Double.NEGATIVE_INFINITY || !(y < Double.POSITIVE_INFINITY) || k == 0) {
               return y;
            } else {
               // multiply y by 2^k by adjusting the exponent bits
               int exponent = (int)((bits = Double.doubleToLongBits(y)) >> 52) & 2047;
               // A subnormal y has zero exponent bits; multiplying by 2^54 normalises it and 54 is
               // taken back from the exponent.
               if (exponent == 0) {
                  double scaled = y * 1.8014398509481984E16D;
                  exponent = (int)(Double.doubleToLongBits(scaled) >> 52) & 2047;
                  exponent += -54;
               }

               if ((exponent += k) > 2046) {
                  return y * Double.POSITIVE_INFINITY;
               } else if (exponent > 0) {
                  bits = bits & -9218868437227405313L | (long)exponent << 52;
                  return Double.longBitsToDouble(bits);
               } else if (exponent <= -54) {
                  return y * 0.0D;
               } else {
                  exponent += 54;
                  bits = bits & -9218868437227405313L | (long)exponent << 52;
                  return Double.longBitsToDouble(bits) * 5.551115123125783E-17D;
               }
            }
         }
      }
   }
}
