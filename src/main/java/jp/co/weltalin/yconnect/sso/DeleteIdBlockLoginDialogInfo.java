package jp.co.weltalin.yconnect.sso;

import java.io.Serializable;

/**
 * The dialog shown instead of a login while an account deletion page is open.
 */
public class DeleteIdBlockLoginDialogInfo implements Serializable {

    private final String message;
    private final String title;
    private final String positiveButtonText;
    private final String negativeButtonText;

    public DeleteIdBlockLoginDialogInfo(String message, String title, String positiveButtonText, String negativeButtonText) {
        this.message = message;
        this.title = title;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }
}
