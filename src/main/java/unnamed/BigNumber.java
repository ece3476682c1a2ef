/*
 * Implements arithmetic on non-negative numbers held as unsigned 32-bit words, most significant
 * word first. The live value occupies intLen words starting at offset, so a value can shrink or
 * shift without moving its array. divide handles a zero dividend, a smaller or equal dividend and
 * a one-word divisor directly. Otherwise it runs long division: it copies the dividend into the
 * remainder with a spare leading word and shifts divisor and remainder left by the same amount. It
 * then estimates and corrects each quotient word from the top remainder words, multiplies and
 * subtracts, adds back on borrow, and shifts the remainder back. The helpers change this object's
 * words, offset and length in place, and they reuse the quotient's and remainder's arrays when
 * these are large enough.
 */
package unnamed;

final class BigNumber
{
    /**
     * Magnitude words, most significant first; only digits[offset] through digits[offset + intLen
     * - 1] belong to the value, and the array may be longer.
     */
    protected int[] digits;
    /**
     * Number of words in use; zero stands for the value zero whatever the array holds.
     */
    protected int intLen;
    /**
     * Index of the most significant word in use; trimming advances it instead of copying the
     * array.
     */
    protected int offset = 0;

    /**
     * Value zero with a one-word array, so code that writes digits[0] has a slot.
     */
    protected BigNumber()
    {
        this.digits = new int[1];
        this.intLen = 0;
    }

    /**
     * Uses the given array directly and counts every element, including leading zero words, until
     * trimLeadingZeros is called.
     */
    protected BigNumber(int[] digits)
    {
        this.digits = digits;
        this.intLen = digits.length;
    }

    /**
     * Zeros the whole array, not just the used range, so later quotient words that are never
     * written read as zero.
     */
    private void clear()
    {
        this.offset = 0;
        this.intLen = 0;
        for (int i = 0, n = this.digits.length; i < n; i++)
            this.digits[i] = 0;
    }

    /**
     * Orders first by word count, which gives the right answer only when both values have no
     * leading zero words; equal lengths fall through to a word-by-word comparison.
     */
    private final int compare(BigNumber other)
    {
        if (this.intLen < other.intLen)
            return -1;
        if (this.intLen > other.intLen)
            return 1;
        for (int i = 0; i < this.intLen; i++)
        {
            // Adding Integer.MIN_VALUE flips the sign bit so that signed comparison gives unsigned
            // order: 0xFFFFFFFF becomes 0x7FFFFFFF and ranks above 1, which becomes 0x80000001.
            int a = this.digits[this.offset + i] + -2147483648;
            int b = other.digits[other.offset + i] + -2147483648;
            if (a < b)
                return -1;
            if (a > b)
                return 1;
        }
        return 0;
    }

    private final void trimLeadingZeros()
    {
        if (this.intLen == 0)
        {
            this.offset = 0;
            return;
        }
        // Returns early when the top word is nonzero; otherwise it scans forward to the first
        // nonzero word or to the end.
        int i = this.offset;
        if (this.digits[i] != 0)
            return;
        int j = i + this.intLen;
        do
            if (++i >= j)
                break;
        while (this.digits[i] == 0);
        // i now holds the count of zero words. For example, offset 2 and intLen 3 over words 0, 0,
        // 5 leave i at 2, so intLen becomes 1 and offset becomes 4.
        i -= this.offset;
        this.intLen -= i;
        // An all-zero value collapses to intLen 0 with offset reset to 0.
        this.offset = (this.intLen == 0 ? 0 : this.offset + i);
    }

    /**
     * Copies only the used words to the front of this array, allocating only when the array is too
     * short; old words past n stay in place but lie outside intLen.
     */
    private void copyFrom(BigNumber other)
    {
        int n = other.intLen;
        if (this.digits.length < n)
            this.digits = new int[n];
        for (int i = 0; i < n; i++)
            this.digits[i] = other.digits[(other.offset + i)];
        this.intLen = n;
        this.offset = 0;
    }

    public final String toString()
    {
        return new IntMath(this, 1).toString();
    }

