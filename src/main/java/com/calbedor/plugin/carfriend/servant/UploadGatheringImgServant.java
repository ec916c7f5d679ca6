/*
 * Uploads one image file as a multipart POST and returns the address the server assigns it.
 * getRequestParams keeps the file path and starts the request on the caller's queue. getPostParams
 * supplies the form fields, getPostParts the file, getHeaders and getConnectionTimeOut the
 * connection settings, and parseData reads imgUrl from the reply.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadGatheringImgServant extends BaseServant<Result<String>> {

    private String filePath;

    public void getRequestParams(AHRequestQueue ahRequestQueue, String filePath,
                                 ResponseListener<Result<String>> responseListener){
        this.filePath = filePath;
        getData("https://cyqapi.carclub.example/api/upload/uporiginalimg1", responseListener, ahRequestQueue);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        TreeMap<String, String> map = new TreeMap<String, String>();

        map.put("_appid", "app.android");
//        file_field = upimg
//        random_num = 当前的时间戳+一个0-999的随机数
        String timeStrap = System.currentTimeMillis() + String.valueOf(new Random().nextInt(1000));
        // file_field names "upimg", the same key getPostParts uses for the file, so the two must
        // change together.
        map.put("file_field", "upimg");
        map.put("random_num", timeStrap);
        return SignHelper.makePostParamsWithTimeStamp(map);
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        File file = new File(filePath);
        // The part always declares image/jpeg, whatever the file's extension, and takes its name
        // from the last path segment.
        FilePart filePart = new FilePart(file.getName(), file.getPath(), "image/jpeg");
        TreeMap<String, FilePart> parts = new TreeMap<String, FilePart>();
        parts.put("upimg", filePart);

        return parts;
    }

    @Override
    public Result<String> parseData(String jsonTxt) throws ApiException {
        Result<String> result = new Result<String>();

        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // A non-zero returncode does not throw here and is returned in the Result. The reply
            // must still carry result.imgUrl, or parsing fails with ApiException.
            result.returncode = jsonObject.getInt("returncode");
            result.message = jsonObject.optString("message");
            String imgUrl = jsonObject.getJSONObject("result").getString("imgUrl");
            result.setResult(imgUrl);
        } catch (JSONException e) {
            // An answer without the image's address is a failure, not an image without one.
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base headers may be null, in which case a new map is used. The two entries put here
        // replace any same-named ones from the base.
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("User-Agent", NetConstant.USER_AGENT);
        headers.put("Connection", "close");
        return headers;
    }

    @Override
    public int getConnectionTimeOut() {
        // Returns a fixed 120 as the connection timeout, in whatever unit BaseServant reads it.
        return 120;
    }


}
