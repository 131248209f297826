// Stand-in for the Audience Network SDK, which is not available here: no ad network is reached.
package com.facebook.ads;

public interface Ad {
}
