// Stand-in for the Facebook Audience Network SDK (published only as an Android AAR, which cannot go on
// this build's class path). Only the members the client calls. An ad, as handed to the listener.
package com.facebook.ads;

public interface Ad {
}
