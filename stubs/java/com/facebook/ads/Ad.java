// Stand-in for the Audience Network SDK (ads are not rebuilt): any ad object.
package com.facebook.ads;

public interface Ad {
}
