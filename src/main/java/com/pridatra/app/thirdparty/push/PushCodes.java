/*
 * Holds string code constants as public static fields; each value equals the digits in its name,
 * and the shown code gives them no further meaning.
 */
package com.pridatra.app.thirdparty.push;

public class PushCodes {

    public static final String CODE_200101 = "200101";

    public static final String CODE_200102 = "200102";

    public static final String CODE_300101 = "300101";

    public static final String CODE_300102 = "300102";

    public static final String CODE_300103 = "300103";

    public static final String CODE_109115 = "109115";

    public static final String CODE_109116 = "109116";

    public static final String CODE_109118 = "109118";

}
