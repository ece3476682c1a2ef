/*
 * Unsigned arbitrary-precision integer kept as a window of 32-bit words, most significant first,
 * inside a reusable array, with in-place long division. The entry point divide fills a
 * caller-supplied quotient and remainder object. It takes fast paths for a zero dividend, a
 * dividend not above the divisor and a one-word divisor (divideByInt); otherwise it runs multiword
 * long division. That division scales both operands by a common shift, estimates each quotient
 * word, then multiplies, subtracts and adds back as needed. The helpers mutate the window in
 * place, regrowing arrays only when too small, and normalize trims leading zero words so that
 * compareTo can rank values by length.
 */
package unnamed;

final class MutableBigInteger {
    /**
     * Magnitude words; the value lives in digits[offset] through digits[offset+length-1], and
     * length 0 means zero.
     */
    protected int[] digits;
    protected int length;
    protected int offset = 0;

    protected MutableBigInteger() {
        digits = new int[1];
        length = 0;
    }

    protected MutableBigInteger(int[] digits) {
        this.digits = digits;
        length = digits.length;
    }

    /**
     * Zeroes the whole backing array, not just the window, so a reused quotient starts with no
     * stale words.
     */
    private void clear() {
        length = 0;
        for (int i = digits.length; i-- > 0; ) digits[i] = 0x00;
        offset = 0;
    }

    /**
     * Ranks by word count first, so both operands must be normalized; adding 0x80000000 flips the
     * sign bit, making the signed comparison order words as unsigned.
     */
    private final int compareTo(MutableBigInteger o) {
        if (length < o.length) return -1;
        if (length > o.length) return 1;
        for (int i=0; i<length; i++) {
            int a = digits[i + offset] + 0x80000000;
            int b = o.digits[i+o.offset]   + 0x80000000;
            if (a < b) return -1;
            if (a > b) return 1;
        }
        return 0;
    }

    /**
     * Advances offset past leading zero words; e.g. offset 0 with words {0,0,5} ends with offset 2
     * and length 1, while an all-zero window resets to offset 0 and length 0.
     */
    private final void normalize() {
        if (length == 0) { offset = 0; return; }
        
        int i  = offset;
        if (digits[i] != 0) return;
        int n = i + length;
        for (i++; i < n && digits[i] == 0; i++)
            ;
        int d = i - offset;
        length -= d;
        offset = (length == 0 ? 0 : offset+d);
    }

    /**
     * Copies only the live window to the start of this array; words past len keep old contents but
     * lie outside the new length.
     */
    private void copyFrom(MutableBigInteger mbi) {
        int len = mbi.length;
        if (digits.length < len)
            digits = new int[len];

        for (int i=0; i < len; i++) {
            digits[i] = mbi.digits[mbi.offset + i];
        }
        length = len;
        offset = 0;
    }

    public final String toString() {
        return new BigIntegerText(this, 1).toString();
    }

    private void shiftLeft(int n) {
        if (length == 0) return;
        // n splits into whole words and leftover bits, e.g. n 37 gives 1 word and 5 bits.
        int nInts = n >>> 5;
        int nBits = n & 0x1f;
        int bitsInHighWord = BigIntegerText.numberOfLeadingZeros(digits[offset]);

        // case when we fall into just shifting left.
        if (n <= (32 - bitsInHighWord)) {
            shiftLeftInPlace(nBits);
            return;
        }

        // Room for the extra words plus one spare word, dropped again when the leftover bits are
        // judged to fit without it.
        int newLen = length + nInts +1;
        if (nBits <= (32-bitsInHighWord) )
            newLen--;
        if (digits.length < newLen) {
            // ordinary array copy.
            int result[] = new int[newLen];
            for (int i=0; i < length; i++)
                result[i] = digits[offset+i];
            digits = result;
            offset = 0;
        } else if (digits.length - offset >= newLen) {
            // array is big enough, but need to clear trailing words.
            for (int i=0; i < newLen - length; i++)
                digits[offset+length+i]=0;
        } else {
            // array is big enough, but need to shift up in order to move non-zero data out of the top of the window.
            for (int i=0; i < length; i++)
                digits[i]=digits[offset+i];
            for (int i=length; i < newLen; i++)
                digits[i]=0;
            offset=0;
        }
        // Lengthening the window appends zero words at the low end, a shift by 32 bits per word;
        // the bit step then either shifts left by nBits or, when a whole extra word was added,
        // shifts back right by 32-nBits. For example, n 37 adds 2 words (64 bits) and then shifts
        // right by 27.
        length = newLen;
        if (nBits==0)
            return;
        if (nBits <= (32-bitsInHighWord))
            shiftLeftInPlace(nBits);
        else
            shiftRightInPlace(32- nBits);
    }