    private void shiftRight(int n)
    {
        if (this.intLen == 0)
            return;
        int ndwords = n >>> 5;
        int nbits = n & 0x1F;
        // Words are stored most significant first, so dropping whole low words only needs a
        // shorter intLen.
        this.intLen -= ndwords;
        if (nbits == 0)
            return;
        // If the bit shift would empty the top word, shifting left by the complement and then
        // dropping the last word gives the same value in one word fewer; the left shift cannot
        // overflow because the top word has at least 32 - nbits free high bits.
        if (nbits >= IntMath.bitLength(this.digits[this.offset]))
        {
            shiftLeftSmall(32 - nbits);
            this.intLen -= 1;
            return;
        }
        shiftRightSmall(nbits);
    }

    private void shiftLeft(int n)
    {
        if (this.intLen == 0)
            return;
        int ndwords = n >>> 5;
        int nbits = n & 0x1F;
        int bitLength = IntMath.bitLength(this.digits[this.offset]);
        // The whole shift fits in the free high bits of the top word, so no word is added.
        if (n <= 32 - bitLength)
        {
            shiftLeftSmall(nbits);
            return;
        }
        // Adds ndwords words plus one for bits that overflow the top word, then takes that extra
        // word back when they fit. For example, intLen 2, n = 4 and a top word of bit length 30
        // give newlen 3.
        int newlen = this.intLen + ndwords + 1;
        if (nbits <= 32 - bitLength)
            newlen -= 1;
        // Three storage cases: the array is too short, so a larger one is allocated; there is room
        // after the used words, so that tail is zeroed; or the words are moved to the front and
        // the tail is zeroed.
        if (this.digits.length < newlen)
        {
            int[] a = new int[newlen];
            for (int i = 0; i < this.intLen; i++)
                a[i] = this.digits[(this.offset + i)];
            this.intLen = newlen;
            this.digits = a;
            this.offset = 0;
        }
        else if (this.digits.length - this.offset >= newlen)
        {
            for (int i = 0; i < newlen - this.intLen; i++)
                this.digits[(this.offset + this.intLen + i)] = 0;
        }
        else
        {
            for (int i = 0; i < this.intLen; i++)
                this.digits[i] = this.digits[(this.offset + i)];
            for (int i = this.intLen; i < newlen; i++)
                this.digits[i] = 0;
            this.offset = 0;
        }
        this.intLen = newlen;
        if (nbits == 0)
            return;
        // When the partial bits overflow the top word, the added zero word at the end lets a right
        // shift by 32 - nbits give the net left shift. In the example above, a right shift by 28
        // over 3 words equals a left shift by 4 of the original 2 words.
        if (nbits <= 32 - bitLength)
            shiftLeftSmall(nbits);
        else
            shiftRightSmall(32 - nbits);
    }

    /**
     * Adds x into y with x's last word aligned to y[x.length - 1 + ylim], carrying between words
     * in a long; returns the carry out of the top word.
     */
    private static int addInPlace(int[] x, int[] y, int ylim)
    {
        long sum = 0L;
        for (int xi = x.length - 1; xi >= 0; xi--)
        {
            sum += ((x[xi] & 0xFFFFFFFFL) + (y[(xi + ylim)] & 0xFFFFFFFFL));
            y[(xi + ylim)] = ((int)sum);
            sum >>>= 32;
        }
        return (int)sum;
    }

    /**
     * Subtracts x times the unsigned word y from q[qj + 1] through q[qj + xlen], working from the
     * least significant word; the returned carry is the amount still to take from q[qj].
     */
    private static int multiplySubtract(int[] q, int[] x, int y, int xlen, int qj)
    {
        long carry = 0L;
        long product;
        if (xlen == 0)
            return 0;
        long xy = y & 0xFFFFFFFFL;
        int xi = xlen - 1;
        int qi = qj + xlen;
        do
        {
            product = (x[xi] & 0xFFFFFFFFL) * xy + carry;
            long difference = q[qi] - product;
            q[(qi--)] = ((int)difference);
            // The new carry is the product's high word, plus one when the low-word subtraction
            // wrapped; the wrap shows as the difference's low 32 bits exceeding the complement of
            // the product's low word.
            carry = (product >>> 32) + (((difference & 0xFFFFFFFFL) > (~(int)product & 0xFFFFFFFFL) ? 1 : 0));
        } while (--xi >= 0);
        return (int)carry;
    }

