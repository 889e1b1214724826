/*
 * Lazily created singleton that fits the text recognition module into AbstractInitializer: it
 * names the module and its creator class, sets the minimum version, and turns the module's binder
 * into a text recognizer delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.ocr.IRemoteTextCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Initializes the dynamic text recognition module.
 */
public class e extends AbstractInitializer {

    private e() {
    }

    /**
     * Holder idiom: the JVM initializes this class on the first a() call, so the single instance
     * is built once and thread-safely.
     */
    private static final class b {
        static e a = new e();
    }

    public static e a() {
        return b.a;
    }

    @Override
    protected int getMinApkVersion() {
        return 10000300;
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_ocr";
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.ocr.Creator";
    }

    @Override
    protected IInterface generateDynamicDelegateBridge(IBinder iBinder) throws Exception {
        // asInterface wraps the raw binder, and any exception from the delegate call reaches the
        // caller through throws Exception.
        IRemoteTextCreator iRemoteObjectCreator = IRemoteTextCreator.Stub.asInterface(iBinder);
        return iRemoteObjectCreator.newRemoteTextRecognizerDelegate();
    }

    @Override
    public void release() {
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
}
