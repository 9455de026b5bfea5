package com.dradator.sqseller.common.http;

import com.dradator.sqseller.common.BaseBean;
import com.dradator.sqseller.common.http.callback.AbsCallBack;
import com.dradator.sqseller.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the BaseBean envelope and hands its data, as the subclass's type argument (Object when
 * used raw), to onSuccess when code is 200; otherwise msg goes to onError. The envelope stays in
 * result, e.g. for its serverTime.
 */
public abstract class JsonCallback<T> extends AbsCallBack<T> {

    protected BaseBean<T> result;

    @Override
    public void onResponse(Response response) throws Exception {
        // T is read from the subclass's generic superclass, so a subclass must be declared with a
        // concrete type, e.g. new JsonCallback<Foo>() {}.
        Type dataType = JsonUtil.getSuperclassType(getClass());
        Type type = TypeToken.getParameterized(BaseBean.class, dataType).getType();
        // A body that is not valid JSON throws here, and AbsCallBack turns the throw into onError.
        result = JsonUtil.fromJson(response.body().string(), type);
        if (result.code == 200) {
            sendSuccessMessage(result.data);
        } else {
            sendErrorMessage(result.code, result.msg);
        }
    }

    /**
     * Empty so subclasses need only onSuccess. Override it to see errors.
     */
    @Override
    public void onError(String error) {

    }
}
