/*
 * Holds the parsed login and register answer: a result code and message, then a nested ObjectData
 * with the account's id, names, password, signature, sex, token and image names. Every field is
 * exposed only through a getter and neither class declares setters, so all values come from
 * whatever deserializes the JSON.
 */
package zj.alading.api.http.model;

/**
 * Answer of login and register: the account in data. userIcon and backImg are file names
 * relative to imgPath, "" when unset (never null).
 */
public class AccountModel {
    private ObjectData data;
    private int returnCode;
    private String returnMsg;

    public ObjectData getData() {
        return data;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * The logged-in user.
     */
    public class ObjectData {
        private int userId;
        private String userName;
        private String nickName;
        private String password;
        private String personSign;
        private int sex;
        private String token;
        private String imgPath;
        private String userIcon;
        private String backImg;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPassword() {
            return password;
        }

        public String getPersonSign() {
            return personSign;
        }

        public int getSex() {
            return sex;
        }

        public String getToken() {
            return token;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getBackImg() {
            return backImg;
        }
    }
}
