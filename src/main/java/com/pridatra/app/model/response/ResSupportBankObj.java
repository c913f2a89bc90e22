/*
 * Declares no members, so a reply mapped to it keeps no values.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

public class ResSupportBankObj implements Serializable {
}
