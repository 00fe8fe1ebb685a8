package base.core.util;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Passes live, non-parcelable objects (sessions, recognizers) through Parcels and Intents inside
 * one process: a registry keeps a weak reference to the object and only its key is written.
 */
public class ParcelHelper {
    private static final Map<Long, WeakReference<Object>> objects = new ConcurrentHashMap<>();
    private static final AtomicLong nextKey = new AtomicLong(1);

    /** Writes a key for the object (0 for null). */
    public static void write(Parcel dest, Object value) {
        dest.writeLong(register(value));
    }

    /** Reads back the object a key was written for, or null. */
    public static Object read(Parcel source) {
        return lookup(source.readLong());
    }

    /** Puts the object into the intent, wrapped so that it can travel as an extra. */
    public static void putExtra(Intent intent, String name, Object value) {
        intent.putExtra(name, new Holder(register(value)));
    }

    protected static long register(Object value) {
        if (value == null) {
            return 0;
        }
        long key = nextKey.getAndIncrement();
        objects.put(key, new WeakReference<>(value));
        return key;
    }

    protected static Object lookup(long key) {
        WeakReference<Object> ref = objects.get(key);
        return ref == null ? null : ref.get();
    }

    /** Parcelable key of a registered object. */
    public static class Holder implements Parcelable {
        final long key;

        Holder(long key) {
            this.key = key;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(key);
        }

        public static final Parcelable.Creator<Holder> CREATOR = new Parcelable.Creator<Holder>() {
            @Override
            public Holder createFromParcel(Parcel source) {
                return new Holder(source.readLong());
            }

            @Override
            public Holder[] newArray(int size) {
                return new Holder[size];
            }
        };
    }
}
