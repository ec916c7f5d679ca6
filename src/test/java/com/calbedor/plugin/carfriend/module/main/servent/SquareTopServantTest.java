/*
 * Exercises the net layer's two failure routes through SquareTopServant: a reply with a non-zero
 * returncode, and a host that cannot be reached. Each test swaps the carfriend.backend system
 * property and sends the request with the shared listener. It then waits until either callback has
 * stored its argument in a one-element array. restore puts the property back after each test.
 */
package com.calbedor.plugin.carfriend.module.main.servent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.module.main.bean.SquareTopBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The failure paths of the net layer that every servant relies on, through the square's header servant. */
@RunWith(RobolectricTestRunner.class)
public class SquareTopServantTest {

    private String backend;
    /**
     * One-element arrays let the anonymous listener, which can only capture final references, hand
     * results to the test's checks.
     */
    private final AHError[] error = new AHError[1];
    private final SquareTopBean[] data = new SquareTopBean[1];

    /**
     * JUnit creates a new instance per test method, so these slots start empty in each test.
     */
    private final ResponseListener<SquareTopBean> listener = new ResponseListener<SquareTopBean>() {
        @Override
        public void onReceiveData(SquareTopBean bean, EDataFrom from, Object tag) {
            data[0] = bean;
        }

        @Override
        public void onFailure(AHError e, Object tag) {
            error[0] = e;
        }
    };

    @After
    public void restore() {
        // backend is only set once a test has read the property, so nothing is restored if a test
        // fails before that point.
        if (backend != null) {
            System.setProperty("carfriend.backend", backend);
        }
    }

    @Test
    public void nonZeroReturnCodeReachesOnFailureWithThatCode() throws Exception {
        Host.start();
        // Read after Host.start, so restore puts back the value the property has at that point.
        backend = System.getProperty("carfriend.backend");
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // HTTP status 200 with an error in the body: failure must come from the returncode
            // field. Code 2020003 and message 圈子不存在 must reach onFailure unchanged.
            byte[] body = "{\"returncode\":2020003,\"message\":\"圈子不存在\",\"result\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("carfriend.backend", "http://127.0.0.1:" + server.getAddress().getPort());
            new SquareTopServant().getRequestParam(listener);
            // Waiting on either slot means a wrong success also ends the wait, so the test fails
            // on assertNotNull instead of hanging.
            Host.await(() -> error[0] != null || data[0] != null);
            assertNotNull(error[0]);
            assertEquals(2020003, error[0].errorcode);
            assertEquals("圈子不存在", error[0].errorMsg);
        } finally {
            // Zero-delay stop in finally closes the server even when an assertion throws.
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerGivesAnError() throws Exception {
        Host.start();
        backend = System.getProperty("carfriend.backend");
        // A loopback port the test expects to refuse connections, so no reply ever comes.
        System.setProperty("carfriend.backend", "http://127.0.0.1:9");
        new SquareTopServant().getRequestParam(listener);
        Host.await(() -> error[0] != null || data[0] != null);
        assertNotNull(error[0]);
        // A transport failure must be reported with a message starting "Network Error"; the
        // message itself is printed if it does not.
        assertTrue(error[0].errorMsg, error[0].errorMsg.startsWith("Network Error"));
    }
}
