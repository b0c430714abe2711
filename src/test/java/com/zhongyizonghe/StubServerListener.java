package com.zhongyizonghe;

import com.zhongyizonghe.stubserver.StubServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in server (stubs/) once before the tests run; registered in pom.xml's surefire configuration. */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // Called once per run, before any test, so all tests share one server.
        StubServer.start();
    }
}
