package com.pridatra.app.wigdet.payment;

/**
 * Keyboard for the password input: digits only, or text shown masked, plain or as a web
 * password.
 */
public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
