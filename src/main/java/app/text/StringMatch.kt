/*
 * Case-sensitive checks go straight to java.lang.String, while checks that ignore case go through
 * regionMatches with a computed start offset.
 */
package app.text

public fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean = 
    if (!ignoreCase) (this as java.lang.String).startsWith(prefix) else regionMatches(0, prefix, 0, prefix.length, ignoreCase)

/**
 * The comparison starts at length - suffix.length, so for "Photo.JPG" and ".jpg" it starts at 9 -
 * 4 = 5 and matches ".JPG" when case is ignored.
 */
public fun String.endsWith(suffix: String, ignoreCase: Boolean = false): Boolean = 
    if (!ignoreCase) (this as java.lang.String).endsWith(suffix) else regionMatches(length - suffix.length, suffix, 0, suffix.length, ignoreCase)

public fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean = 
    if (!ignoreCase) (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length) else (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