    /**
     * Shifts the used words right by n bits at the same length, walking up from the least
     * significant word so that each word takes its neighbour's low bits before that neighbour
     * changes; n must be 1 to 31, since Java masks shift counts.
     */
    private final void shiftRightSmall(int n)
    {
        int[] a = this.digits;
        int nim1 = this.offset + this.intLen - 1;
        int bitLengthInWord = 32 - n;
        int highWord = a[nim1];
        for (int i = nim1; i > this.offset; i--)
        {
            int lowWord = highWord;
            highWord = a[(i - 1)];
            a[i] = (highWord << bitLengthInWord | lowWord >>> n);
        }
        highWord = highWord >>> n;
        a[this.offset] = highWord;
    }

    /**
     * Shifts the used words left by n bits at the same length, walking down from the top; the
     * caller must leave n free high bits in the top word or those bits are lost.
     */
    private final void shiftLeftSmall(int n)
    {
        int[] a = this.digits;
        int bitLengthInWord = 32 - n;
        int highWord = a[this.offset];
        int nim1 = this.offset + this.intLen - 1;
        for (int i = this.offset; i < nim1; i++)
        {
            int lowWord = highWord;
            highWord = a[(i + 1)];
            a[i] = (lowWord << n | highWord >>> bitLengthInWord);
        }
        a[(this.offset + this.intLen - 1)] <<= n;
    }

    /**
     * Divides this value by one unsigned word, leaving the quotient in quotient and the remainder
     * in this value as a single word at offset 0.
     */
    private void divideByWord(int divisor, BigNumber quotient)
    {
        long rem = 0L;
        long bLong = divisor & 0xFFFFFFFFL;
        // A one-word dividend needs only a single 64-bit division.
        if (this.intLen == 1)
        {
            long dividendEstimate = this.digits[this.offset] & 0xFFFFFFFFL;
            long q = dividendEstimate / bLong;
            quotient.digits[0] = ((int)q);
            quotient.intLen = (quotient.digits[0] == 0 ? 0 : 1);
            quotient.offset = 0;
            rem = (int)(dividendEstimate - quotient.digits[0] * bLong);
            this.digits[0] = ((int)rem);
            this.offset = 0;
            this.intLen = (this.digits[0] == 0 ? 0 : 1);
            return;
        }
        if (quotient.digits.length < this.intLen)
            quotient.digits = new int[this.intLen];
        quotient.offset = 0;
        quotient.intLen = this.intLen;
        int shift = 32 - IntMath.bitLength(divisor);
        int nh = this.digits[this.offset];
        long dividendEstimate;
        // A top word below the divisor gives a leading quotient word of 0 and itself becomes the
        // running remainder.
        if ((dividendEstimate = nh & 0xFFFFFFFFL) < bLong)
        {
            quotient.digits[0] = 0;
        }
        else
        {
            long q = dividendEstimate / bLong;
            quotient.digits[0] = ((int)q);
            rem = (int)(dividendEstimate - quotient.digits[0] * bLong);
            dividendEstimate = rem & 0xFFFFFFFFL;
        }
        int j = this.intLen - 1;
        int[] temp = new int[2];
        long q;
        while (j-- > 0)
        {
            // Places the next dividend word under the running remainder; for example, remainder 5
            // and next word 7 form 5 * 2^32 + 7.
            dividendEstimate = dividendEstimate << 32 | this.digits[(this.offset + this.intLen - j - 1)] & 0xFFFFFFFFL;
            // A 64-bit value without its top bit set can use signed long division; otherwise
            // divideLong handles it as unsigned.
            if (dividendEstimate >= 0L)
            {
                q = dividendEstimate / bLong;
                temp[0] = ((int)q);
                temp[1] = (int)(dividendEstimate - temp[0] * bLong);
            }
            else
            {
                divideLong(temp, dividendEstimate, divisor);
            }
            quotient.digits[(this.intLen - j - 1)] = temp[0];
            rem = temp[1];
            dividendEstimate = rem & 0xFFFFFFFFL;
        }
        if (shift > 0)
            this.digits[0] = ((int)rem %  divisor);
        else
            this.digits[0] = ((int)rem);
        // The remainder is below the divisor, so it fits in one word and is zero exactly when that
        // word is zero.
        this.intLen = (this.digits[0] == 0 ? 0 : 1);
        quotient.trimLeadingZeros();
    }

