// Stands in for Huawei's OnSuccessListener (com.huawei.hmf:tasks).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
