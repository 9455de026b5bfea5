// Stands in for COS's temporary-key provider; the local bucket folder asks for no keys.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.http.HttpRequest;

public class SessionCredentialProvider {
    public SessionCredentialProvider(HttpRequest<String> request) {
    }
}
