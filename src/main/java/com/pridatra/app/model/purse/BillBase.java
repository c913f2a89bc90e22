package com.pridatra.app.model.purse;

import java.io.Serializable;

/**
 * Common type of the rows of the purse bill lists.
 */
public class BillBase implements Serializable {
}
