/*
 * Tests the Promo activity against a local HTTP server that serves a pipe-separated list of image
 * URL and package pairs, plus the PNG images it names. Each test points Promo at the list through
 * the promo.url system property. It then idles the main looper until an image appears or the
 * activity finishes, and checks the shown image, the store intent that a tap starts, or the
 * finish. Image widths mark which pair was picked, so the tests accept either pair.
 */
package org.cocos2dx.cpp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.gnvmedia.knifehit.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    /**
     * Maps request paths such as /list to response bodies, and the tests fill it before starting
     * Promo.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // Unknown paths get a 404 with length -1, which sends no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("promo.url", base + "/list");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so that later tests do not inherit this server's URL.
        System.clearProperty("promo.url");
    }

    /**
     * Builds a PNG of the given width and height 2, and only the width tells pairs apart, for
     * example 3 for pkg.a and 5 for pkg.b.
     */
    private static byte[] png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Polls up to 500 times, idling the main looper so posted UI work runs and sleeping 10 ms
     * between tries, about 5 s in all, then fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(Promo promo) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) promo.findViewById(R.id.bannerimage)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private Promo promoWithTwoPairs() throws Exception {
        files.put("/a.png", png(3));
        files.put("/b.png", png(5));
        // One line holding two pairs: image URL, package, image URL, package.
        files.put("/list", (base + "/a.png|pkg.a|" + base + "/b.png|pkg.b\n").getBytes("UTF-8"));
        Promo promo = Robolectric.setupActivity(Promo.class);
        waitFor(() -> shown(promo) != null);
        return promo;
    }

    private static String shownPackage(Promo promo) {
        int width = shown(promo).getWidth();
        assertTrue(width == 3 || width == 5);
        return width == 3 ? "pkg.a" : "pkg.b";
    }

    @Test
    public void showsImageOfOnePairAndTapOpensItsStorePage() throws Exception {
        Promo promo = promoWithTwoPairs();
        String pkg = shownPackage(promo);

        promo.findViewById(R.id.bannerimage).performClick();
        Intent started = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + pkg, started.getDataString());
    }

    @Test
    public void tapWithNoStoreAppOpensWebListing() throws Exception {
        Promo promo = promoWithTwoPairs();
        String pkg = shownPackage(promo);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        shadowOf(promo.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // Only the web listing intent resolves and unresolved starts are checked, so the market
        // intent cannot open and Promo has to fall back to the web URL.
        shadowOf(promo.getApplication()).checkActivities(true);

        promo.findViewById(R.id.bannerimage).performClick();
        assertEquals(web.getData(), shadowOf(promo).getNextStartedActivity().getData());
    }

    @Test
    public void closeButtonFinishes() {
        Promo promo = Robolectric.setupActivity(Promo.class);
        promo.findViewById(R.id.closeBtn).performClick();
        assertTrue(promo.isFinishing());
    }

    private static void assertFinishesWithNoImage() throws Exception {
        Promo promo = Robolectric.setupActivity(Promo.class);
        waitFor(promo::isFinishing);
        assertNull(shown(promo));
    }

    @Test
    public void notFoundOddOrUnreachableListFinishesWithNoImage() throws Exception {
        // Three cases in turn: first /list is missing and gives a 404, then the list has three
        // fields and so no complete second pair, then the stopped server refuses the connection.
        assertFinishesWithNoImage();
        files.put("/list", "a|b|c".getBytes("UTF-8"));
        assertFinishesWithNoImage();
        server.stop(0);
        assertFinishesWithNoImage();
    }
}
