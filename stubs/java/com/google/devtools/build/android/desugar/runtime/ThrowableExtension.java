/* Stand-in for desugar's runtime helper (com.google.devtools.build.android.desugar.runtime), which
 * the code calls where try-with-resources was desugared; on Java 7+ it just uses Throwable itself. */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
