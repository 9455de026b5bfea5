// Stands in for COS's HTTP request (the temporary-key request); never sent, as no keys are needed.
package com.tencent.qcloud.core.http;

import java.net.URL;

public class HttpRequest<T> {

    public static class Builder<T> {
        public Builder<T> url(URL url) {
            return this;
        }

        public Builder<T> query(String key, String value) {
            return this;
        }

        public Builder<T> method(String method) {
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<T>();
        }
    }
}
