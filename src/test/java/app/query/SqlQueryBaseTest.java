/*
 * Plain JUnit tests of SqlQueryBase's operation behaviour and its static helpers. The helpers
 * cover zigzag decoding, UTF-8 lead bytes and JSON conversion. They also cover suppressed close
 * failures, channels by capacity and overflow policy, compute-once wrappers and the Future bridge
 * over a CompletableDeferred. The operation helper builds a minimal SqlQueryBase whose parameters
 * come from a live map and whose c_2 delegate records what it receives.
 */
package app.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.Unit;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.google.common.base.Supplier;

import y3.c_2;

public class SqlQueryBaseTest {
    /**
     * The map is read on every getParameter call, so a test can change parameters after the
     * operation exists.
     */
    private static SqlQueryBase operation(Map<String, Object> parameters, List<Object> calls) {
        // Appends each value passed to a and each SQL string passed to d to calls, in arrival
        // order.
        c_2 delegate = new c_2() {
            @Override
            public void a(Serializable value) {
                calls.add(value);
            }

            @Override
            public void d(String sql, HashMap columnTypes) {
                calls.add(sql);
            }
        };
        return new SqlQueryBase() {
            @Override
            public Object getParameter(String key) {
                return parameters.get(key);
            }

            @Override
            public String getSql() {
                return "execute";
            }

            @Override
            public boolean isSimple() {
                return true;
            }

            @Override
            public c_2 getDelegate() {
                return delegate;
            }
        };
    }

    @Test
    public void operationDescribesItselfAndHandsResultsToItsDelegate() {
        List<Object> calls = new ArrayList<>();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("sql", "SELECT ?");
        parameters.put("arguments", Arrays.asList(1, "a"));
        SqlQueryBase operation = operation(parameters, calls);
        // toString joins getSql, the sql parameter and the arguments list, separated by spaces.
        assertEquals("execute SELECT ? [1, a]", operation.toString());
        assertFalse(operation.isNoResult());
        parameters.put("noResult", "true");
        // Only a real Boolean true counts; the String "true" does not.
        assertFalse(operation.isNoResult());
        parameters.put("noResult", Boolean.TRUE);
        assertTrue(operation.isNoResult());
        // a and d on the operation pass straight through to its delegate, in call order.
        operation.a(7);
        operation.d("table", new HashMap());
        assertEquals(Arrays.asList(7, "table"), calls);
    }

    @Test
    public void decodesZigzagAndUtf8LeadBytes() {
        // Zigzag maps odd n to -(n+1)/2 and even n to n/2. So 3 gives -2, 4 gives 2, and all one
        // bits give the most negative value.
        assertEquals(-2, SqlQueryBase.zigzagDecodeInt(3));
        assertEquals(2, SqlQueryBase.zigzagDecodeInt(4));
        assertEquals(Integer.MIN_VALUE, SqlQueryBase.zigzagDecodeInt(0xFFFFFFFF));
        assertEquals(Long.MIN_VALUE, SqlQueryBase.zigzagDecodeLong(-1L));
        // 0xC0 (binary 110xxxxx) starts a multi-byte sequence, while 0xBF (10xxxxxx) is a
        // continuation byte.
        assertTrue(SqlQueryBase.isUtf8LeadByte((byte) 0xC0));
        assertFalse(SqlQueryBase.isUtf8LeadByte((byte) 0xBF));
    }

