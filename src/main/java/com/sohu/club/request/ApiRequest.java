/*
 * Volley request base class that carries a BaseRequest model as both its input and its result. The
 * constructor takes the HTTP method and URL from the model. parseNetworkResponse hands the raw
 * response to the subclass through prepareResponse and returns that same model. Both the success
 * path and the error path end in deliverResult, which sets the model's progress, picks a toast
 * from the result code or state, and reports FINISH with the model to the callback. The code left
 * by parsing or by deliverError therefore decides what the user is shown.
 */
package com.sohu.club.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sohu.club.R;
import com.sohu.club.account.AccountManager;
import com.sohu.club.core.App;

/**
 * 封装网络请求的异步任务类
 * <hr>
 * 请求的状态记录在 {@link com.sohu.club.request.ApiRequest#model 模型} 的结果中，包含具体的错误码与错误信息；
 * 请求结束时更新模型的进度，按错误码提示用户，并通知回调。
 */
public abstract class ApiRequest<T extends BaseRequest> extends Request<T> {

    private static final String TAG = ApiRequest.class.getSimpleName();

    /**
     * 请求的模型
     */
    public final T model;

    /**
     * 请求的回调
     */
    private ResultCallback<T> listener;

    public ApiRequest(ResultCallback<T> listener, T model) {
        // The error listener given to Volley is null; failures are handled by the overridden
        // deliverError.
        super(model.getMethod(), model.getUrl(), null);
        this.model = model;
        this.listener = listener;
    }

    /**
     * 处理异步请求的结果
     */
    private void deliverResult(boolean error) {
        // 进度设为最大值，但不小于最小值
        if (model.maxProgress < model.minProgress) {
            model.progress = model.minProgress;
        } else if (model.maxProgress > model.maxProgress) {
            model.progress = model.maxProgress;
        } else {
            model.progress = model.maxProgress;
        }

        String toast = null;
        // The codes that deliverError assigns (10002 to 10004) map to fixed network toasts, so the
        // same Volley failure always shows the same text.
        switch (model.result.code) {
            // These two codes show the token-expired text and also log the current account out
            // through AccountManager.
            case 7602:
            case 7603:
                toast = getContext().getString(R.string.network_toast_token_expired);
                AccountManager.getInstance().logout();
                break;
            case -10005:
                toast = getContext().getString(R.string.network_toast_server_error);
                break;
            case 10002:
                toast = getContext().getString(R.string.network_toast_no_connection);
                break;
            case 10003:
                toast = getContext().getString(R.string.network_toast_network_error);
                break;
            case 10004:
                toast = getContext().getString(R.string.network_toast_timeout);
                break;
            // Any other code, success included, toasts the result message only for FRIENDLY_INFO
            // or FRIENDLY_INFO_BY_LOCAL. A null or empty message shows nothing because of the
            // isEmpty check below.
            default:
                boolean showToast = false;
                switch (model.result.state) {
                    case FRIENDLY_INFO:
                    case FRIENDLY_INFO_BY_LOCAL:
                        showToast = true;
                        break;
                }
                if (showToast) toast = model.result.message;
                break;
        }
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        }
        // The callback is optional; a task built without one still gets the progress update and
        // the toast.
        if (listener != null) {
            listener.onStateChanged(TaskState.FINISH, model);
        }
    }

    /**
     * 获取应用的 Context
     */
    protected Context getContext() {
        return App.getContext();
    }

    /**
     * 同步网络请求返回的结果
     */
    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Runs on Volley's network thread. prepareResponse fills the model in place, and the model
        // itself is returned along with cache headers parsed from the response.
        prepareResponse(response);
        return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 由子类处理网络请求返回的数据
     */
    protected abstract void prepareResponse(NetworkResponse response);

    /**
     * 异步网络请求成功
     */
    @Override
    protected final void deliverResponse(T response) {
        // The delivered object is the model itself, and deliverResult reads everything it needs
        // from the model field.
        deliverResult(false);
    }

    /**
     * 大多数类型的错误已经被封装
     */
    @Override
    public final void deliverError(VolleyError error) {
        // A code that is already set, for example by parsing an error body, is kept; only an unset
        // result gets a code from the error type. NoConnectionError is a subclass of NetworkError
        // in Volley, so testing it first is what separates 10002 from 10003. A ServerError leaves
        // the result without a code.
        if (!model.result.hasError()) { // 设置相关的错误码
            if (error instanceof NoConnectionError) {
                model.result.setCode(10002); // 无网络连接
            } else if (error instanceof NetworkError) {
                model.result.setCode(10003); // 网络错误
            } else if (error instanceof TimeoutError) {
                model.result.setCode(10004); // 超时
            } else if (error instanceof ServerError) {
                // 忽略
            } else {
                model.result.setCode(10000);
            }
        }
        model.result.error = error;    // 保存原始的异常信息
        deliverResult(true);
        // deliverResult runs before Volley's own error delivery, so the callback sees FINISH
        // first.
        super.deliverError(error);
    }
}
