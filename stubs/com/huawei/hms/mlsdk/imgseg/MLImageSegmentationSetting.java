// Stands in for Huawei's MLImageSegmentationSetting (com.huawei.hms:ml-computer-vision-segmentation).
// Analyzer type 0 segments people (portraits); any other type, any subject.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {

    final boolean portrait;

    private MLImageSegmentationSetting(boolean portrait) {
        this.portrait = portrait;
    }

    public static class Factory {

        private int analyzerType;

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType == 0);
        }
    }
}