    @Test
    public void convertsValuesToJson() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("list", Arrays.asList(1, null));
        map.put("array", new int[] {2, 3});
        map.put("date", new Date(0));
        // Lists and primitive arrays become JSON arrays with nulls kept, and a Date becomes its
        // toString text.
        JSONObject json = (JSONObject) SqlQueryBase.toJsonValue(map);
        assertEquals("[1,null]", json.get("list").toString());
        assertEquals("[2,3]", json.get("array").toString());
        assertEquals(new Date(0).toString(), json.get("date"));
        // Null maps to JSONObject.NULL, while an unsupported type, here the test class itself,
        // gives null.
        assertSame(JSONObject.NULL, SqlQueryBase.toJsonValue(null));
        assertNull(SqlQueryBase.toJsonValue(new SqlQueryBaseTest()));
        Map<Object, Object> badKey = new HashMap<>();
        badKey.put(1, "x");
        // A map with a non-String key gives null for the whole map.
        assertNull(SqlQueryBase.toJsonValue(badKey));
        JSONArray given = new JSONArray();
        // A value that is already JSON comes back as the same instance.
        assertSame(given, SqlQueryBase.toJsonValue(given));
    }

    @Test
    public void closeFailureIsSuppressedOnlyWithAPendingCause() {
        Closeable failing = () -> {
            throw new IOException("close");
        };
        RuntimeException cause = new RuntimeException("cause");
        // With a pending cause, the close failure is attached to it as suppressed and not thrown;
        // without one, it propagates.
        SqlQueryBase.closeSuppressed(failing, cause);
        assertEquals("close", cause.getSuppressed()[0].getMessage());
        assertThrows(IOException.class, () -> SqlQueryBase.closeSuppressed(failing, null));
    }

    /**
     * Counts how many of offers sequential offer calls the channel accepts while no receiver
     * waits.
     */
    private static int accepted(BufferedChannel channel, int offers) {
        int accepted = 0;
        for (int i = 0; i < offers; i++) {
            accepted += channel.offer(i) ? 1 : 0;
        }
        return accepted;
    }

    @Test
    public void createsChannelsOfTheRequestedCapacityAndPolicy() {
        // -2 gives a 64-slot buffer, 0 is a rendezvous that accepts nothing without a waiting
        // receiver, and 3 buffers exactly 3.
        assertEquals(64, accepted(SqlQueryBase.createChannel(-2, BufferOverflow.SUSPEND, 0), 100));
        assertEquals(0, accepted(SqlQueryBase.createChannel(0, BufferOverflow.SUSPEND, 0), 5));
        assertEquals(3, accepted(SqlQueryBase.createChannel(3, BufferOverflow.SUSPEND, 0), 5));
        assertEquals(3, accepted(SqlQueryBase.createChannel(3, BufferOverflow.DROP_OLDEST, 2), 5));
        // Integer.MAX_VALUE behaves as unbounded: all 1000 offers are accepted.
        assertEquals(1000, accepted(SqlQueryBase.createChannel(Integer.MAX_VALUE, BufferOverflow.DROP_LATEST, 0), 1000));

        // Capacity -1 conflates: each offer replaces the last, so after offering 0 to 4 only 4
        // remains.
        BufferedChannel conflated = SqlQueryBase.createChannel(-1, BufferOverflow.SUSPEND, 0);
        accepted(conflated, 5);
        assertEquals(4, conflated.poll());
        // DROP_LATEST keeps the first two and discards later offers, so polling gives 0, 1, then
        // null.
        BufferedChannel dropLatest = SqlQueryBase.createChannel(2, BufferOverflow.DROP_LATEST, 0);
        accepted(dropLatest, 5);
        assertEquals(Arrays.asList(0, 1, null), Arrays.asList(dropLatest.poll(), dropLatest.poll(), dropLatest.poll()));
        // Capacity -1 combined with DROP_OLDEST is rejected.
        assertThrows(IllegalArgumentException.class, () -> SqlQueryBase.createChannel(-1, BufferOverflow.DROP_OLDEST, 0));
    }

    /**
     * Lets a lambda be both a Supplier and Serializable, to check that wrapping keeps
     * serializability.
     */
    interface SerializableSupplier extends Supplier, Serializable {
    }

    @Test
    public void wrapsSuppliersAndProvidersToComputeOnce() {
        AtomicInteger calls = new AtomicInteger();
        // A non-serializable supplier gets a memoizing wrapper. The counter runs once, repeated
        // get returns 1, and wrapping the wrapper returns it unchanged.
        Supplier plain = SqlQueryBase.toSerializable(calls::incrementAndGet);
        assertFalse(plain instanceof Serializable);
        assertEquals(1, plain.get());
        assertEquals(1, plain.get());
        assertSame(plain, SqlQueryBase.toSerializable(plain));
        SerializableSupplier serializable = () -> "s";
        assertTrue(SqlQueryBase.toSerializable(serializable) instanceof Serializable);

        // The counter is still 1 after wrapping, so nothing runs until getValue. The first call
        // increments it to 2, and later calls reuse that value.
        Lazy lazy = SqlQueryBase.wrapAsFlow(() -> calls.incrementAndGet());
        assertEquals(1, calls.get());
        assertEquals(2, lazy.getValue());
        assertEquals(2, lazy.getValue());
    }

    @Test
    public void listenableFutureFollowsTheDeferred() throws Exception {
        // The future stays undone until the deferred completes, then get returns the deferred's
        // value.
        CompletableDeferred value = CompletableDeferredKt.CompletableDeferred(null);
        Future future = SqlQueryBase.toListenableFuture(value);
        assertFalse(future.isDone());
        value.complete("done");
        assertEquals("done", future.get());

        CompletableDeferred failing = CompletableDeferredKt.CompletableDeferred(null);
        future = SqlQueryBase.toListenableFuture(failing);
        IllegalStateException failure = new IllegalStateException("failed");
        // An exceptional completion surfaces as an ExecutionException whose cause is that same
        // exception instance.
        failing.completeExceptionally(failure);
        assertSame(failure, assertThrows(ExecutionException.class, future::get).getCause());

        CompletableDeferred cancelled = CompletableDeferredKt.CompletableDeferred(null);
        future = SqlQueryBase.toListenableFuture(cancelled);
        // Cancelling the deferred cancels the future too.
        cancelled.cancel((CancellationException) null);
        assertTrue(future.isCancelled());
    }
}
