/*
 * Lazily created singleton that fits the object detection module into AbstractInitializer: it
 * names the module and its creator class, sets the minimum version, and turns the module's binder
 * into an object decoder delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.object.IRemoteObjectCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Initializes the dynamic object detection module.
 */
public class d_2 extends AbstractInitializer {

    private d_2() {
    }

    /**
     * Holder idiom: the JVM initializes this class on the first a() call, so the single instance
     * is built once and thread-safely.
     */
    private static final class b {
        static final d_2 a = new d_2();
    }

    public static d_2 a() {
        return b.a;
    }

    @Override
    protected int getMinApkVersion() {
        return 10000300;
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_object";
    }

    @Override
    protected String getCreatorClass() {
        return "com.huawei.hms.mlkit.object.Creator";
    }

    @Override
    protected IInterface generateDynamicDelegateBridge(IBinder iBinder) throws Exception {
        // asInterface wraps the raw binder, and any exception from the delegate call reaches the
        // caller through throws Exception.
        IRemoteObjectCreator iRemoteObjectCreator = IRemoteObjectCreator.Stub.asInterface(iBinder);
        return iRemoteObjectCreator.newRemoteObjectDecoderDelegate();
    }

    @Override
    public void release() {
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
}
