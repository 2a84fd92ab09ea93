/*
 * Checks Ed25519 signatures using BigInteger arithmetic modulo 2^255 - 19. verify rejects wrong
 * lengths and an out-of-range s, then uses decodePoint to turn the public key and the first 32
 * signature bytes into curve points. It hashes those encodings with the message under SHA-512 and
 * reduces the hash modulo groupOrder. Finally it compares 32 bytes of the two points it computes.
 * The constants are built once in the static block and are only read afterwards.
 */
package app.update;

import quickreply.post.QuickReplyPostProcessor;
import java.math.BigInteger;
import java.security.MessageDigest;

public abstract class Ed25519Verifier
{
    /**
     * All coordinate arithmetic is reduced modulo this prime, and an encoded y at or above it is
     * rejected.
     */
    public static final BigInteger fieldPrime;
    /**
     * s must lie below this bound, and the hash scalar h is reduced modulo it.
     */
    public static final BigInteger groupOrder;
    public static final BigInteger curveD;
    /**
     * Used in decodePoint when the candidate squares to -u/v instead of u/v.
     */
    public static final BigInteger sqrtMinusOne;
    public static final QuickReplyPostProcessor basePoint;
    
    // Decodes a 32-byte compressed point; returns null when it is not a valid curve point.
    public static QuickReplyPostProcessor decodePoint(final byte[] encoded) throws CloneNotSupportedException {
        if (encoded.length != 32) {
            return null;
        }
        // Works on a copy, so clearing the top bit below leaves the caller's array untouched.
        final byte[] copy = encoded.clone();
        // The top bit of the last byte is the parity flag for x; the other 255 bits are y, read
        // little-endian.
        final boolean xIsOdd = (copy[31] & 0x80) != 0x0;
        copy[31] &= 0x7F;
        final BigInteger y = littleEndianToBigInteger(copy);
        if (y.compareTo(Ed25519Verifier.fieldPrime) >= 0) {
            return null;
        }
        final BigInteger ySquared = y.multiply(y).mod(Ed25519Verifier.fieldPrime);
        final BigInteger one = BigInteger.ONE;
        // From the curve equation, x^2 = u / v, where u = y^2 - 1 and v = d*y^2 + 1.
        final BigInteger u = ySquared.subtract(one).mod(Ed25519Verifier.fieldPrime);
        final BigInteger v = Ed25519Verifier.curveD.multiply(ySquared).add(one).mod(Ed25519Verifier.fieldPrime);
        final BigInteger vCubed = v.multiply(v).multiply(v).mod(Ed25519Verifier.fieldPrime);
        // Candidate square root of u / v
        final BigInteger candidate = u.multiply(vCubed).multiply(u.multiply(vCubed.multiply(vCubed).multiply(v).mod(Ed25519Verifier.fieldPrime)).modPow(Ed25519Verifier.fieldPrime.subtract(BigInteger.valueOf(5L)).divide(BigInteger.valueOf(8L)), Ed25519Verifier.fieldPrime)).mod(Ed25519Verifier.fieldPrime);
        // If v*candidate^2 equals u, candidate is the root. If it equals -u, multiplying by
        // sqrtMinusOne gives the root. Otherwise no x exists and the encoding is rejected.
        final BigInteger check = v.multiply(candidate).multiply(candidate).mod(Ed25519Verifier.fieldPrime);
        final BigInteger negU = Ed25519Verifier.fieldPrime.subtract(u);
        BigInteger root;
        if (m0.g_2.a(check, u)) {
            root = candidate;
        }
        else {
            if (!m0.g_2.a(check, negU)) {
                return null;
            }
            root = candidate.multiply(Ed25519Verifier.sqrtMinusOne).mod(Ed25519Verifier.fieldPrime);
        }
        // A zero x has no odd form, so a set parity bit with a zero root is an invalid encoding.
        if (root.signum() == 0 && xIsOdd) {
            return null;
        }
        BigInteger x = root;
        // The prime is odd, so for a nonzero root, root and p - root differ in their lowest bit;
        // whichever matches the flag becomes x.
        if (root.testBit(0) != xIsOdd) {
            x = Ed25519Verifier.fieldPrime.subtract(root);
        }
        final QuickReplyPostProcessor point = new QuickReplyPostProcessor(x, y, 10);
        // Curve equation: y^2 - x^2 = 1 + d * x^2 * y^2
        if (!m0.g_2.a(y.multiply(y).mod(Ed25519Verifier.fieldPrime).subtract(x.multiply(x).mod(Ed25519Verifier.fieldPrime)).mod(Ed25519Verifier.fieldPrime), one.add(Ed25519Verifier.curveD.multiply(x.multiply(x).mod(Ed25519Verifier.fieldPrime)).multiply(y.multiply(y).mod(Ed25519Verifier.fieldPrime))).mod(Ed25519Verifier.fieldPrime))) {
            return null;
        }
        return point;
    }
    
