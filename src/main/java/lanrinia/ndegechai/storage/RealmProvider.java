/*
 * Stores one message record in the default Realm. Each call initialises Realm, opens an instance,
 * inserts inside one transaction, then closes the instance.
 */
package lanrinia.ndegechai.storage;

import android.content.Context;

import io.realm.Realm;

import lanrinia.ndegechai.records.MessageRecord;

/**
 * Stores a message record in the default Realm, in one transaction.
 */
public class RealmProvider {

    public void runTransaction(Context context, final MessageRecord record) {
        Realm.init(context);
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insert(record);
                }
            });
        } finally {
            // This close sits in finally, so the instance is released even when the transaction
            // throws.
            realm.close();
        }
    }
}
