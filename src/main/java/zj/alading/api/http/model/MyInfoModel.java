/*
 * Holds the getInfo answer: a code and message, then ObjectData with the id, names, signature,
 * sex, birthday, area and image names. Setters exist for the return code and, in the profile, for
 * nick name, signature, sex, birthday and area name; userId, userName, areaId, imgPath, userIcon
 * and backImg keep their loaded values.
 */
package zj.alading.api.http.model;

/**
 * Answer of getInfo: the user's profile in data. The update calls change data in place through
 * the setters.
 */
public class MyInfoModel {
    private ObjectData data;
    private int returnCode;
    private String returnMsg;

    /**
     * The only setter on the outer class; data and returnMsg can only come from deserialization.
     */
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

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
     * The profile. sex: 0 = not set, 1 = 男, 2 = 女; birthday "yyyy-MM-dd" or ""; areaId "" when
     * unset. userIcon and backImg are file names relative to imgPath.
     */
    public class ObjectData {
        private int userId;
        private String userName;
        private String nickName;
        private String personSign;
        private int sex;
        private String birthday;
        /**
         * A String here, while AreaListModel gives areaId as an int, so ids from the area lookup
         * need converting before they are compared with this one.
         */
        private String areaId;
        private String areaName;
        private String imgPath;
        private String userIcon;
        private String backImg;

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPersonSign(String personSign) {
            this.personSign = personSign;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        /**
         * Has no setAreaId counterpart, so a local area change updates only the shown name and
         * leaves areaId as loaded.
         */
        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPersonSign() {
            return personSign;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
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
