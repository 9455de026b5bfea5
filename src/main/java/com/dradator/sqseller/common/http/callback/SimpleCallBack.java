/*
 * Parses a response body as a BaseBean and turns its status into a success or error message, for
 * calls whose result carries no data payload.
 */
package com.dradator.sqseller.common.http.callback;

import com.dradator.sqseller.common.BaseBean;
import com.dradator.sqseller.utils.JsonUtil;

import okhttp3.Response;

public class SimpleCallBack extends AbsCallBack<Void> {
    @Override
    public void onResponse(Response response) throws Exception {
        BaseBean baseBean= JsonUtil.fromJson(response.body().string(),BaseBean.class);
        // Only code 200 counts as success; any other code is passed on with the server's message.
        if(baseBean.getCode() == 200){
            sendSuccessMessage(null);
        }else{
            sendErrorMessage(baseBean.getCode(),baseBean.getMsg());
        }
    }

    @Override
    public void onSuccess(Void data) {

    }

    @Override
    public void onError(String error) {

    }
}
