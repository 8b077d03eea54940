/*
 * Combines an abstract SQL query description with a set of unrelated static helpers. Instances get
 * their SQL text and named parameters from subclasses, and forward the two c_2 callbacks to
 * whatever getDelegate returns, so a subclass must supply a delegate before those callbacks
 * arrive. The static helpers cover zigzag integer decoding, coroutine channel construction,
 * conversion of Java values into org.json values, closing with suppressed errors, memoized
 * suppliers, CMCD query stripping, adapting a Deferred to a future, EXIF-aware bitmap decoding,
 * cached device Build strings and a UTF-8 byte test. The helpers share no state except the static
 * DeviceInfo fields that the Build getters fill on first use.
 */
package app.query;

import app.device.DeviceProbeTask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.media.session.DeviceInfo;
import android.util.Log;

import androidx.concurrent.futures.ResolvableFuture;

import com.google.common.base.Supplier;

import exif.ExifReader;
import exif.ExifValue;

import futures.Completer;
import futures.CompleterFuture;
import futures.CompletionHandler;
import futures.Resolver;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import y3.c_2;

import kotlin.ExceptionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ConflatedBufferedChannel;

import safety.SafeCall;

import suppliers.MemoizingSupplier;
import suppliers.SerializableMemoizingSupplier;

/**
 * Abstract base for a query whose c_2 callbacks are all passed to getDelegate(); subclasses
 * provide the SQL, the parameter lookup, the delegate and isSimple.
 */
public abstract class SqlQueryBase implements c_2 {
    /**
     * Set to 13 by the only constructor and final, so toString always takes its case 13 branch.
     */
    public final int kind;

    public SqlQueryBase() {
        kind = 13;
    }

    // Zigzag decoding: maps 0, 1, 2, 3, ... back to 0, -1, 1, -2, ...
    public static int zigzagDecodeInt(int i) {
        // Worked example: 5 gives -(1) ^ 2 = -3, and 4 gives 0 ^ 2 = 2; the unsigned shift keeps
        // large inputs from sign-extending.
        return (-(i & 1)) ^ (i >>> 1);
    }

    public static long zigzagDecodeLong(long value) {
        // Same mapping as the int version on 64 bits, e.g. 3L gives -1L ^ 1L = -2L.
        return (-(1 & value)) ^ (value >>> 1);
    }

    @Override
    public void a(Serializable value) {
        // Passed straight through to the delegate; a null delegate fails here with a
        // NullPointerException.
        getDelegate().a(value);
    }

    @Override
    public void d(String sql, HashMap columnTypes) {
        getDelegate().d(sql, columnTypes);
    }

    public boolean isNoResult() {
        // Only a parameter equal to Boolean.TRUE counts; a missing (null) or non-Boolean
        // "noResult" value yields false.
        return Boolean.TRUE.equals(getParameter("noResult"));
    }

    public abstract Object getParameter(String key);

    public abstract String getSql();

    @Override
    public String toString() {
        switch (kind) {
            case 13:
                // Builds "<getSql()> <sql parameter> <arguments parameter>"; the casts throw
                // ClassCastException if "sql" is not a String or "arguments" is not a List, while
                // null values print as "null".
                return getSql() + " " + ((String) getParameter("sql")) + " " + ((List) getParameter("arguments"));
            default:
                return super.toString();
        }
    }

