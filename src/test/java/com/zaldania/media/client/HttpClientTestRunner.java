package com.zaldania.media.client;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, but org.apache.http comes from the class path, as on a plain JVM: the Android
 * classes carry a few old org.apache.http classes that would hide the SDK's HttpClient 4.5, and
 * commons-logging, which HttpClient uses, has to come from the same place. Every Robolectric test
 * runs with it, as Robolectric shares one sandbox between tests of the same SDK and modes.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {

    public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").doNotAcquirePackage("org.apache.commons.logging")
                .build();
    }
}
