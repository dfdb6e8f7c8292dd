/*
 * A Volley string request sent as POST, whose form body comes from the given parameter map.
 */
package com.mivaro.newstatistics.httputils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

final class ParamsRequest extends StringRequest
{
	ParamsRequest(VolleyService owner,String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map params)
	{
		// 1: POST
		super(1, url, listener, errorListener);
		this.owner = owner;
		this.params = params;
	}

	final Map params;
	
	@SuppressWarnings("unused")
	final VolleyService owner;

	/**
	 * Volley calls this to build the POST body; the map is returned exactly as passed in.
	 */
	@Override
	protected final Map getParams()
	{
		return params;
	}
	
}