    public static BufferedChannel createChannel(int capacity, BufferOverflow onBufferOverflow, int flags) {
        // Bit 2 of flags forces SUSPEND, overriding whatever onBufferOverflow the caller passed.
        if ((flags & 2) != 0) {
            onBufferOverflow = BufferOverflow.SUSPEND;
        }
        // BUFFERED with SUSPEND uses the library's default capacity; with any other overflow
        // policy it falls back to a one-slot conflated channel using that policy.
        if (capacity == Channel.BUFFERED) {
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                int defaultCapacity = Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core();
                return new BufferedChannel(defaultCapacity, null);
            }
            return new ConflatedBufferedChannel(1, onBufferOverflow, null);
        }
        // CONFLATED is accepted only with SUSPEND and becomes a single slot that drops the oldest
        // element.
        if (capacity == Channel.CONFLATED) {
            if (onBufferOverflow != BufferOverflow.SUSPEND) {
                throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            }
            return new ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, null);
        }
        // RENDEZVOUS with SUSPEND is a zero-capacity channel; with a dropping policy it becomes
        // one slot so there is somewhere to drop from.
        if (capacity == Channel.RENDEZVOUS) {
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                return new BufferedChannel(0, null);
            }
            return new ConflatedBufferedChannel(1, onBufferOverflow, null);
        }
        // A positive finite capacity, e.g. 64 with DROP_LATEST, gives a 64-slot conflated channel;
        // only Integer.MAX_VALUE (unlimited) reaches the final line, where the overflow policy is
        // ignored.
        if (capacity != Integer.MAX_VALUE) {
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                return new BufferedChannel(capacity, null);
            }
            return new ConflatedBufferedChannel(capacity, onBufferOverflow, null);
        }
        return new BufferedChannel(Integer.MAX_VALUE, null);
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave a method that does not declare
        // it; the declared RuntimeException return type lets callers write "throw rethrow(x)".
        throw (T) thrown;
    }

    /**
     * Recursively turns Java values into org.json values: null becomes JSONObject.NULL,
     * collections and arrays become JSONArray, maps become JSONObject, boxed primitives and
     * strings pass through, and other java.* objects become their toString().
     */
    public static Object toJsonValue(Object ob) {
        Object value = null;
        if (ob == null) {
            return JSONObject.NULL;
        }
        if (ob instanceof JSONArray) {
            value = ob;
        } else if (ob instanceof JSONObject) {
            value = ob;
        } else if (ob.equals(JSONObject.NULL)) {
            value = ob;
        } else {
            try {
                // Any exception in this block, such as a ClassCastException from a non-String map
                // key, leaves value null, so the whole element converts to null instead of
                // failing.
                if (ob instanceof Collection) {
                    JSONArray array = new JSONArray();
                    Iterator it = ((Collection) ob).iterator();
                    while (it.hasNext()) {
                        // Each element is converted by a recursive call, so nested collections,
                        // arrays and maps become nested JSON; a self-referencing structure
                        // recurses without end.
                        array.put(toJsonValue(it.next()));
                    }
                    value = array;
                } else if (ob.getClass().isArray()) {
                    JSONArray array = new JSONArray();
                    int length = Array.getLength(ob);
                    for (int index = 0; index < length; index++) {
                        array.put(toJsonValue(Array.get(ob, index)));
                    }
                    value = array;
                } else if (ob instanceof Map) {
                    JSONObject object = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) ob).entrySet()) {
                        object.put((String) entry.getKey(), toJsonValue(entry.getValue()));
                    }
                    value = object;
                } else if (ob instanceof Boolean || ob instanceof Byte || ob instanceof Character || ob instanceof Double || ob instanceof Float || ob instanceof Integer || ob instanceof Long || ob instanceof Short) {
                    value = ob;
                } else if (ob instanceof String) {
                    value = ob;
                } else {
                    // Objects outside java.* packages fall through with value still null, so
                    // callers get null rather than a string for application classes.
                    String name = ob.getClass().getPackage().getName();
                    if (name.startsWith("java.")) {
                        value = ob.toString();
                    }
                }
            } catch (Exception unused) {
            }
        }
        return value;
    }

    /**
     * Closes the resource while keeping a pending exception primary; a null closeable is a no-op.
     */
    public static final void closeSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    // With no pending cause, a close failure is not caught here and leaves through
                    // the outer catch unchanged.
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeError) {
                    // With a pending cause, the close failure is added to that cause as suppressed
                    // and is not thrown.
                    ExceptionsKt.addSuppressed(cause, closeError);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows close failures as-is, including checked IOException, without wrapping them.
            throw rethrow(thrown);
        }
    }

    public abstract boolean isSimple();

    public static Lazy wrapAsFlow(Function0 initializer) {
        // NONE mode applies no locking, so the initializer may run more than once if the value is
        // first read from several threads at the same time; it runs on the first read, not here.
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, initializer);
    }

    public abstract c_2 getDelegate();

    public static Supplier toSerializable(Supplier ob) {
        // Values already wrapped as MemoizingSupplier or SerializableMemoizingSupplier are returned as they are, so they are never wrapped
        // twice.
        if (ob instanceof MemoizingSupplier) {
            return ob;
        }
        if (ob instanceof SerializableMemoizingSupplier) {
            return ob;
        }
        if (ob instanceof Serializable) {
            // Serializable suppliers get the serializable memoizing wrapper so the result can
            // still be serialized; all others get the plain memoizing wrapper, and either way the
            // delegate is called at most once per wrapper.
            return new SerializableMemoizingSupplier(ob);
        }
        return new MemoizingSupplier(ob);
    }

    public static Uri stripCmcdQuery(Uri uri) {
        // Opaque URIs and URIs without a CMCD parameter come back as the same instance; a CMCD
        // parameter with an empty value still counts as present and is removed.
        if (!uri.isHierarchical() || uri.getQueryParameter("CMCD") == null) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        // The query is rebuilt from scratch so every CMCD occurrence is dropped while the path and
        // fragment are kept.
        builder.clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals("CMCD")) {
                // Values are re-added grouped by name, so repeated names keep their values but
                // interleaving changes: "?a=1&b=2&CMCD=x&a=3" becomes "?a=1&a=3&b=2".
                Iterator<String> it = uri.getQueryParameters(name).iterator();
                while (it.hasNext()) {
                    builder.appendQueryParameter(name, it.next());
                }
            }
        }
        return builder.build();
    }

    /**
     * Wraps a Deferred in a CompleterFuture whose outcome is set by a completion handler
     * registered on the Deferred.
     */
    public static CompleterFuture toListenableFuture(Deferred deferred) {
        Completer completer = new Completer();
        completer.cancellationFuture = ResolvableFuture.create();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        // The tag starts as Resolver.class and is replaced by the descriptive string only once the
        // handler is registered.
        completer.tag = Resolver.class;
        try {
            deferred.invokeOnCompletion(new CompletionHandler(completer, deferred, 2));
            completer.tag = "Deferred.asListenableFuture";
            return future;
        } catch (Exception e) {
            // If registering the handler throws, the returned future is already failed with that
            // exception instead of the exception escaping to the caller.
            future.delegate.setException(e);
            return future;
        }
    }

    public static Bitmap applyExifOrientation(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return bitmap;
        }
        // NORMAL and the rotations are returned untouched here. Only the flips, TRANSPOSE and
        // TRANSVERSE are scaled, and all other values are logged.
        if (orientation != ExifInterface.ORIENTATION_NORMAL && orientation != ExifInterface.ORIENTATION_ROTATE_180 && orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
            if (orientation != ExifInterface.ORIENTATION_FLIP_HORIZONTAL && orientation != ExifInterface.ORIENTATION_FLIP_VERTICAL && orientation != ExifInterface.ORIENTATION_TRANSPOSE && orientation != ExifInterface.ORIENTATION_TRANSVERSE) {
                Log.e("ImageUtils", "Unknown EXIF orientation: " + orientation);
                return bitmap;
            }
            // Pivoting each scale on the centre (width/2, height/2) keeps the mirrored image
            // inside the same bounds; TRANSVERSE is scaled like FLIP_HORIZONTAL and TRANSPOSE like
            // FLIP_VERTICAL, with no rotation added.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
                matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
            } else if (orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
            } else if (orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
            } else {
                if (orientation != ExifInterface.ORIENTATION_TRANSPOSE) {
                    return bitmap;
                }
                matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
            }
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // The input is recycled only when a new bitmap was produced, so callers must use the
            // returned bitmap and stop using the input after a transform.
            if (transformed != bitmap) {
                bitmap.recycle();
            }
            return transformed;
        }
        return bitmap;
    }

    /**
     * Decodes the first length bytes, downsampled by powers of two until the larger side is at
     * most targetMaxDim (-1 disables downsampling), then rotates according to the EXIF orientation
     * tag.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int length, int targetMaxDim) throws IOException {
        int rotation = 0;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        BitmapFactory.Options options;
        if (targetMaxDim != -1) {
            options = new BitmapFactory.Options();
            // This first pass reads only the dimensions, without allocating pixels, so the sample
            // size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, length, options);
            int maxDimension = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Worked example: a 4000x3000 image with targetMaxDim 1000 goes 4000 to 2000 (sample
            // 2) to 1000 (sample 4) and stops, decoding at 1000x750.
            while (maxDimension > targetMaxDim) {
                options.inSampleSize *= 2;
                maxDimension /= 2;
            }
        } else {
            options = null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (options != null) {
            options.inSampleSize = 1;
        }
        if (bitmap == null) {
            // A null bitmap means the bytes were not a decodable image; failing here stops the
            // EXIF step from running on bad data.
            throw new IllegalStateException("Could not decode image data");
        }
        ExifReader exif;
        try (ByteArrayInputStream stream = new ByteArrayInputStream(data)) {
            // The EXIF reader is given the whole data array, not just the first length bytes used
            // for decoding.
            exif = new ExifReader(stream);
        }
        ExifValue tag = exif.getAttribute("Orientation");
        if (tag != null) {
            try {
                // An unparsable tag leaves orientation NORMAL, so no rotation is applied.
                orientation = tag.getIntValue(exif.byteOrder);
            } catch (NumberFormatException unused) {
            }
        }
        // Only rotation is applied here. Orientations that share an angle get the same result, with
        // no mirroring.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // FLIP_VERTICAL joins ROTATE_180 here, so both give a 180-degree rotation.
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                rotation = 90;
                break;
            default:
                break;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The last argument false turns off bilinear filtering; the unrotated bitmap is left
            // as it is and not recycled.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    /**
     * Each Build getter caches its value in a DeviceInfo field after the first call. If DeviceInfo.osBuildInfoProvider is
     * null, the call fails through Intrinsics before anything is cached.
     */
    public static String getBoard() {
        if (DeviceInfo.board == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // The result is cached in DeviceInfo.board, so later calls skip the probe; the same
            // pattern with a different task number is repeated in each getter below.
            DeviceInfo.board = (String) SafeCall.invoke(new DeviceProbeTask(8), "unknown");
        }
        String str = DeviceInfo.board;
        // If the probe produced null, the field stays null and this check throws, so the next call
        // probes again.
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getBootLoader() {
        if (DeviceInfo.bootLoader == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.bootLoader after the first successful probe.
            DeviceInfo.bootLoader = (String) SafeCall.invoke(new DeviceProbeTask(13), "unknown");
        }
        String str = DeviceInfo.bootLoader;
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getBrand() {
        if (DeviceInfo.brand == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.brand; the null check after it throws if nothing was stored.
            DeviceInfo.brand = (String) SafeCall.invoke(new DeviceProbeTask(7), "unknown");
        }
        String str = DeviceInfo.brand;
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getBuildProduct() {
        if (DeviceInfo.buildProduct == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.buildProduct after the first successful probe.
            DeviceInfo.buildProduct = (String) SafeCall.invoke(new DeviceProbeTask(16), "unknown");
        }
        String str = DeviceInfo.buildProduct;
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getDevice() {
        if (DeviceInfo.device == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.device after the first successful probe.
            DeviceInfo.device = (String) SafeCall.invoke(new DeviceProbeTask(11), "unknown");
        }
        String str = DeviceInfo.device;
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getFingerprint() {
        if (DeviceInfo.fingerprint == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.fingerprint after the first successful probe.
            DeviceInfo.fingerprint = (String) SafeCall.invoke(new DeviceProbeTask(10), "unknown");
        }
        String str = DeviceInfo.fingerprint;
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getHardware() {
        if (DeviceInfo.hardware == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.hardware after the first successful probe.
            DeviceInfo.hardware = (String) SafeCall.invoke(new DeviceProbeTask(6), "unknown");
        }
        String str = DeviceInfo.hardware;
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getManufacturer() {
        if (DeviceInfo.manufacturer == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.manufacturer after the first successful probe.
            DeviceInfo.manufacturer = (String) SafeCall.invoke(new DeviceProbeTask(12), "unknown");
        }
        String str = DeviceInfo.manufacturer;
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getModelName() {
        if (DeviceInfo.modelName == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.modelName after the first successful probe.
            DeviceInfo.modelName = (String) SafeCall.invoke(new DeviceProbeTask(9), "unknown");
        }
        String str = DeviceInfo.modelName;
        Intrinsics.checkNotNull(str);
        return str;
    }

    public static String getSerial() {
        if (DeviceInfo.serial == null) {
            if (DeviceInfo.osBuildInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                throw null;
            }
            // Cached in DeviceInfo.serial after the first successful probe.
            DeviceInfo.serial = (String) SafeCall.invoke(new DeviceProbeTask(14), "unknown");
        }
        String str = DeviceInfo.serial;
        Intrinsics.checkNotNull(str);
        return str;
    }

    // True unless the byte is a UTF-8 continuation byte (10xxxxxx).
    public static boolean isUtf8LeadByte(byte b) {
        // Signed bytes -128..-65 are 0x80..0xBF, the continuation range, so 0xBF (-65) gives false
        // and 0xC0 (-64) and any ASCII byte give true.
        return b > -65;
    }
}
