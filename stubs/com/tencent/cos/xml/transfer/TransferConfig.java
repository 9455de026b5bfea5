// Stands in for COS's transfer settings; a local copy is not split into parts, so none is kept.
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {
        /**
         * Ignored here; COS keeps these.
         */
        public Builder setDividsionForCopy(long division) {
            return this;
        }

        public Builder setSliceSizeForCopy(long sliceSize) {
            return this;
        }

        public Builder setDivisionForUpload(long division) {
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
