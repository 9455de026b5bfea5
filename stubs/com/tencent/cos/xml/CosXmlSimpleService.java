// Stands in for COS's service client; uploads go to a local bucket folder, so it holds nothing.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.SessionCredentialProvider;

public class CosXmlSimpleService {
    /**
     * Arguments ignored here, unlike COS.
     */
    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, SessionCredentialProvider credentialProvider) {
    }
}
