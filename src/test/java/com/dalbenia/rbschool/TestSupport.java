package com.dalbenia.rbschool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import schoolservice.SchoolService;

/** What the host does before a screen starts, and waiting for the screen's background loads. */
public final class TestSupport {

    /** Runs the school service on fresh data and signs its student in. */
    public static SchoolService signedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SchoolService service = SchoolService.startFor(app);
        service.signIn(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return service;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for the screen");
    }

    /** The method, answering only once the latch is released: a load still in flight. */
    public static SchoolService.Method heldUntil(CountDownLatch latch, SchoolService.Method method) {
        return params -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return method.answer(params);
        };
    }
}
