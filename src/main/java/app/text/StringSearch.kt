/*
 * Finds one char sequence inside another by testing each candidate start index with a region
 * match. It uses the String overload when both sides are Strings and a char-by-char check
 * otherwise.
 */
package app.text

/**
 * Returns false for a negative offset or for a region that runs past either end; when the bounds
 * pass, a zero length matches trivially.
 */
fun CharSequence.regionMatchesImpl(thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
        if (otherOffset < 0 || thisOffset < 0 || thisOffset > this.length - length || otherOffset > other.length - length)
            false
        else (0 until length).all { offset -> this[thisOffset + offset].equals(other[otherOffset + offset], ignoreCase) }

// Walks forwards from startIndex to endIndex, or backwards from startIndex down to endIndex when last is set.
private fun CharSequence.indexOf(other: CharSequence, startIndex: Int, endIndex: Int, ignoreCase: Boolean, last: Boolean): Int {
    val indices = if (!last) 
            startIndex.coerceAtLeast(0)..endIndex.coerceAtMost(length)
        else 
            startIndex.coerceAtMost(lastIndex()) downTo endIndex.coerceAtLeast(0)
    if (this is String && other is String) {
        for (index in indices) {
            // Start indices near the end, where the pattern no longer fits, simply fail:
            // "abcabc".lastIndexOf("bc", ignoreCase = true) tries index 5, which fails because 5 >
            // 6 - 2, then tries 4 and returns 4.
            if (other.regionMatches(0, this, index, other.length, ignoreCase))
                return index
        }
    } else {
        for (index in indices) {
            if (other.regionMatchesImpl(0, this, index, other.length, ignoreCase))
                return index
        }
    }
    
    return -1
}

public fun CharSequence.lastIndex(): Int = length - 1

public fun CharSequence.lastIndexOf(string: String, startIndex: Int = lastIndex(), ignoreCase: Boolean = false): Int {
    if (ignoreCase || this !is String) {
        return indexOf(string, startIndex, 0, ignoreCase, true)
    }
    return (this as java.lang.String).lastIndexOf(string, startIndex)
}
