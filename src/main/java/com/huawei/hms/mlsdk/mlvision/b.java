/*
 * Lazily created singleton that fits the image segmentation module into AbstractInitializer: it
 * names the module and its creator class, sets the minimum version, and turns the module's binder
 * into a segmentation decoder delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Initializes the dynamic image segmentation module.
 */
public class b extends AbstractInitializer {

    private b() {
    }

    /**
     * Holder idiom: b_2 is initialized on the first a() call, so the single instance is built once
     * and thread-safely.
     */
    private static final class b_2 {
        static b a = new b();
    }

    public static b a() {
        return b_2.a;
    }

    @Override
    protected int getMinApkVersion() {
        return 10000300;
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_imgseg";
    }

    @Override
    protected String getCreatorClass() {
        return "com.huawei.hms.mlkit.imgseg.Creator";
    }

    @Override
    protected IInterface generateDynamicDelegateBridge(IBinder iBinder) throws Exception {
        // asInterface wraps the raw binder, and any exception from the delegate call reaches the
        // caller through throws Exception.
        IRemoteImageSegmentationCreator iRemoteSegmentationCreator =
            IRemoteImageSegmentationCreator.Stub.asInterface(iBinder);
        return iRemoteSegmentationCreator.newRemoteImageSegmentationDecoderDelegate();
    }

    @Override
    public void release() {
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
}
