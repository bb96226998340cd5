/*
 * Binder glue for the dynamic IObjectWrapper descriptor, with a stub side for objects in this
 * process and asInterface to turn any IBinder into an IObjectWrapper. Neither the stub nor the
 * proxy declares methods of its own.
 */
package app.qualevel;

import android.os.IBinder;
import android.os.IInterface;

import binder.BinderProxyBase;
import binder.BinderStubBase;

/**
 * Compatibility wrapper for IObjectWrapper from Google Play Services
 */
public interface IObjectWrapper extends IInterface
{
    public static class ObjectWrapperStub extends BinderStubBase implements IObjectWrapper
    {
        public ObjectWrapperStub()
        {
            // The stub, asInterface and the proxy must all use this same descriptor string, or the
            // local lookup in asInterface will never match.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static IObjectWrapper asInterface(IBinder binder)
        {
            // A null binder gives null, not a proxy.
            if (binder == null) return null;
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A local object is returned as is, and anything else is wrapped in a proxy, so the
            // caller gets an IObjectWrapper in both cases.
            return iface instanceof IObjectWrapper ? (IObjectWrapper)iface : new ObjectWrapperProxy(binder);
        }

        public static final class ObjectWrapperProxy extends BinderProxyBase implements IObjectWrapper
        {
            public ObjectWrapperProxy(IBinder binder)
            {
                super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}
