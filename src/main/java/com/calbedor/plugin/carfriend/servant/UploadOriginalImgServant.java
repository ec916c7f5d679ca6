/*
 * Uploads one image file as a multipart POST and turns the JSON reply into a CommonResultEntity
 * whose message holds either the uploaded image URL or the server's error text. getRequestParams
 * stores the path before it calls getData, and getPostParts builds its part from that stored path,
 * so the path has to be set first.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadOriginalImgServant extends BaseServant<CommonResultEntity> {

	private String filePath;

	public void getRequestParams(String filePath,
								 ResponseListener<CommonResultEntity> l)
	{
		this.filePath = filePath;
		getData("https://upload.example/api/Upload/UpOriginalImg1",l);
	}

	public int getMethod() {
		return 1;
	}

	public Map<String, String> getPostParams() {
		TreeMap<String, String> m = new TreeMap<String, String>();
		m.put("_appid", "app.android");
		return SignHelper.makePostParamsWithTimeStamp(m);
	}

	public Map<String, FilePart> getPostParts() {
		final File file = new File(filePath);
		// The part's file name and path come from the stored path, and the part is always declared
		// as image/jpeg whatever the file holds.
		FilePart part = new FilePart(file.getName(), file.getPath(),
													  "image/jpeg");
		TreeMap<String,FilePart> parts = new TreeMap<String, FilePart>();
		parts.put("upimg", part);
		return parts;
	}

	@Override
	public CommonResultEntity parseData(String str) throws Exception {

		CommonResultEntity entity = new CommonResultEntity();
		try {
			JSONObject jo = new JSONObject(str);
			// optInt gives 0 when returncode is absent or not numeric, so such a reply takes the
			// success branch.
			entity.setReturnCode(jo.optInt("returncode"));
			if(entity.getReturnCode() == 0)
			{
				entity.setMessage(jo.optJSONObject("result").optString("imgUrl"));
			}else
			{
				entity.setMessage(jo.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The JSONException is logged and rethrown, so callers see a parse failure instead of
			// a half-filled entity.
			throw e;
		}
		return entity;
	}

	public int getConnectionTimeOut() {
		return 300;
	}
}
