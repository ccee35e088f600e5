/*
 * Sends a phone registration. getParams builds the form from the PhoneRegisterData model, and
 * parseResponse writes the server's verdict back into that model's result. The password is
 * AES-encrypted with the current time and the mobile number, and the same time is sent as ct.
 * onSuccess is empty, so the result fields are all this class produces.
 */
package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.request.BaseLoader;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.util.AesEncryptor;

public final class RegisterRequest
  extends BaseLoader<PhoneRegisterData>
{
  public RegisterRequest(ResultCallback<PhoneRegisterData> callback, PhoneRegisterData data)
  {
    super(callback, data);
  }

  @Override
  protected final void parseResponse(JSONObject rootNode)
  {
    try
    {
      // A successful response may come without errorDesc.
      this.model.result.message = rootNode.optString("errorDesc");
      // getInt throws if errorCode is missing or not a number; that exception leaves through
      // sneakyThrow.
      this.model.result.setCode(rootNode.getInt("errorCode"));
      if (!this.model.result.isSuccess())
      {
        // On failure errorDesc is required: unlike the optString above, getString throws if it is
        // absent.
        this.model.result.message = rootNode.getString("errorDesc");
        // Appends the raw response to any existing log.
        this.model.result.log += rootNode;
      }
      return;
    }
    catch (Throwable e)
    {
      // The checked JSONException is rethrown unchanged; the RuntimeException return type only
      // lets this be written as a throw statement.
      throw sneakyThrow(e);
    }
  }

  @Override
  protected final Map<String, String> getParams()
  {
    // One timestamp feeds both the password encryption and the ct parameter, so the two always
    // match.
    String time = String.valueOf(System.currentTimeMillis());
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("mobile", this.model.mobile);
    params.put("captcha", this.model.captcha);
    params.put("password", AesEncryptor.encryptAes(this.model.password, time, this.model.mobile));
    params.put("gid", AppDatabase.getInstance().getGid());
    params.put("ct", time);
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
