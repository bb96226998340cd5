/*
 * Each get call returns a new Entry object, while EntrySupplierHolder.INSTANCE holds one shared
 * supplier.
 */
package app.providers;

import inject.Supplier;

public final class EntrySupplier implements Supplier {

    public static final class EntrySupplierHolder {
        public static final EntrySupplier INSTANCE = new EntrySupplier();
    }

    @Override
    public Object get() {
        return new Entry();
    }

}
