/*
 * Lazily created singleton that fits the image label module into AbstractInitializer: it names the
 * module and its creator class, sets the minimum version, and turns the module's binder into an
 * image labeler delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.label.IRemoteLabelCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Initializes the dynamic image label module.
 */
public class c_2 extends AbstractInitializer {

    private c_2() {
    }

    /**
     * Holder idiom: the JVM initializes this class on the first a() call, so the single instance
     * is built once and thread-safely.
     */
    private static final class b {
        static final c_2 a = new c_2();
    }

    public static c_2 a() {
        return b.a;
    }

    @Override
    protected int getMinApkVersion() {
        return 10000300;
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_label";
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.label.LabelCreator";
    }

    @Override
    protected IInterface generateDynamicDelegateBridge(IBinder iBinder) throws Exception {
        // asInterface wraps the raw binder, and any exception from the delegate call reaches the
        // caller through throws Exception.
        IRemoteLabelCreator iRemoteLabelCreator = IRemoteLabelCreator.Stub.asInterface(iBinder);
        return iRemoteLabelCreator.newRemoteImageLabelerDelegate();
    }

    @Override
    public void release() {
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
}
