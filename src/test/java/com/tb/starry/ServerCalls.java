/*
 * Builds POST requests for tests and runs them through HttpTask. The task's callback becomes a
 * return value by idling the Robolectric main looper until the callback has set a result or ten
 * seconds pass.
 */
package com.tb.starry;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.parser.Parser;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helper: sends a request the way the screens do (HttpTask) and waits for its callback. */
public final class ServerCalls {

    private ServerCalls() {
    }

    public static RequestVo vo(String url, Parser<?> parser, String... keyValues) {
        RequestVo vo = new RequestVo();
        vo.context = RuntimeEnvironment.getApplication();
        vo.requestUrl = url;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        // keyValues alternate key and value, so ("a", "1", "b", "2") gives {a=1, b=2}. An odd
        // count throws at keyValues[i + 1], and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            vo.requestData.put(keyValues[i], keyValues[i + 1]);
        }
        vo.parser = parser;
        return vo;
    }

    public static <T> T send(RequestVo vo) {
        AtomicReference<T> result = new AtomicReference<T>();
        new HttpTask<T>(vo, result::set);
        // The wait ends only on a non-null result, so send returns null both on timeout and when
        // the callback delivers null.
        idleMainLooperUntil(() -> result.get() != null);
        return result.get();
    }

    /** Idles the main looper until done holds or ten seconds have passed. */
    public static void idleMainLooperUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Times out without failing, so the caller has to check its own condition afterwards.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper so main-thread callbacks can fire; the
            // sleep between passes lets work on other threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
