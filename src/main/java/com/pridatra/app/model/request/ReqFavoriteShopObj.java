/*
 * Declares no fields, so its serialized form carries no parameters of its own.
 */
package com.pridatra.app.model.request;

public class ReqFavoriteShopObj extends ReqObj {
}
