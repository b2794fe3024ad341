// Stand-in for com.google.android.gms.common.Feature (Google Play services base): a named, versioned
// API feature that a call may require. The project uses it as a type only.
package com.google.android.gms.common;

public class Feature {
}
