// Stands in for COS's upload result: where the stored object can be read.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final String accessUrl;

    public CosXmlResult(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String printResult() {
        return "accessUrl: " + accessUrl;
    }
}