    /**
     * Adds a into b, right-aligned so a's last word lands on b[offset+a.length-1], working from
     * least significant up; a carry out of the top word is returned rather than stored.
     */
    private static int addInto(int[] a, int[] b, int offset) {
        long carry = 0L;
        for (int i=a.length-1; i >= 0; i--) {
            carry += ((long) a[i] & 0xffffffffL) + (b[i+offset] & 0xffffffffL);
            b[i+offset] = (int) carry;
            carry >>>=32;
        }
        return (int) carry;
    }

    /**
     * Subtracts multiplier times subtrahend from a[offset+1] through a[offset+length], least
     * significant first. The returned borrow is what the caller compares against the word above.
     */
    private static int multiplySubtract(int[] a, int[] subtrahend, int multiplier, int length, int offset) {
        long f = multiplier & 0xffffffffL;
        long carry = 0L;
        int tmp = offset + length;
        for (int j=length-1; j >= 0; j--) {
            long product = (subtrahend[j] & 0xffffffffL)*f + carry;
            long difference = a[tmp] - product;
            a[tmp--] = (int) difference;
            // The low word wrapped below zero exactly when it ends up greater than the complement
            // of the product's low word; that case adds one to the borrow passed upward.
            carry = (product >>> 32) + (((difference & 0xffffffffL) > (~(int)product & 0xffffffffL)) ? 1 : 0);
        }
        return (int) carry;
    }

    /**
     * Valid for n from 1 to 31: with n 0, s would be 32, which Java masks to a shift of 0. Each
     * word takes its high bits from the word above.
     */
    private final void shiftRightInPlace(int n) {
        int[] d = digits;
        int s = 32 - n;

        int i  = offset+length - 1;
        int c = d[i];
        while (i > offset) {
            int b = c;
            c = d[--i];
            d[i+1] = (c << s) | (b >>> n);
        }
        d[offset] >>>= n;
    }

    /**
     * Same range rule as shiftRightInPlace; each word takes its low bits from the word below, and
     * the last word only shifts.
     */
    private final void shiftLeftInPlace(int n) {
        int[] d = digits;
        int s = 32 - n;
        
        int i=offset;
        int c = d[i];
        for (int j=i+length-1; i < j; i++) {
            int b = c;
            c = d[i+1];
            d[i] = (b << n) | (c >>> s);
        }
        d[offset+length-1] <<= n;
    }

    /**
     * Divides this by one unsigned word: the quotient goes into quotient, and the remainder
     * replaces this as at most one word. For example, a single word 17 divided by 5 leaves
     * quotient 3 and remainder 2.
     */
    private void divideByInt(int div, MutableBigInteger quotient) {
        long div64 = div&0xffffffffL;
        if (length == 1) {
            long q = digits[offset]&0xffffffffL;
            quotient.digits[0] = (int)(q / div64);
            quotient.length = (quotient.digits[0] == 0) ?  0 :  1;
            quotient.offset = 0;
            digits[0] = (int)(q - (quotient.digits[0] * div64));
            this.offset = 0;
            this.length = (digits[0] == 0) ?  0 :  1;
            return;
        }
        if (quotient.digits.length < length)
            quotient.digits = new int[length];
        quotient.offset = 0;
        quotient.length = length;
        int shift = 32 - BigIntegerText.numberOfLeadingZeros(div);
        int remWord = digits[offset];
        long rem = remWord&0xffffffffL;
        if (rem < div64) {
            quotient.digits[0] = 0;
        } else {
            quotient.digits[0] = (int)(rem/div64);
            remWord = (int)(rem - (quotient.digits[0] * div64));
            rem = remWord&0xffffffffL;
        }
        int xlen = length;
        int[] qWord = new int[2];
        while (--xlen > 0) {
            // Each step divides the previous remainder joined with the next word; a negative
            // signed value means the top bit is set, so the unsigned helper divide is used
            // instead.
            long temp = (rem << 32) | (digits[offset+length-xlen]& 0xffffffffL);
            if (temp >= 0L) {
                qWord[0] = (int) (temp / div64);
                qWord[1] = (int) (temp - (qWord[0] * div64));
            } else {
                divide(qWord, temp, div);
            }
            quotient.digits[length-xlen] = qWord[0];
            remWord = qWord[1];
            rem = remWord&0xffffffffL;
        }
        if (shift > 0)
            digits[0] = remWord % div;
        else
            digits[0] = remWord;
        // The remainder is at most one word, so length is 1 when it is nonzero and 0 otherwise.
        this.length = (digits[0] == 0) ?  0 :  1;
        quotient.normalize();
    }

