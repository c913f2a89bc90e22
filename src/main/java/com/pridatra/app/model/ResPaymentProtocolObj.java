/*
 * An empty serializable type with no fields or methods, so an instance carries no data beyond its
 * class.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class ResPaymentProtocolObj implements Serializable {
}
