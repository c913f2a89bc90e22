/*
 * Declares no fields, so it has no parameters of its own to send.
 */
package com.pridatra.app.model.request;

public class ReqCancelFavoriteShopObj extends ReqObj {
}
