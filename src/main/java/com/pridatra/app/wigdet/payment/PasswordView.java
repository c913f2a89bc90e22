/*
 * Package-private contract for a password-entry widget: change listener, visibility and type,
 * clearing, setting and reading the password, and showing the keyboard.
 */
package com.pridatra.app.wigdet.payment;

interface PasswordView {

    public abstract void setOnPasswordChangedListener(
            GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    public abstract void setPasswordVisibility(boolean visible);

    public abstract void setPasswordType(PasswordType type);

    public abstract void clearPassword();

    public abstract void setPassword(String psw);

    public abstract void showKeyboard();
    
    public String getPassWord();
}