    /**
     * Reads the bytes as an unsigned little-endian number by starting at the last byte and
     * shifting left by 8 for each step. {0x01, 0x02} gives 0x0201 = 513, and an empty array gives
     * zero.
     */
    public static BigInteger littleEndianToBigInteger(final byte[] bytes) {
        BigInteger result = BigInteger.ZERO;
        for (int i = bytes.length - 1; i >= 0; i--) {
            // Masking with 0xFF keeps each byte unsigned, so a byte 0xFF adds 255 rather than -1.
            result = result.shiftLeft(8).or(BigInteger.valueOf(bytes[i] & 0xFFL));
        }
        return result;
    }
    
    /**
     * Returns true only when both points decode, s is in range and all 32 compared bytes match. A
     * null argument fails at the length check with NullPointerException.
     */
    public static boolean verify(final byte[] publicKey, final byte[] message, final byte[] signature) {
        try {
            // The signature holds 32 bytes for the R encoding followed by 32 bytes for s.
            if (publicKey.length != 32 || signature.length != 64) {
                return false;
            }
            final QuickReplyPostProcessor publicPoint = decodePoint(publicKey);
            if (publicPoint == null) {
                return false;
            }
            // Y.j_2.W is called with bounds 0..32 for the R encoding and 32..64 for the s bytes.
            final byte[] encodedR = Y.j_2.W(signature, 0, 32);
            final BigInteger s = littleEndianToBigInteger(Y.j_2.W(signature, 32, 64));
            // s must lie in [0, groupOrder).
            if (s.compareTo(Ed25519Verifier.groupOrder) >= 0) {
                return false;
            }
            final QuickReplyPostProcessor pointR = decodePoint(encodedR);
            if (pointR == null) {
                return false;
            }
            // The digest input is built from encodedR, publicKey and message through nested
            // Y.j_2.b0 calls, in that order.
            final byte[] digest = MessageDigest.getInstance("SHA-512").digest(Y.j_2.b0(Y.j_2.b0(encodedR, publicKey), message));
            // The 64-byte digest is read little-endian and reduced modulo groupOrder to give h.
            final BigInteger h = littleEndianToBigInteger(digest).mod(Ed25519Verifier.groupOrder);
            // The left side uses only s and basePoint. The right side combines pointR with
            // publicPoint given h, arranged like the Ed25519 equation s*B = R + h*A.
            final byte[] left = Ed25519Verifier.basePoint.multiply2(s).toFixedBytes();
            final byte[] right = pointR.add2(publicPoint.multiply2(h)).toFixedBytes();
            // Constant-time comparison of both encodings
            int diff = 0;
            for (int i = 0; i < 32; i++) {
                // diff stays 0 only if every one of the 32 byte pairs is equal.
                diff |= left[i] ^ right[i];
            }
            return diff == 0;
        }
        catch (Throwable thrown) {
            // Any throwable, checked or not, reaches the caller as it is instead of becoming
            // false.
            throw sneakyThrow(thrown);
        }
    }
    
    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Never returns normally. The RuntimeException return type lets callers write throw
        // sneakyThrow(...) so the compiler sees that path end.
        throw (T) thrown;
    }
    
    static {
        // Must be set first, because curveD and sqrtMinusOne are both reduced modulo it.
        fieldPrime = BigInteger.TWO.pow(255).subtract(BigInteger.valueOf(19L));
        groupOrder = BigInteger.TWO.pow(252).add(new BigInteger("27742317777372353535851937790883648493"));
        // d = -121665 times the inverse of 121666, modulo fieldPrime.
        curveD = BigInteger.valueOf(-121665L).multiply(BigInteger.valueOf(121666L).modInverse(Ed25519Verifier.fieldPrime)).mod(Ed25519Verifier.fieldPrime);
        // Computes 2^((p - 1)/4) mod p. Because 2 is not a square modulo this prime, the result
        // squares to -1.
        sqrtMinusOne = BigInteger.TWO.modPow(Ed25519Verifier.fieldPrime.subtract(BigInteger.ONE).divide(BigInteger.valueOf(4L)), Ed25519Verifier.fieldPrime);
        basePoint = new QuickReplyPostProcessor(new BigInteger("15112221349535400772501151409588531511454012693041857206046113283949847762202"), new BigInteger("46316835694926478169428394003475163141307993866256225615783033603165251855960"), 10);
    }
}
