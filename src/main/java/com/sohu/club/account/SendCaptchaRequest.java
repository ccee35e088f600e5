/*
 * Asks the server to send a verification code to a mobile number. The request model is a
 * SendCaptchaParams, which supplies the sendcaptcha action and the POST method, while getParams
 * adds only the mobile number stored here. parseResponse puts errorCode into the model's result
 * and, on failure, the errorDesc text; onSuccess does nothing.
 */
package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sohu.club.request.BaseLoader;
import com.sohu.club.request.BaseRequest;
import com.sohu.club.request.ResultCallback;

public final class SendCaptchaRequest
  extends BaseLoader<BaseRequest>
{
  String mobile;

  public SendCaptchaRequest(ResultCallback<BaseRequest> callback, String mobile)
  {
    super(callback, new SendCaptchaParams());
    this.mobile = mobile;
  }

  @Override
  protected final void parseResponse(JSONObject response)
  {
    try
    {
      // A missing errorCode, or a missing errorDesc on failure, throws a JSONException that
      // sneakyThrow passes on unchanged to the caller.
      this.model.result.setCode(response.getInt("errorCode"));
      if (!this.model.result.isSuccess())
      {
        this.model.result.message = response.getString("errorDesc");
        // On failure the raw response is appended to any existing log.
        this.model.result.log += response;
      }
      return;
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  @Override
  protected final Map<String, String> getParams()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("mobile", this.mobile);
    return params;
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
