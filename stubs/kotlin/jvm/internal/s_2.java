// Stand-in for a minified class that the FlutterFire database plugin hands along with its task's outcome.
package kotlin.jvm.internal;

public class s_2 {
}
