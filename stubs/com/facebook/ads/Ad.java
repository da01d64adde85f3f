// Stand-in for Facebook Audience Network: the ad type that listeners receive.
package com.facebook.ads;

public interface Ad {
}
