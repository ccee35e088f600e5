package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sohu.club.common.TaskResult;
import com.sohu.club.request.AccountRequest;
import com.sohu.club.request.BaseRequest;
import com.sohu.club.request.ResultCallback;

/**
 * Requests an SMS captcha for a mobile number. The request data is a fresh SendCaptchaParams,
 * whose result is filled in here.
 */
public final class SendCaptchaRequest
  extends AccountRequest<BaseRequest>
{
  String mobile;

  public SendCaptchaRequest(ResultCallback<BaseRequest> paramResultCallback, String paramString)
  {
    super(paramResultCallback, new SendCaptchaParams());
    this.mobile = paramString;
  }

  @Override
  protected final void parseResponse(JSONObject paramJSONObject)
  {
    try
    {
      // errorDesc is read only when errorCode marks a failure.
      int i = paramJSONObject.getInt("errorCode");
      this.data.result.setErrorCode(i);
      if (!this.data.result.isSuccess())
      {
        this.data.result.errorDesc = paramJSONObject.getString("errorDesc");
        TaskResult localTaskResult = this.data.result;
        // On failure the raw response is appended to any existing errorDetail.
        localTaskResult.errorDetail = (localTaskResult.errorDetail + paramJSONObject);
      }
      return;
    }
    catch (Throwable localThrowable)
    {
      // JSONException propagates unchecked without wrapping.
      throw sneakyThrow(localThrowable);
    }
  }

  @Override
  protected final Map<String, String> getParams()
  {
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    // Only the mobile is added here. The "do" action comes from SendCaptchaParams.
    localHashMap.put("mobile", this.mobile);
    return localHashMap;
  }

  @Override
  protected final void onSuccess()
  {
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