    /**
     * Divides this number by a divisor and produces both a quotient and a remainder.
     * This is a big-number equivalent of the division/modulo operation.
     *
     * @param divisor   the BigNumber divisor (the value to divide by)
     * @param quotient  the BigNumber where the quotient should be stored
     * @param remainder the BigNumber where the remainder should be stored
     */
    protected final void divide(BigNumber divisor, BigNumber quotient, BigNumber remainder)
    {
        // A divisor with no words is zero and is rejected.
        if (divisor.intLen == 0)
            throw new ArithmeticException("BigInteger divide by zero");
        int xlen = this.intLen;
        if (xlen == 0)
        {
            // If dividend is zero, then quotient and remainder are zero
            remainder.offset = 0;
            remainder.intLen = 0;
            quotient.offset = 0;
            quotient.intLen = 0;
            return;
        }
        int ylen = divisor.intLen;
        int cmp = compare(divisor);
        if (cmp < 0)
        {
            quotient.offset = 0;
            quotient.intLen = 0;
            // A dividend smaller than the divisor gives a zero quotient and the dividend itself as
            // the remainder.
            remainder.copyFrom(this);
            return;
        }
        if (cmp == 0)
        {
            // Equal values give quotient 1 and remainder 0; index 0 of quotient's existing array
            // is written without a length check.
            int[] quotDigits = quotient.digits;
            quotient.intLen = 1;
            quotDigits[0] = 1;
            remainder.offset = 0;
            remainder.intLen = 0;
            quotient.offset = 0;
            return;
        }

        quotient.clear();
        // special case: single int divisor
        if (divisor.intLen == 1)
        {
            // The remainder starts as a copy of the dividend, and divideByWord reduces it in place
            // while filling the quotient.
            remainder.copyFrom(this);
            remainder.divideByWord(divisor.digits[divisor.offset], quotient);
            return;
        }
        int[] v;
        int vlen;
        int[] q;
        int[] r;
        {
            // Local copy of the divisor, so the normalizing shift below leaves the caller's
            // divisor unchanged.
            v = new int[ylen];
            for (int i = 0; i < ylen; i++)
                v[i] = divisor.digits[divisor.offset + i];
            if (remainder.digits.length < this.intLen + 1)
                remainder.digits = new int[this.intLen + 1];
            // The dividend is copied one word in, leaving r[0] for the high word that the division
            // loop needs.
            for (int i = 0; i < this.intLen; i++)
                remainder.digits[i + 1] = this.digits[i + offset];
            remainder.intLen = this.intLen;
            remainder.offset = 1;
            vlen = v.length;
            int rlen = remainder.intLen;
            // One quotient word per position the divisor can slide over; a 5-word dividend and a
            // 2-word divisor give 4 quotient words.
            int qlen = rlen - vlen + 1;
            if (quotient.digits.length < qlen)
            {
                quotient.digits = new int[qlen];
                quotient.offset = 0;
            }
            quotient.intLen = qlen;
            q = quotient.digits;
            r = remainder.digits;
            // The shift that sets the divisor's top bit, which keeps each two-word estimate of a
            // quotient word at most two above the true value.
            int shift = 32 - IntMath.bitLength(v[0]); // Normalize the divisor

            if (shift > 0)
            {
                IntMath.normalizeInPlace(v, vlen, shift);
                remainder.shiftLeft(shift);
            }
            // If the shift added no word, a zero word is placed in front, so the remainder always
            // has one more word than the dividend had.
            if (remainder.intLen == rlen)
            {
                remainder.offset = 0;
                r[0] = 0;
                remainder.intLen++;
            }
            int dh = v[0];
            long dhLong = dh & 0xFFFFFFFFL;
            int dl = v[1];
            int[] estResults = new int[2];
            for (int j = 0; j < qlen; j++)
            {
                // D3 Calculate qHat
                // estimate qhat
                int qhat = 0;
                int qrem = 0;
                boolean skipCorrection = false;
                int nh = r[j + remainder.offset];
                int nh2 = nh + -2147483648;
                int nm = r[j + 1 + remainder.offset];
                // Top words that are equal would give an estimate of 2^32, so qhat is capped at
                // 0xFFFFFFFF. When nh + nm wraps past 32 bits, the true remainder does not fit in
                // a word, so the correction step is skipped.
                if (nh == dh)
                {
                    qhat = -1;
                    qrem = nh + nm;
                    skipCorrection = qrem + -2147483648 < nh2;
                }
                else
                {
                    long nChunk = (long) nh << 32 | nm & 0xFFFFFFFFL;
                    if (nChunk >= 0L)
                    {
                        long qhatL = nChunk / dhLong;
                        qhat = (int)qhatL;
                        qrem = (int)(nChunk - qhat * dhLong);
                    }
                    else
                    {
                        divideLong(estResults, nChunk, dh);
                        qhat = estResults[0];
                        qrem = estResults[1];
                    }
                }
                // A zero quotient word needs no subtraction; q[j] is already zero from clear() or
                // from a newly allocated array.
                if (qhat == 0)
                    continue;

                if (!skipCorrection)
                { // Correct qhat
                    // Tests the estimate against the third remainder word: if dl * qhat exceeds
                    // qrem:nl, qhat is too large. It is retested after one decrement only if
                    // adding dh to qrem did not wrap.
                    long nl = r[j + 2 + remainder.offset] & 0xFFFFFFFFL;
                    long rs = (qrem & 0xFFFFFFFFL) << 32 | nl;
                    boolean gr = isGreaterUnsigned((dl & 0xFFFFFFFFL) * (qhat & 0xFFFFFFFFL), rs);
                    if (gr)
                    {
                        qhat--;
                        qrem = (int)((qrem & 0xFFFFFFFFL) + dhLong);
                        if ((qrem & 0xFFFFFFFFL) >= dhLong)
                        {
                            gr = isGreaterUnsigned((dl&0xFFFFFFFFL)*(qhat&0xFFFFFFFFL), (qrem&0xFFFFFFFFL)<<32 | nl);
                            if (gr)
                                qhat--;
                        }
                    }
                }
                {
                    // D4 Multiply and subtract
                    r[j + remainder.offset] = 0;
                    int borrow = multiplySubtract(r, v, qhat, vlen, j +
                            remainder.offset);

                    // D5 Test remainder
                    if (borrow + -2147483648 > nh2)
                    { // D6 Add back
                        addInPlace(v, r, j + 1 + remainder.offset);
                        qhat--;
                    }
                    // Store the quotient digit
                    q[j] = qhat;
                }
            }
            // Undoes the normalizing shift, so the remainder holds its true value.
            if (shift > 0)
                remainder.shiftRight(shift);
            remainder.trimLeadingZeros();
            quotient.trimLeadingZeros();
        }
    }

