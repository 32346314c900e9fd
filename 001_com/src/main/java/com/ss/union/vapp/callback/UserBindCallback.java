/*
 * Fixes RequestCallback's type to UserBindResponse, so implementers receive that response type.
 */
package com.ss.union.vapp.callback;

import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.vapp.response.model.UserBindResponse;

public interface UserBindCallback extends RequestCallback<UserBindResponse> {
}
