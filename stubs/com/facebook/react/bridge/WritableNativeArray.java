// Stand-in for React Native's WritableNativeArray, whose JNI half (libreactnativejni) can't load on
// a JVM: the same name over a Java-only array. It is on the test class path only.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