    /**
     * Unsigned 64-bit comparison by flipping both sign bits.
     */
    private static boolean isGreaterUnsigned(long x1, long x2)
    {
        return x1 + -9223372036854775808L > x2 + -9223372036854775808L;
    }

    /**
     * Divide a long quantity by an int quantity.
     * The quotient and remainder are put into the supplied int array.
     * The quotient is stored in result[0], the remainder in result[1].
     */
    private static void divideLong(int[] result, long dividend, int divisor)
    {
        long divisorLong = divisor & 0xFFFFFFFFL;
        // For divisor 1 the quotient is the dividend's low word, with no remainder.
        if (divisorLong == 1)
        {
            result[0] = ((int)dividend);
            result[1] = 0;
            return;
        }
        // Halving both operands keeps the first guess in signed range when the dividend's top bit
        // is set; the loops then bring r into 0 to divisor - 1. For example, 10 / 3 guesses 5,
        // giving r = -5, and two corrections give q = 3 and r = 1.
        long q = (dividend >>> 1) / (divisorLong >>> 1);
        long r = dividend - q * divisorLong;
        while (r < 0L)
        {
            r += divisorLong;
            q--;
        }
        while (r >= divisorLong)
        {
            r -= divisorLong;
            q++;
        }
        result[0] = (int)q;
        result[1] = (int)r;
    }
}
