package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sohu.club.result.TaskResult;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.request.BaseLoader;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.util.AesEncryptor;

public final class RegisterRequest
  extends BaseLoader<PhoneRegisterData>
{
  public RegisterRequest(ResultCallback<PhoneRegisterData> resultCallback, PhoneRegisterData phoneRegisterData)
  {
    super(resultCallback, phoneRegisterData);
  }

  @Override
  protected final void parseResponse(JSONObject rootNode)
  {
    try
    {
      // A successful response may come without errorDesc.
      this.model.result.message = rootNode.optString("errorDesc");
      int i = rootNode.getInt("errorCode");
      this.model.result.setCode(i);
      if (!this.model.result.isSuccess())
      {
        this.model.result.message = rootNode.getString("errorDesc");
        TaskResult localTaskResult = this.model.result;
        // Appends the raw response to any existing errorDetail.
        localTaskResult.log = (localTaskResult.log + rootNode);
      }
      return;
    }
    catch (Throwable localThrowable)
    {
      // JSONException is rethrown unchecked without wrapping.
      throw sneakyThrow(localThrowable);
    }
  }

  @Override
  protected final Map<String, String> getParams()
  {
    // The same timestamp is sent as "ct" and used when encrypting the password, so both values
    // must come from this one call.
    String str = String.valueOf(System.currentTimeMillis());
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    localHashMap.put("mobile", this.model.mobile);
    localHashMap.put("captcha", this.model.captcha);
    // The password is encrypted using the timestamp and the mobile number.
    localHashMap.put("password", AesEncryptor.encryptAes(this.model.password, str, this.model.mobile));
    localHashMap.put("gid", AppDatabase.getInstance().getGid());
    localHashMap.put("ct", str);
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
