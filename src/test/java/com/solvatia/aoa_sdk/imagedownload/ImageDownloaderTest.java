/*
 * Serves one bundled PNG from a local HTTP server and checks ImageDownloader against it. The first
 * test downloads into a view, then repeats the request on the same downloader and on a fresh one
 * with the same cache name. It counts server requests to show that the memory cache and the file
 * cache answer the later ones. The second test gives the same view a new request and checks that
 * the earlier download reports cancellation.
 */
package com.solvatia.aoa_sdk.imagedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solvatia.aoa_sdk.TestSupport;
import com.solvatia.aoa_sdk.res.AOAImage;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Requests the server has answered; the cache test expects exactly one.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String url;

    @Before
    public void serveImage() throws Exception {
        byte[] png;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(AOAImage.BTN_EXIT)) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port, and url is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void downloadedImageLandsInTheViewAndIsServedFromTheCachesAfterwards() throws Exception {
        // The second argument names the cache: the other downloader in this test reuses the name,
        // and the cancel test uses its own.
        ImageDownloader downloader = new ImageDownloader(context, "test_img");
        ImageView first = new ImageView(context);
        downloader.download(url, first, null);
        TestSupport.await(() -> first.getDrawable() != null);
        // 46 is the served image's width, so the drawable holds the decoded download.
        assertEquals(46, width(first));

        // Memory cache: shown at once.
        ImageView second = new ImageView(context);
        downloader.download(url, second, null);
        // No await here: a memory-cache hit sets the drawable before download returns.
        assertEquals(46, width(second));

        // File cache: another downloader on the same cache directory.
        ImageView third = new ImageView(context);
        new ImageDownloader(context, "test_img").download(url, third, null);
        TestSupport.await(() -> third.getDrawable() != null);

        // Three views were filled with only one request to the server.
        assertEquals(1, hits.get());
    }

    @Test
    public void aViewGivenAnotherUrlDropsTheEarlierDownload() throws Exception {
        AtomicBoolean cancelled = new AtomicBoolean();
        ImageView view = new ImageView(context);
        new ImageDownloader(context, "test_img2").download(url, view, new AsyncCallback<Bitmap>() {
            public void onResult(Bitmap result) { }
            public void cancelled() { cancelled.set(true); }
            public void exceptionOccured(Exception e) { }
        });
        // A second request for the same view, made from another downloader, makes the first
        // download cancel.
        new ImageDownloader(context, "test_img2").download("", view, null);

        TestSupport.await(cancelled::get);
        assertNull(view.getDrawable());
    }
}
