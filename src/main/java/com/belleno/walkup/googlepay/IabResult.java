package com.belleno.walkup.googlepay;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a message (String). You can get the message by calling getMessage().
 */
public class IabResult {
    String message;
    int response;
    /**
     * A null or blank message is replaced by the code's description; otherwise the description is
     * appended. For example, -1005 with "User canceled." gives "User canceled. (response:
     * -1005:User cancelled)".
     */
    public IabResult(int response, String message) {
        this.response = response;
        if (message == null || message.trim().length() == 0)
            this.message = IabHelper.getResponseDesc(response);
        else
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }


    /**
     * Return the human-readable message for this result.
     *
     * @return message string
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }

}