    /**
     * Computes this divided by b, putting the quotient in quotient and the remainder in a; this
     * and b are only read. Operands must be normalized, since compareTo ranks by length.
     */
    protected final void divide(MutableBigInteger b, MutableBigInteger quotient, MutableBigInteger a) {
        if (b.length == 0)
            throw new ArithmeticException("BigInteger divide by zero");

        // Dividend is zero
        if (this.length == 0) {
            a.offset = 0;
            a.length = 0;
            quotient.length = 0;
            quotient.offset = 0;
            return;
        }

        int cmp = compareTo(b);
        if (cmp < 0) {
            quotient.length = 0;
            quotient.offset = 0;
            a.copyFrom(this);
            return;
        }
        if (cmp == 0) {
            // Chained assignment stores quotient 1 in both the first word and the length.
            quotient.digits[0] = quotient.length = 1;
            quotient.offset = 0;
            a.length = 0;
            a.offset = 0;
            return;
        }

        quotient.clear();
        // special case for one word divisor
        if (b.length == 1) {
            a.copyFrom(this);
            a.divideByInt(b.digits[b.offset], quotient);
            return;
        }

        // Private copy of the divisor, because the normalization shift below changes it.
        int[] bn = new int[b.length];
        for (int i=0; i < b.length; i++)
            bn[i] = b.digits[b.offset+i];

        int bLen = b.length;

        // Copy the dividend into "a" at offset 1
        if (a.digits.length < length+1)
            a.digits = new int[length+1];
        for (int i=0; i<length; i++)
            a.digits[i+1] = digits[i+offset];
        a.length = length;
        a.offset = 1;
        
        int aLen = a.length;

        // Set the quotient size
        int limit = aLen - bLen+1;
        if (quotient.digits.length < limit) {
            quotient.digits = new int[limit];
            quotient.offset = 0;
        }
        quotient.length = limit;
        int[] q = quotient.digits;

        // D1 normalize the divisor
        int shift = 32 - BigIntegerText.numberOfLeadingZeros(bn[0]);
        if (shift > 0) {
            // shift divisor and dividend left by the same amount
            BigIntegerText.shiftArrayLeft(bn, bLen, shift);
            a.shiftLeft(shift);
        }

        // Must insert leading 0 in rem if its length did not change
        if (a.length == aLen) {
            a.offset = 0;
            a.digits[0]=0;
            a.length++;
        }

        int dh = bn[0];
        long dhLong = dh&0xffffffffL;
        int dl = bn[1];

        // D2 Initialize j
        int[] qrem = new int[2];
        // Each pass yields one quotient word by estimating it from the top two remainder words
        // against the divisor's top word dh; dl, the second divisor word, then tightens that
        // estimate.
        for (int j=0; j < limit; j++) {
            // D3 Calculate qhat
            // estimate qhat
            int qhat = 0;
            int qrem2 = 0;
            boolean skipCorrection = false;
            int nh = a.digits[j+a.offset];
            int nh2 = nh + 0x80000000;
            int nm = a.digits[j+1+a.offset];

            // When nh equals dh, the estimate would reach 2^32, so qhat is capped at all ones. Its
            // remainder is nh+nm, and skipCorrection records that this sum wrapped past 32 bits,
            // in which case the dl test cannot lower qhat.
            if (nh == dh) {
                qhat = ~0;
                qrem2 = nh + nm;
                skipCorrection = qrem2 + 0x80000000 < nh2;
            } else {
                long nChunk = (((long)nh) << 32) | (nm&0xffffffffL);
                if (nChunk >= 0) {
                    qhat = (int) (nChunk / dhLong);
                    qrem2 = (int) (nChunk - (qhat * dhLong));
                } else {
                    divide(qrem, nChunk, dh);
                    qhat = qrem[0];
                    qrem2 = qrem[1];
                }
            }

            if (qhat == 0)
                continue;

            // If dl*qhat is above the remainder joined with the next word, qhat is too large. It
            // is lowered at most twice, and the second check runs only while the raised remainder
            // still fits in one word.
            if (!skipCorrection) { // Correct qhat
                long nl = a.digits[j+2+a.offset]&0xffffffffL;
                long rs = ((qrem2&0xffffffffL)<<32)|nl;
                long estProduct = (dl&0xffffffffL) * (qhat&0xffffffffL);

                if (isUnsignedGreater(estProduct, rs)) {
                    qhat--;
                    qrem2 = (int) ((qrem2&0xffffffffL) + dhLong);
                    if ((qrem2&0xffffffffL) >=  dhLong) {
                        estProduct -= (dl&0xffffffffL);
                        rs = ((qrem2&0xffffffffL) <<32)| nl;
                        if (isUnsignedGreater(estProduct, rs))
                            qhat--;
                    }
                }
            }

            // D4 Multiply and subtract
            a.digits[j+a.offset] = 0;

            // The top word was cleared just above, so the borrow returned here is weighed against
            // the saved nh2.
            int borrow = multiplySubtract(a.digits, bn, qhat, bLen, j+a.offset);

            // D5 Test remainder
            if ((borrow + 0x80000000) > nh2) {
                // D6 Add back
                addInto(bn, a.digits, j+1+a.offset);
                // Reached when the borrow went past the original top word, meaning the product
                // overshot by one divisor; adding the divisor back and lowering qhat restores it.
                qhat--;
            }

            // D7 loop on j
            q[j] = (int)qhat;
        }

        // Undo the normalization on the remainder only, first dropping whole words and then bits.
        if (shift > 0) {
            // shift the remainder back right
            if (a.length != 0) {
                int nInts = shift >>> 5;
                int nBits = shift & 0x1f;
                a.length -= nInts;
                if (nBits != 0) {
                    // When the right shift would empty the top word, shifting left by 32-nBits and
                    // dropping the last word gives the same value one word shorter.
                    if (nBits >= BigIntegerText.numberOfLeadingZeros(a.digits[a.offset])) {
                        a.shiftLeftInPlace(32 - nBits);
                        a.length--;
                    } else {
                        a.shiftRightInPlace(nBits);
                    }
                }
            }
        }

        // Strip the leading zeros left by the subtractions and shifts, keeping both results usable
        // with compareTo.
        a.normalize();
        quotient.normalize();
    }

