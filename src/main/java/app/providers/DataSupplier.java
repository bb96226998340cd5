/*
 * Each get call returns a new Data object, while DataSupplierHolder.INSTANCE holds one shared
 * supplier.
 */
package app.providers;

import inject.Supplier;

public final class DataSupplier implements Supplier {

    public static final class DataSupplierHolder {
        public static final DataSupplier INSTANCE = new DataSupplier();
    }

    @Override
    public Object get() {

        return new Data();
    }

}
