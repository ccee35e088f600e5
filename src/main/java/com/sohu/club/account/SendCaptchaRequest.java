package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sohu.club.result.TaskResult;
import com.sohu.club.request.BaseLoader;
import com.sohu.club.request.BaseRequest;
import com.sohu.club.request.ResultCallback;

/**
 * Requests an SMS captcha for a mobile number. The request data is a fresh SendCaptchaParams,
 * whose result is filled in here.
 */
public final class SendCaptchaRequest
  extends BaseLoader<BaseRequest>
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
      this.model.result.setCode(i);
      if (!this.model.result.isSuccess())
      {
        this.model.result.message = paramJSONObject.getString("errorDesc");
        TaskResult localTaskResult = this.model.result;
        // On failure the raw response is appended to any existing errorDetail.
        localTaskResult.log = (localTaskResult.log + paramJSONObject);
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