    /**
     * Adding Long.MIN_VALUE flips the sign bits, so the signed comparison answers whether the
     * first argument is greater as unsigned; e.g. -1 (all ones) against 1 gives true.
     */
    private static boolean isUnsignedGreater(long rs, long estProduct) {
        rs += Long.MIN_VALUE;
        estProduct += Long.MIN_VALUE;
        return rs > estProduct;
    }

    /**
     * Unsigned division of a 64-bit value by one word, used when the value is negative as a signed
     * long. Halving both a and the divisor yields a quotient near the true one, and the loops
     * below correct it. A divisor of 1 is handled first, since halving it would give a zero
     * divisor.
     */
    private static void divide(int[] r, long a, int b) {
        long divisor = b&0xffffffffL;
        if (divisor == 1L) {
            r[0]= (int)a;
            r[1]= 0;
            return;
        }

        // Implement division by 64 bits by 64 bits
        long u1 = a >>> 1;
        long q = u1 / (divisor >>> 1);
        long r1 = a - q*divisor;

        // minimal adjustments after guessing the quotient.
        while (r1 < 0L) {
            r1 += divisor;
            q -= 1L;
        }
        while (r1 >= divisor) {
            r1 -= divisor;
            q += 1L;
        }

        r[0] = (int)(q);
        r[1] = (int)(r1);
    }

}
