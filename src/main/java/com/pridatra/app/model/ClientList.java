/*
 * A serializable class with no fields, so nothing bound to it is kept.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class ClientList implements Serializable {
}
