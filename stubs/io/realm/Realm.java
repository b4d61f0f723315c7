package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's Android library, which loads only on a device: the default Realm keeps
 * the objects stored in it in memory, for as long as the process runs.
 */
public class Realm {
    private static final List<RealmObject> stored = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (stored) {
            transaction.execute(this);
        }
    }

    /**
     * This stub accepts an insert outside a transaction; Realm throws unless a write transaction
     * is open.
     */
    public void insert(RealmObject object) {
        stored.add(object);
    }

    public boolean isEmpty() {
        synchronized (stored) {
            return stored.isEmpty();
        }
    }

    public void close() {
    }
}
