/*
 * Carries one page of the likes list: a code and message, then imgPath and a list of UpvoteList
 * entries holding each liker's id, nickname and icon name. All classes here are read-only; the
 * nested classes are inner classes, so each level is tied to the instance above it.
 */
package zj.alading.api.http.model;

import java.util.List;

/**
 * Answer of the likes list: one page of likers in data.
 */
public class ContentCommenListUpvoteModel {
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
     * Icon names in upvoteList are relative to imgPath.
     */
    public class ObjectData {
        private String imgPath;
        private List<UpvoteList> upvoteList;

        public String getImgPath() {
            return imgPath;
        }

        public List<UpvoteList> getUpvoteList() {
            return upvoteList;
        }

        /**
         * One liker.
         */
        public class UpvoteList {
            private int userId;
            private String nickName;
            private String fUserIcon;

            public int getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getfUserIcon() {
                return fUserIcon;
            }
        }
    }
}
