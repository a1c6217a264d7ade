package zj.alading.api.http.model;

/**
 * Answer of the code-sending and password-reset calls: only returnCode and returnMsg are read.
 */
public class LoginDataModel {
    private int returnCode;
    private String returnMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
