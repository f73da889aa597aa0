/**
 * Integer sine and cosine in fixed point with 13 fractional bits, so 8192 stands for 1.0. sin()
 * folds any angle into the first quarter of the period 2 * halfPeriod, then evaluates an odd
 * polynomial using fixedMul. cos() reuses sin() with the angle shifted by a quarter period.
 */
public abstract class FixedMath {

    private static int fracBits = 0;
    private static int fracMask = 0;
    private static int scaleFactor = 1;
    private static int tableSize = 8192;
    public static int halfPeriod = 25735;
    private static int coefA = 62;
    private static int coefB = 1360;

    static {
        for (int i = 0; i < 4; i++) {
            scaleFactor *= 10;
        }
        fracBits = 13;
        // With tableSize 8192, fracMask is 8191, the low 13 bits that hold the fraction.
        fracMask = tableSize - 1;
    }

    // Multiplies two fixed-point values with 13 fractional bits, splitting them to avoid overflow.
    private static int fixedMul(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        boolean negA = false;
        boolean negB = false;
        if (a < 0) {
            negA = true;
            a = -a;
        }
        if (b < 0) {
            negB = true;
            b = -b;
        }
        // Integer and fraction halves are multiplied separately, so no term needs the full 64-bit
        // product. Example: 2.0 * 2.0 is 16384 * 16384; the integer parts give 2 * 2 << 13 =
        // 32768, which is 4.0.
        int result = ((a >> fracBits) * (b >> fracBits) << fracBits)
                + (a & fracMask) * (b >> fracBits) + (a >> fracBits) * (b & fracMask)
                + ((a & fracMask) * (b & fracMask) >> fracBits);
        if (negA ^ negB) {
            result = -result;
        }
        return result;
    }

    // Folds the angle into the first quarter and evaluates a polynomial approximation.
    public static int sin(int angle) {
        int sign = 1;
        int quarter = halfPeriod / 2;
        int a;
        // Java's % keeps the sign of the dividend, so negative remainders are shifted into
        // 0..2*halfPeriod.
        if ((a = angle % (halfPeriod << 1)) < 0) {
            a = (halfPeriod << 1) + a;
        }
        if (a > quarter && a <= halfPeriod) {
            a = halfPeriod - a;
        } else if (a > halfPeriod && a <= halfPeriod + quarter) {
            a -= halfPeriod;
            sign = -1;
        } else if (a > halfPeriod + quarter) {
            a = (halfPeriod << 1) - a;
            sign = -1;
        }
        int sq = fixedMul(a, a);
        // Computes a * (1 - coefB * a^2 + coefA * a^4) in fixed point, with tableSize standing for
        // the constant 1.
        return sign * fixedMul(fixedMul(fixedMul(coefA, sq) - coefB, sq) + tableSize, a);
    }

    public static int cos(int angle) {
        return sin(halfPeriod / 2 - angle);
    }
}
