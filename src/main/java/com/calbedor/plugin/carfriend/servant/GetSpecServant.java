/*
 * Queries a spec by id, which the class comment calls a car-model lookup, and hands the raw reply
 * text back without parsing it.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询车型
 */
public class GetSpecServant extends BaseServant<String> {

	public void getRequestParams(String specId, ResponseListener<String> listener) {

		List<NameValuePair> rparams = new LinkedList<NameValuePair>();
		rparams.add(new BasicNameValuePair("ss", specId));
		// t is always 1 for this query.
		rparams.add(new BasicNameValuePair("t", "1"));
		URLFormatter formater = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, rparams,
			"https://comm.service.example/comm_v1.0.0/ashx/spec");

		getData(formater.getFormatUrl(), listener);
	}

	@Override
	public String parseData(String data) throws Exception {
		// The body is returned unchanged, so callers parse the JSON themselves.
		return data;
	}
}
