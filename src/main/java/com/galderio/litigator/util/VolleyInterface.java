package com.galderio.litigator.util;

import com.android.volley.VolleyError;

/**
 * Receives the answer of a server request made with Volley.
 */
public interface VolleyInterface {

	void notifySuccess(String result);

	void notifyError(VolleyError error);
}
