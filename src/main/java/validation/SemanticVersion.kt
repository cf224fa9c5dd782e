/*
 * Models a version with major, minor and patch numbers and an optional preRelease label. Ordering,
 * equality and hashing all ignore preRelease, so they stay consistent with each other.
 */
package validation

import java.math.BigInteger

class SemanticVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val preRelease: String
) : Comparable<SemanticVersion> {
    /**
     * Packs the three numbers into 32-bit slots and builds the value once, on first comparison.
     * For example, 1.2.3 becomes (1<<64)|(2<<32)|3, so it sorts above 1.1.9.
     */
    private val bigInteger: Lazy<BigInteger> = lazy {
        BigInteger.valueOf(major.toLong()).shiftLeft(32).or(BigInteger.valueOf(minor.toLong())).shiftLeft(32).or(BigInteger.valueOf(patch.toLong()))
    }

    companion object {
        val DEFAULT = SemanticVersion(0, 0, 0, "")
        val V0_1_0 = SemanticVersion(0, 1, 0, "")
        val V1_0_0 = SemanticVersion(1, 0, 0, "")
    }

    override fun equals(obj: Any?): Boolean {
        return if (obj !is SemanticVersion) false else major == obj.major && minor == obj.minor && patch == obj.patch
    }

    override fun hashCode(): Int = ((527 + major) * 31 + minor) * 31 + patch

    override fun toString(): String {
        // A blank preRelease gives "1.2.3", and "rc1" gives "1.2.3-rc1".
        var str = if (preRelease.isBlank()) "" else "-$preRelease"
        return "$major.$minor.$patch$str"
    }

    override fun compareTo(other: SemanticVersion) = bigInteger.value.compareTo(other.bigInteger.value)
}
