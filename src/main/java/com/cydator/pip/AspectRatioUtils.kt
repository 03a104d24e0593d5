package com.cydator.pip

/**
 * Reduces ratios: gcd(1920, 1080) is 120, so 1920x1080 becomes 16:9.
 */
object AspectRatioUtils {
    /** Greatest common divisor; gcd(a, 0) is a. */
    fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
}
