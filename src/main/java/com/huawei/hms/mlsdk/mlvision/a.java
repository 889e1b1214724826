/*
 * Lazily created singleton that fits the face module into AbstractInitializer: it names the module
 * and its creator class, sets the minimum version, and turns the module's binder into a face
 * detector delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.face.IRemoteFaceCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Initializes the dynamic face module.
 */
public class a extends AbstractInitializer {

    private a() {
    }

    /**
     * Holder idiom: the JVM initializes this class on the first a() call, so the single instance
     * is built once and thread-safely.
     */
    private static final class b {
        static final a a = new a();
    }

    public static a a() {
        return b.a;
    }

    @Override
    protected int getMinApkVersion() {
        return 10000300;
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_face";
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.face.FaceCreator";
    }

    @Override
    protected IInterface generateDynamicDelegateBridge(IBinder iBinder) throws Exception {
        // asInterface wraps the raw binder, and any exception from the delegate call reaches the
        // caller through throws Exception.
        IRemoteFaceCreator iRemoteObjectCreator = IRemoteFaceCreator.Stub.asInterface(iBinder);
        return iRemoteObjectCreator.newRemoteFaceDetectorDelegate();
    }

    @Override
    public void release() {
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
}
